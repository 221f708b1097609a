/*
 * Shows a rating prompt with three buttons, all handled by one click listener. Each choice writes
 * an int under "UHRA" in "NEWS_PREFERENCES", and the positive choice also opens an app link built
 * from the package name.
 */
package com.talladex.core.news.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.talladex.core.news.R;

public class RateDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences pref = getActivity().getSharedPreferences("NEWS_PREFERENCES", Activity.MODE_PRIVATE);
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// The link format gets the package name. If no activity can handle it, a
					// second format is tried; if that also has no handler, the exception
					// propagates. Only after a launch succeeds does the value 0 get stored.
					Uri uri = Uri.parse(String.format(getString(R.string.share_news_link_app), getActivity().getPackageName()));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// NO_HISTORY keeps the launched screen out of the back stack once the user
					// leaves it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getString(R.string.share_news_sms), getActivity().getPackageName()))));
					}
					pref.edit().putInt("UHRA", 0).commit();
					break;
				// The neutral button stores the same 0 as the positive one; the negative button
				// stores 2.
				case DialogInterface.BUTTON_NEUTRAL:
					pref.edit().putInt("UHRA", 0).commit();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					pref.edit().putInt("UHRA", 2).commit();
					break;
				}
			}
		};

		AlertDialog alert = new AlertDialog.Builder(getActivity())

		.setTitle(R.string.dialog_rate_title)

		.setMessage(R.string.dialog_rate_message)

		.setPositiveButton(R.string.dialog_rate_ok, listener)

		.setNegativeButton(R.string.dialog_rate_later, listener)

		.setNeutralButton(R.string.dialog_rate_never, listener)

		.setIcon(R.drawable.ic_launcher).create();

		return alert;
	}

	/**
	 * The dialog's buttons exist only once it is shown, and DialogFragment shows it before
	 * onResume, so tinting them here works; it repeats on every resume.
	 */
	@Override
	public void onResume() {
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.color_team));
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.color_team));
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getActivity().getResources().getColor(R.color.color_team));

		super.onResume();
	}
	
}
