/*
 * Provides a dialog preference that shows one reusable TimePicker and reports the chosen hour and
 * minute to an OnTimeSetListener when the positive button closes it. It stores nothing itself;
 * callers seed it with setTime and persist the result in the listener.
 */
package com.talladex.core.news.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.talladex.core.news.R;

public class CoreDialogTimePickerPreference extends DialogPreference
{
	public interface OnTimeSetListener
	{
		public void onTimeSet(int hour, int minute);
	}
	
	/**
	 * Must be set before the dialog is confirmed, because onDialogClosed calls it without a null
	 * check.
	 */
	private OnTimeSetListener listener;
	private TimePicker picker;
	private int hour;
	private int minute;

	public CoreDialogTimePickerPreference(Context context)
	{
		this(context, null);
	}

	public CoreDialogTimePickerPreference(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.dialogPreferenceStyle);
	}

	public CoreDialogTimePickerPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// Clearing the title leaves the dialog with only the picker and the two buttons.
		setDialogTitle(null);

		setPositiveButtonText(R.string.setting_time_picker_button_positive);
		setNegativeButtonText(R.string.setting_time_picker_button_negative);
	}

	/**
	 * Creates the picker lazily and reuses it for every dialog. The 24-hour mode is read from the
	 * system setting only at creation.
	 */
	private final TimePicker getTimePicker()
	{
		if (picker == null)
		{
			picker = new TimePicker(getContext());
			picker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
		}

		return picker;
	}

	public final void setTime(int hour, int minute)
	{
		this.hour = hour;
		this.minute = minute;

		getTimePicker().setCurrentHour(this.hour);
		getTimePicker().setCurrentMinute(this.minute);
	}

	public final void setOnTimeSetListener(OnTimeSetListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected View onCreateDialogView()
	{
		return getTimePicker();
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		if (positiveResult)
		{
			// The reported time comes from the picker; the hour and minute fields are not updated
			// here.
			this.listener.onTimeSet(picker.getCurrentHour(), picker.getCurrentMinute());
		}

		// detach the picker so the same instance can be shown in the next dialog
		ViewGroup parent = (ViewGroup) picker.getParent();
		parent.removeAllViews();
	}

	/**
	 * The buttons exist only after super.showDialog has shown the dialog, so the tint must come
	 * after it.
	 */
	@Override
	protected void showDialog(Bundle state)
	{
		super.showDialog(state);

		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(R.color.color_team));
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getContext().getResources().getColor(R.color.color_team));
	}
}
