/*
 * Binds rows of a news cursor to the news item layout. newView only inflates the layout. bindView
 * reads the title, description, source, time and isnew columns by name on each bind and fills the
 * row's four text views.
 */
package com.talladex.core.news.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talladex.core.news.R;
import com.talladex.core.news.schedule.TimeFormatter;

public class NewsCursorAdapter extends CursorAdapter {
  public NewsCursorAdapter(Context paramContext, Cursor paramCursor, int paramInt) {
    super(paramContext, paramCursor, paramInt);
  }
  
  @Override
  public View newView(Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup) {
    return LayoutInflater.from(paramContext).inflate(R.layout.core_item_news, paramViewGroup, false);
  }
  
  @Override
  public void bindView(View paramView, Context paramContext, Cursor paramCursor) {
    String str1 = paramCursor.getString(paramCursor.getColumnIndex("title"));
    ((TextView)paramView.findViewById(R.id.news_row_title)).setText(str1);
    String str2 = paramCursor.getString(paramCursor.getColumnIndex("description"));
    // Keep only the text before the first markup tag
    int i = str2.indexOf("<");
    if (i >= 0)
      str2 = str2.substring(0, i); 
    TextView textView = (TextView)paramView.findViewById(R.id.news_row_description);
    float f = 18.0F;
    textView.setText(str2);
    // An empty description shrinks to 8 sp so the blank line takes little height; all others use
    // 18 sp.
    if (str2.length() == 0)
      f = 8.0F; 
    textView.setTextSize(f);
    String str3 = paramCursor.getString(paramCursor.getColumnIndex("source"));
    long l = paramCursor.getLong(paramCursor.getColumnIndex("time"));
    TextView infosView = (TextView)paramView.findViewById(R.id.news_row_infos);
    String str4 = TimeFormatter.formatRelative(paramContext, l);
    // Gives "source - relative time " with a trailing space, where the time comes from
    // TimeFormatter.formatRelative.
    infosView.setText(String.format("%1$s - %2$s ", new Object[] { str3, str4 }));
    TextView isNewView = (TextView)paramView.findViewById(R.id.news_row_is_new);
    // 0 and 8 are View.VISIBLE and View.GONE: the marker shows only when isnew is 1, and any other
    // value removes it from the layout.
    if (paramCursor.getInt(paramCursor.getColumnIndex("isnew")) == 1) {
      i = 0;
    } else {
      i = 8;
    } 
    isNewView.setVisibility(i);
  }
}
