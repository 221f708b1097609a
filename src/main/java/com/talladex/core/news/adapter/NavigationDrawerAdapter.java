/*
 * Feeds a navigation drawer list from NavigationItem entries and turns each entry into a row. A
 * row is either a header (icon resource 0) or an icon entry. getView inflates a row once and keeps
 * its title, icon and separator views in a ViewHolder stored as the row's tag. It rebinds every
 * field on each call because rows are recycled between positions. The constructor reads the
 * colours and the SRC_IN tint once, and selectedPosition decides which icon entry gets them.
 */
package com.talladex.core.news.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talladex.core.news.R;

import java.util.List;

public class NavigationDrawerAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * Held as passed in, not copied here, so getCount and getView read the caller's list on every
     * call.
     */
    private List<NavigationItem> items;

    private int selectedColor;

    /**
     * SRC_IN keeps the icon's shape and alpha but paints every visible pixel in the selected
     * colour.
     */
    private PorterDuffColorFilter selectedFilter;

    private int unselectedColor;

    /**
     * As an int field it starts at 0, so the first row is highlighted until this changes, provided
     * that row is an icon entry.
     */
    private int selectedPosition;

      public NavigationDrawerAdapter(Context paramContext, List<NavigationItem> paramList) {
        this.items = paramList;
        this.inflater = (LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources r = paramContext.getResources();
        this.selectedColor = r.getColor(R.color.drawer_color_selected);
        this.unselectedColor = r.getColor(R.color.drawer_color_unselected);
        this.selectedFilter = new PorterDuffColorFilter(this.selectedColor, PorterDuff.Mode.SRC_IN);
    }
    
    final class ViewHolder {
      public ImageView iconView;
      
      public View separatorView;
      
      public TextView titleView;
      
      public ViewHolder(TextView param1TextView, ImageView param1ImageView, View param1View) {
        this.titleView = param1TextView;
        this.iconView = param1ImageView;
        this.separatorView = param1View;
      }
    }
    
    @Override
    public int getCount() {
        return this.items.size();
    }
    
    @Override
    public Object getItem(int paramInt) {
        return getNavigationItem(paramInt);
    }
    
    @Override
    public long getItemId(int paramInt) {
        return 0L;
    }
    
    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
     */
    public NavigationItem getNavigationItem(int paramInt) {
        return this.items.get(paramInt);
    }
    
    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
      ViewHolder viewHolder;
      // A null convertView means there is no row to recycle. Otherwise the holder saved in the tag
      // is reused, which avoids repeated findViewById lookups.
      if (paramView == null) {
          paramView = this.inflater.inflate(R.layout.core_item_navigation_drawer, paramViewGroup, false);
          viewHolder =  new ViewHolder((TextView)paramView.findViewById(R.id.item_navigation_title), (ImageView)paramView.findViewById(R.id.item_navigation_icon), paramView.findViewById(R.id.item_navigation_separator));
      } else {
          viewHolder = (ViewHolder)paramView.getTag();
      } 
        NavigationItem navigationItem = getNavigationItem(paramInt);
        // Items without an icon are shown as section separators
        if (navigationItem.getIconRes() == 0) {
            viewHolder.titleView.setAlpha(0.54F);
            // A recycled row may still carry the selected entry's colour.
            viewHolder.titleView.setTextColor(this.unselectedColor);
            viewHolder.iconView.setVisibility(View.GONE);
            // A clickable row handles its own touches, so the list's item-click callback does not
            // fire for headers. Icon rows are made non-clickable below so that it does fire for
            // them.
            paramView.setClickable(true);
            viewHolder.separatorView.setVisibility(View.VISIBLE);
        } else {
            paramView.setClickable(false);
            viewHolder.titleView.setAlpha(0.87F);
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.iconView.setImageResource(navigationItem.getIconRes());
            viewHolder.separatorView.setVisibility(View.GONE);
            // Only icon rows can show the selection; a header at selectedPosition is still drawn
            // unselected.
            if (this.selectedPosition == paramInt) {
                viewHolder.iconView.setAlpha(0.87F);
                viewHolder.iconView.getDrawable().setColorFilter(this.selectedFilter);
                viewHolder.titleView.setTextColor(this.selectedColor);
            } else {
                // Unselected icons are dimmed to 0.54 alpha against 0.87 when selected, the same
                // two levels used for header and entry titles.
                viewHolder.iconView.setAlpha(0.54F);
                viewHolder.iconView.getDrawable().setColorFilter(null);
                viewHolder.titleView.setTextColor(this.unselectedColor);
            } 
        } 
        viewHolder.titleView.setText(navigationItem.getTitle());
        // Setting the tag on every call also covers a freshly inflated row, whose holder was only
        // created above.
        paramView.setTag(viewHolder);
        return paramView;
    }
    
    /**
     * Only a position of 0 is stored; any other value leaves selectedPosition and the list
     * unchanged. notifyDataSetInvalidated makes the list rebuild its rows so the colours are
     * reapplied.
     */
    public final void setSelectedPosition(int paramInt) {
        if (paramInt == 0) {
            this.selectedPosition = paramInt;
            notifyDataSetInvalidated();
        } 
    }
}
