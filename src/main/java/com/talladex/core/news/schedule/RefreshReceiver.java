package com.talladex.core.news.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talladex.core.news.R;
import com.talladex.core.news.activity.ActivityConfigHolder;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Alarm target that starts the update service only inside the configured daily window.
 */
public class RefreshReceiver extends BroadcastReceiver {
    private Context context;

    private final void startUpdateService() {
        this.context.startService(new Intent(this.context, ActivityConfigHolder.INSTANCE.getServiceClass()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("NEWS_PREFERENCES", Context.MODE_PRIVATE);
        // The scheduler sets this flag so exactly one alarm is ignored. A repeating alarm whose
        // start time has passed fires at once, and this skips that immediate run.
        if (sharedPreferences.getBoolean("AVOID_REFRESH", false)) {
            sharedPreferences.edit().putBoolean("AVOID_REFRESH", false).commit();
        } else {
            int startHour = sharedPreferences.getInt(context.getString(R.string.preference_key_update_start_hour), 8);
            int startMinute = sharedPreferences.getInt(context.getString(R.string.preference_key_update_start_min), 0);
            int endHour = sharedPreferences.getInt(context.getString(R.string.preference_key_update_end_hour), 20);
            int endMinute = sharedPreferences.getInt(context.getString(R.string.preference_key_update_end_min), 0);
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            // With the defaults 8:00 and 20:00 the window is
            // minutes 480 to 1200, both ends included.
            int nowMinutes = gregorianCalendar.get(Calendar.HOUR_OF_DAY) * 60 + gregorianCalendar.get(Calendar.MINUTE);
            // Refresh only inside the configured time window, otherwise reschedule
            if (nowMinutes >= startHour * 60 + startMinute && nowMinutes <= endHour * 60 + endMinute) {
                startUpdateService();
                return;
            }
            // Outside the window the alarm is re-armed at the start time, which is still ahead
            // today or moves to tomorrow, so the scheduler clears the skip flag.
            RefreshScheduler.scheduleRefresh(this.context, true);
        }
    }
}
