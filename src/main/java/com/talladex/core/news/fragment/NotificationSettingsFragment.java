/*
 * Builds the notification settings screen from an XML preference resource and keeps its widgets in
 * step with the private "NEWS_PREFERENCES" file. In onCreate, each checkbox, the refresh-frequency
 * list and two time pickers are first loaded from that file, then given listeners that write
 * changes back to it with commit(). The frequency summary and the time titles are rebuilt from the
 * stored values both at startup and after each change. Each time the fragment starts, it asks
 * RefreshScheduler to schedule a refresh, so it sees whatever has been saved by then.
 */
package com.talladex.core.news.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talladex.core.news.R;
import com.talladex.core.news.preferences.CoreDialogTimePickerPreference;
import com.talladex.core.news.schedule.RefreshScheduler;
import com.support.preference.compat.SupportPreferenceFragment;

import java.util.Calendar;

public class NotificationSettingsFragment extends SupportPreferenceFragment {
	public static final NotificationSettingsFragment newInstance() {
		return new NotificationSettingsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		view.setBackgroundColor(getResources().getColor(R.color.background_item));
		return view;
	}

	/**
	 * Finds the label for a frequency by matching its decimal string against the values array and
	 * returning the label at the same index. For example, 60 becomes "60", and that string must
	 * equal an entry in settings_frequency_values. The two arrays must be parallel. If nothing
	 * matches, the empty-string resource is returned.
	 */
	private final String getFrequencyLabel(int frequency) {
		String sFrequency = Integer.toString(frequency);

		String[] values = getResources().getStringArray(R.array.settings_frequency_values);
		String[] labels = getResources().getStringArray(R.array.settings_frequency);

		for (int i = values.length - 1; i >= 0; i--) {
			if (sFrequency.equals(values[i])) {
				return labels[i];
			}
		}
		return getString(R.string.empty);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActivity().supportInvalidateOptionsMenu();

		addPreferencesFromResource(R.xml.settings_notification);

		// Widget state is read from this named file rather than from what the preference XML
		// defaults to, which is why every listener below writes to it explicitly.
		final SharedPreferences prefs = getActivity().getSharedPreferences("NEWS_PREFERENCES", Activity.MODE_PRIVATE);
		// Shared by the three checkboxes. It stores the new value under the preference's own key
		// and returns true so the checkbox accepts the change. The Boolean cast only holds for
		// CheckBoxPreference.
		Preference.OnPreferenceChangeListener listener =

		new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefs.edit().putBoolean(preference.getKey(), (Boolean) newValue).commit();
				return true;
			}
		};

		// A missing key counts as checked (true); the same default applies to sound and vibrate
		// below.
		boolean checked = prefs.getBoolean(getString(R.string.preference_key_update_auto), true);
		CheckBoxPreference check_auto_update = (CheckBoxPreference) findPreference(getString(R.string.preference_key_update_auto));
		check_auto_update.setDefaultValue(checked);
		check_auto_update.setChecked(checked);
		check_auto_update.setOnPreferenceChangeListener(listener);

		boolean enable_sound = prefs.getBoolean(getString(R.string.preference_key_notification_sound), true);
		CheckBoxPreference check_enable_sound = (CheckBoxPreference) findPreference(getString(R.string.preference_key_notification_sound));
		check_enable_sound.setDefaultValue(enable_sound);
		check_enable_sound.setChecked(enable_sound);
		check_enable_sound.setOnPreferenceChangeListener(listener);

		boolean enable_vibrate = prefs.getBoolean(getString(R.string.preference_key_notification_vibrate), true);
		CheckBoxPreference check_enable_vibrate = (CheckBoxPreference) findPreference(getString(R.string.preference_key_notification_vibrate));
		check_enable_vibrate.setDefaultValue(enable_vibrate);
		check_enable_vibrate.setChecked(enable_vibrate);
		check_enable_vibrate.setOnPreferenceChangeListener(listener);

		// The list hands over its entry value as a String. It is parsed and stored as an int, so
		// every entry value must be numeric or parseInt throws.
		final ListPreference frequency = (ListPreference) findPreference(getString(R.string.preference_key_update_frequency));
		frequency.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int val = Integer.parseInt((String) newValue);

				frequency.setSummary(getString(R.string.preference_update_frequency_summary, getFrequencyLabel(val)));

				prefs.edit().putInt(getString(R.string.preference_key_update_frequency), val).commit();

				return true;
			}
		});

		// When nothing is stored yet, the frequency defaults to 30 and the summary is built from
		// that value's label.
		int val = prefs.getInt(getString(R.string.preference_key_update_frequency), 30);
		Preference pref_update_frequency = findPreference(getString(R.string.preference_key_update_frequency));
		pref_update_frequency.setDefaultValue(val);
		pref_update_frequency.setSummary(getString(R.string.preference_update_frequency_summary, getFrequencyLabel(val)));

		final CoreDialogTimePickerPreference time_preference_start = (CoreDialogTimePickerPreference) findPreference(getString(R.string.preference_update_start_time));

		// The start time defaults to 8:00 when no hour or minute is stored; the end time below
		// defaults to 20:00.
		int hour = prefs.getInt(getString(R.string.preference_key_update_start_hour), 8);
		int min = prefs.getInt(getString(R.string.preference_key_update_start_min), 0);

		// One Calendar serves both titles and both listeners. Every use sets the hour and minute
		// before formatting, so the value left by an earlier use never shows. getTimeFormat
		// follows the device's 12/24-hour setting.
		final Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);

		time_preference_start.setTitle(getString(R.string.preference_update_start_time_title, DateFormat.getTimeFormat(getActivity()).format(calendar.getTime())));
		// Preloads the picker so its dialog opens on the stored time.
		time_preference_start.setTime(hour, min);
		time_preference_start.setOnTimeSetListener(new CoreDialogTimePickerPreference.OnTimeSetListener() {
			@Override
			public void onTimeSet(int h, int m) {
				calendar.set(Calendar.HOUR_OF_DAY, h);
				calendar.set(Calendar.MINUTE, m);

				// Hour and minute are written in one commit, so the pair stays consistent.
				prefs.edit().putInt(getString(R.string.preference_key_update_start_hour), h).putInt(getString(R.string.preference_key_update_start_min), m).commit();

				time_preference_start.setTitle(getString(R.string.preference_update_start_time_title, DateFormat.getTimeFormat(getActivity()).format(calendar.getTime())));
			}
		});

		final CoreDialogTimePickerPreference time_preference_end = (CoreDialogTimePickerPreference) findPreference(getString(R.string.preference_update_end_time));

		hour = prefs.getInt(getString(R.string.preference_key_update_end_hour), 20);
		min = prefs.getInt(getString(R.string.preference_key_update_end_min), 0);

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);

		time_preference_end.setTitle(getString(R.string.preference_update_end_time_title, DateFormat.getTimeFormat(getActivity()).format(calendar.getTime())));
		time_preference_end.setTime(hour, min);
		time_preference_end.setOnTimeSetListener(new CoreDialogTimePickerPreference.OnTimeSetListener() {
			@Override
			public void onTimeSet(int h, int m) {
				calendar.set(Calendar.HOUR_OF_DAY, h);
				calendar.set(Calendar.MINUTE, m);

				prefs.edit().putInt(getString(R.string.preference_key_update_end_hour), h).putInt(getString(R.string.preference_key_update_end_min), m).commit();

				time_preference_end.setTitle(getString(R.string.preference_update_end_time_title, DateFormat.getTimeFormat(getActivity()).format(calendar.getTime())));
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, using the application context rather than the activity.
		RefreshScheduler.scheduleRefresh(getActivity().getApplicationContext(), true);
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(R.string.drawer_title_notification);
	}

}
