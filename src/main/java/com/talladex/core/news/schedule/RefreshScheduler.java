/*
 * Arms or cancels the repeating alarm that broadcasts to the configured refresh receiver, using
 * the update window, frequency and auto-update switch stored in NEWS_PREFERENCES. The first
 * trigger is the window's start time, today or tomorrow, and repeats come every frequency minutes.
 * It also stores AVOID_REFRESH, which the receiver reads on its next broadcast to skip one run and
 * reset the flag.
 */
package com.talladex.core.news.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talladex.core.news.R;
import com.talladex.core.news.activity.ActivityConfigHolder;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class RefreshScheduler {
    /**
     * avoidRefresh survives only when now is inside today's window. There the start time has
     * already passed, so the alarm fires at once, and the flag lets the receiver drop that run.
     * With 8:00 to 20:00, at 21:30 (1290 ≥ 1200) the first alarm is tomorrow at 8:00:00. At 7:00
     * (420 < 480) it is today at 8:00:00.
     */
    public static final void scheduleRefresh(Context context, boolean avoidRefresh) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NEWS_PREFERENCES", Context.MODE_PRIVATE);
        int startHour = sharedPreferences.getInt(context.getString(R.string.preference_key_update_start_hour), 8);
        int startMinute = sharedPreferences.getInt(context.getString(R.string.preference_key_update_start_min), 0);
        int endHour = sharedPreferences.getInt(context.getString(R.string.preference_key_update_end_hour), 20);
        int endMinute = sharedPreferences.getInt(context.getString(R.string.preference_key_update_end_min), 0);
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        int nowMinutes = gregorianCalendar.get(Calendar.HOUR_OF_DAY) * 60 + gregorianCalendar.get(Calendar.MINUTE);
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, startHour);
        gregorianCalendar.set(Calendar.MINUTE, startMinute);
        gregorianCalendar.set(Calendar.SECOND, 0);
        // Past the end of today's window: start tomorrow
        if (nowMinutes >= endHour * 60 + endMinute) {
            avoidRefresh = false;
            gregorianCalendar.add(Calendar.DAY_OF_YEAR, 1);
        } else if (nowMinutes < startHour * 60 + startMinute) {
            // Start time still ahead today: no immediate run to skip
            avoidRefresh = false;
        }
        Intent intent = new Intent(context, ActivityConfigHolder.INSTANCE.getReceiverClass());
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each
        // time. A new alarm or a cancel therefore replaces the earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (sharedPreferences.getBoolean(context.getString(R.string.preference_key_update_auto), true)) {
            sharedPreferences.edit().putBoolean("AVOID_REFRESH", avoidRefresh).commit();
            // Frequency is stored in minutes; the default 30 gives 1,800,000 ms between alarms.
            long interval = sharedPreferences.getInt(context.getString(R.string.preference_key_update_frequency), 30) * 60000L;
            // RTC_WAKEUP: wall-clock time that wakes the device.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, gregorianCalendar.getTimeInMillis(), interval, pendingIntent);
        } else {
            // With auto-update off, no flag is written and the pending alarm is cancelled.
            alarmManager.cancel(pendingIntent);
        } 
    }
}
