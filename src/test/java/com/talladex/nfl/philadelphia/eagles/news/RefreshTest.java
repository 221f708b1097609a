/*
 * Checks two things. RefreshScheduler must arm one repeating wake-up alarm from the stored update
 * window and frequency. An alarm delivery must start NewsService only inside that window, and not
 * while AVOID_REFRESH is set. Both tests write the window through window(), call scheduleRefresh,
 * then read or fire the alarm Robolectric recorded. setUp installs the source config in
 * ActivityConfigHolder before any scheduler call.
 */
package com.talladex.nfl.philadelphia.eagles.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.talladex.core.news.activity.ActivityConfigHolder;
import com.talladex.core.news.schedule.RefreshScheduler;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

    private Application app;
    private SharedPreferences prefs;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("NEWS_PREFERENCES", Context.MODE_PRIVATE);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Installs the app's source configuration in the shared holder before the scheduler or
        // receiver runs.
        ActivityConfigHolder.INSTANCE.setConfig(NewsSourceConfig.instance.getConfig());
    }

    /**
     * The end minute is always 0. An end hour of 24 keeps the window open to the end of today,
     * while an end of 0 is already over, which pushes the start to tomorrow. A start and end of 24
     * leave no time inside the window.
     */
    private void window(int startHour, int startMin, int endHour) {
        prefs.edit().putInt("update_start_hour", startHour).putInt("update_start_min", startMin)
                .putInt("update_end_hour", endHour).putInt("update_end_min", 0).commit();
    }

    @Test
    public void schedulerArmsTheAlarmAtTheStartTime() {
        window(8, 15, 24);
        prefs.edit().putInt("update_frequency", 60).commit();
        RefreshScheduler.scheduleRefresh(app, true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // update_frequency is in minutes: 60 gives an interval of 3,600,000 ms.
        assertEquals(60 * 60000L, alarm.getIntervalMs());
        Calendar start = Calendar.getInstance();
        int today = start.get(Calendar.DAY_OF_YEAR);
        start.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(today, start.get(Calendar.DAY_OF_YEAR));
        // 8:15 is compared as minutes after midnight: 8 * 60 + 15 = 495.
        assertEquals(8 * 60 + 15, start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE));
        // Only a start that has passed fires at once, and only that delivery is skipped.
        assertEquals(System.currentTimeMillis() >= alarm.getTriggerAtMs(), prefs.getBoolean("AVOID_REFRESH", false));

        // Today's window is over: tomorrow, with nothing to skip.
        window(8, 15, 0);
        RefreshScheduler.scheduleRefresh(app, true);
        // Scheduling again is expected to replace the armed alarm, not add a second.
        assertEquals(1, alarms.getScheduledAlarms().size());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        start.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        // The default of true means only a stored false passes, so the flag must have been
        // written, not merely left unset.
        assertFalse(prefs.getBoolean("AVOID_REFRESH", true));

        prefs.edit().putBoolean("update_auto", false).commit();
        RefreshScheduler.scheduleRefresh(app, true);
        // With update_auto off, no alarm is left armed.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void receiverSkipsOnceThenRefreshesInsideTheWindow() {
        // A window from midnight has always started, so scheduling sets AVOID_REFRESH and the
        // first delivery is the one to skip.
        window(0, 0, 24);
        RefreshScheduler.scheduleRefresh(app, true);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling the main looper lets the delivery's work finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService takes the start off Robolectric's list, so each later check sees
        // only starts made since the previous one.
        assertNull(shadowOf(app).getNextStartedService());
        // The skipped delivery also clears the flag, so the next delivery inside the window
        // refreshes.
        assertFalse(prefs.getBoolean("AVOID_REFRESH", true));

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Outside the window: no refresh, the alarm is armed again, and its start is not skipped.
        window(24, 0, 24);
        // Fires the alarm still armed from the scheduling above.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(prefs.getBoolean("AVOID_REFRESH", true));
    }
}
