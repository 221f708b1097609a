package com.talladex.core.news.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talladex.core.news.R;
import com.talladex.core.news.activity.ActivityConfigHolder;

import java.util.GregorianCalendar;

public class RefreshScheduler {
    /**
     * Arms a repeating alarm from today's start time (seconds zeroed). The interval is the
     * frequency preference in minutes, default 30, so 30 × 60000 = 1,800,000 ms. The flag is
     * stored as AVOID_REFRESH for the receiver.
     */
    public static final void scheduleRefresh(Context paramContext, boolean paramBoolean) {
        SharedPreferences sharedPreferences = paramContext.getSharedPreferences("NEWS_PREFERENCES", 0);
        int i = sharedPreferences.getInt(paramContext.getString(R.string.preference_key_update_start_hour), 8);
        int j = sharedPreferences.getInt(paramContext.getString(R.string.preference_key_update_start_min), 0);
        int k = sharedPreferences.getInt(paramContext.getString(R.string.preference_key_update_end_hour), 20);
        int m = sharedPreferences.getInt(paramContext.getString(R.string.preference_key_update_end_min), 0);
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        int n = gregorianCalendar.get(11) * 60 + gregorianCalendar.get(12);
        gregorianCalendar.set(11, i);
        gregorianCalendar.set(12, j);
        gregorianCalendar.set(13, 0);
        // Past the end of today's window: start tomorrow
        if (n >= k * 60 + m) {
            paramBoolean = false;
            gregorianCalendar.add(6, 1);
        } else if (n < i * 60 + j) {
            // Start time still ahead today: no immediate run to skip
            paramBoolean = false;
        }
        Intent intent = new Intent(paramContext, ActivityConfigHolder.INSTANCE.getReceiverClass());
        // Request code 0 with FLAG_UPDATE_CURRENT (134217728) yields the same PendingIntent each
        // time. A new alarm or a cancel therefore replaces the earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(paramContext, 0, intent, 134217728);
        AlarmManager alarmManager = (AlarmManager)paramContext.getSystemService("alarm");
        if (sharedPreferences.getBoolean(paramContext.getString(R.string.preference_key_update_auto), true)) {
            String str = paramContext.getString(R.string.preference_key_update_frequency);
            sharedPreferences.edit().putBoolean("AVOID_REFRESH", paramBoolean).commit();
            long l = gregorianCalendar.getTimeInMillis();
            long interval = sharedPreferences.getInt(str, 30) * 60000L;
            // RTC_WAKEUP: wall-clock time that wakes the device.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, l, interval, pendingIntent);
        } else {
            // With auto update off the alarm is cancelled and AVOID_REFRESH is left as it was.
            alarmManager.cancel(pendingIntent);
        } 
    }
}
