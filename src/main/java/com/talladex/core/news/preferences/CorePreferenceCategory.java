/*
 * Recolours the title of a preference category to the team colour each time its view is bound.
 */
package com.talladex.core.news.preferences;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talladex.core.news.R;

public class CorePreferenceCategory extends PreferenceCategory {
	public CorePreferenceCategory(Context context) {
		super(context);
	}

	public CorePreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CorePreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CorePreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// Relies on the bound layout having a TextView with android.R.id.title; otherwise this
		// throws.
		TextView title = (TextView) view.findViewById(android.R.id.title);
		title.setTextColor(getContext().getResources().getColor(R.color.color_team));
	}
}
