/*
 * Builds the source-selection screen. Each key listed in the sp_source_key array is matched to a
 * checkbox in settings_sources, initialised from "NEWS_PREFERENCES" (defaulting to true), and
 * saved back there on change.
 */
package com.talladex.core.news.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talladex.core.news.R;
import com.support.preference.compat.SupportPreferenceFragment;

public class SourcesSettingsFragment extends SupportPreferenceFragment {
	public static final SourcesSettingsFragment newInstance() {
		return new SourcesSettingsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		view.setBackgroundColor(getResources().getColor(R.color.background_item));
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActivity().supportInvalidateOptionsMenu();

		addPreferencesFromResource(R.xml.settings_sources);

		// Every key here must name a CheckBoxPreference in the XML; otherwise findPreference
		// returns null and the loop below throws.
		String[] keys_source = getResources().getStringArray(R.array.sp_source_key);

		final SharedPreferences prefs = getActivity().getSharedPreferences("NEWS_PREFERENCES", Activity.MODE_PRIVATE);
		// Writes the new Boolean under the preference's own key and returns true so the checkbox
		// updates.
		Preference.OnPreferenceChangeListener listener = new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefs.edit().putBoolean(preference.getKey(), (Boolean) newValue).commit();
				return true;
			}
		};

		for (String key : keys_source) {
			CheckBoxPreference checkPreference = (CheckBoxPreference) findPreference(key);
			boolean checked = prefs.getBoolean(key, true);
			checkPreference.setChecked(checked);
			checkPreference.setDefaultValue(checked);
			checkPreference.setOnPreferenceChangeListener(listener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(R.string.drawer_title_sources);
	}

}
