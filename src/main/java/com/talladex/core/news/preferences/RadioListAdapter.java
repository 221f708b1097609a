/*
 * Provides a list adapter that draws each label next to a radio button and reports the tapped
 * row's position through ItemSelectedListener. The checked row is fixed when the adapter is built.
 * Taps only notify the listener and never move the check.
 */
package com.talladex.core.news.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talladex.core.news.R;

public class RadioListAdapter extends BaseAdapter {
	private CharSequence[] items;
	/**
	 * Never changed after construction, so the check changes only when a new adapter is built.
	 */
	private int selectedIndex;

	private ItemSelectedListener itemSelectedListener;
	/**
	 * A single listener shared by every row. It reads the row's position from the RowHolder stored
	 * as the view's tag.
	 */
	private View.OnClickListener rowClickListener;
	private LayoutInflater inflater;

	public RadioListAdapter(Context context, CharSequence[] items, int selectedIndex, final ItemSelectedListener listener) {
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.selectedIndex = selectedIndex;
		this.itemSelectedListener = listener;

		rowClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemSelected(((RowHolder) (v.getTag())).position);
			}
		};
	}

	public CharSequence getEntry(int position) {
		return items[position];
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports an id of 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CharSequence label = getEntry(position);

		final RowHolder holder;

		// A new row needs a listener on the row and one on the radio button, because the button
		// consumes its own clicks. A recycled row already has both, plus its holder in the tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.layout_core_list_preference_item, parent, false);

			holder = new RowHolder(
					((TextView) convertView.findViewById(R.id.item_list_preference_textview)),
					(RadioButton) convertView.findViewById(R.id.item_list_preference_radiobutton));
			convertView.setOnClickListener(rowClickListener);
			holder.radio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// the radio button was clicked
					itemSelectedListener.onItemSelected(holder.position);
				}
			});
		} else {
			holder = (RowHolder) convertView.getTag();
		}

		// title
		holder.label.setText(label);

		// selected state
		holder.radio.setChecked((position == selectedIndex));

		// Updated on every bind so that a recycled row reports its current position. Both click
		// listeners read this value only when a click happens.
		holder.position = position;

		convertView.setTag(holder);

		return convertView;
	}

	class RowHolder {
		TextView label;
		RadioButton radio;
		int position;

		public RowHolder(TextView label, RadioButton rButton) {
			this.label = label;
			this.radio = rButton;
		}
	}

	interface ItemSelectedListener {
		public void onItemSelected(int index);
	}
}
