/*
 * Replaces ListPreference's choice list with a RadioListAdapter. The adapter is built each time
 * the dialog is prepared, with the checked row taken from the int frequency in "NEWS_PREFERENCES".
 * A tap stores the tapped entry's value, closes the dialog and updates the summary, without going
 * through ListPreference's own setValue or change listeners.
 */
package com.talladex.core.news.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.talladex.core.news.R;

public class CoreListPreference extends ListPreference
{
	private RadioListAdapter adapter;

	public CoreListPreference(Context context)
	{
		super(context);
	}

	public CoreListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CoreListPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CoreListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		super.onPrepareDialogBuilder(builder);

		final SharedPreferences prefs = getContext().getSharedPreferences("NEWS_PREFERENCES", Activity.MODE_PRIVATE);
		int valueIndex = 0;

		// position of the stored frequency among the list entries
		int val = prefs.getInt(getContext().getString(R.string.preference_key_update_frequency), 30);
		// Maps 30, 60 and 120 to rows 1, 2 and 3; any other value, including a missing one that
		// defaults to 30, falls back to the case that matches. Any value outside these three
		// selects row 0. For example, a stored 60 checks row 2. This mapping must follow the order
		// of the entries.
		switch (val)
		{
			case 30:
				valueIndex = 1;
				break;
			case 60:
				valueIndex = 2;
				break;
			case 120:
				valueIndex = 3;
				break;
		}

		adapter = new RadioListAdapter(getContext(), getEntries(), valueIndex, new RadioListAdapter.ItemSelectedListener()
		{
			@Override
			public void onItemSelected(int position)
			{
				// The entry value must parse as an int. After storing it, the dialog closes and
				// the summary shows the entry's label through the summary string.
				prefs.edit().putInt(getContext().getString(R.string.preference_key_update_frequency), Integer.parseInt((getEntryValues()[position].toString()))).commit();

				getDialog().dismiss();

				setSummary(getContext().getString(R.string.preference_update_frequency_summary, getEntries()[position]));
			}
		});

		// Taps are handled by the adapter's own row and radio listeners, so this listener is
		// empty.
		builder.setAdapter(adapter, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
	}

	/**
	 * ListPreference's dialog has no positive button, so only the negative one is tinted.
	 */
	@Override
	protected void showDialog(Bundle state)
	{
		super.showDialog(state);
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getContext().getResources().getColor(R.color.color_team));
	}
}
