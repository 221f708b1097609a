/*
 * Runs NewsService under Robolectric against served feeds and checks what it stores and what it
 * notifies. Each test fills the Feeds server and may set preferences or pre-store rows through the
 * news content provider. It then calls startService, which clears notifications, starts the
 * service once and waits for notification id 1. stored() reads the provider back, newest first.
 * setUp opens the NEWS_PREFERENCES file whose keys the tests set, along with the notification
 * manager the tests inspect.
 */
package com.talladex.nfl.philadelphia.eagles.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsServiceTest {

    /**
     * Content URI of the stored news. The tests query and insert rows through the content resolver
     * with it, so they see the rows the service writes.
     */
    private static final Uri NEWS = Uri.parse("content://com.talladex.nfl.philadelphia.eagles.news");

    private Feeds feeds;
    private SharedPreferences prefs;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        feeds = new Feeds();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("NEWS_PREFERENCES", Context.MODE_PRIVATE);
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        feeds.stop();
    }

    /** Starts NewsService as the alarm receiver does and waits for its notification or a few seconds. */
    private Notification startService() throws Exception {
        // Clearing first matters: a notification left from an earlier start in the same test would
        // otherwise satisfy the wait at once and be returned as this start's.
        notifications.cancelAll();
        // Delivers one start command with flags 0 and start id 1; the empty Intent carries no
        // extras.
        Robolectric.buildService(NewsService.class, new Intent()).create().startCommand(0, 1);
        // The wait gives up after a few seconds rather than failing. A start that posts nothing
        // therefore reaches the next line and returns null, which the second test asserts.
        Feeds.await(() -> shadowOf(notifications).getNotification(1) != null);
        return shadowOf(notifications).getNotification(1);
    }

    /**
     * Formats each row as title / source / description / isnew, latest time first. A missing
     * description reads as null, so the row inserted without one prints as Known / NFL / null / 0.
     */
    private static List<String> stored() {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(NEWS,
                new String[] {"title", "source", "description", "isnew"}, null, null, "time DESC");
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + " / " + cursor.getString(1) + " / " + cursor.getString(2) + " / " + cursor.getInt(3));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void fetchStoresTheNewItemsOfEachEnabledSource() throws Exception {
        // The last argument reads as an age in minutes: the expected rows come out at 5, 10, 25
        // and 30 minutes, then Known at 60. The NFL entries are 5, 120 and 3 minutes old in feed
        // order. Only the first is expected to be stored, so reading stops at the 120-minute
        // entry, which is older than Known, and the 3-minute entry after it is never reached.
        feeds.atom(Feeds.NFL,
                        Feeds.entry("Kicker signed", "<p>Depth</p>", 5),
                        Feeds.entry("Stored before", "Old", 120),
                        Feeds.entry("After the stop", "Skipped", 3))
                .rss(Feeds.TEAM,
                        Feeds.item("Game preview", "Watch", "News", 30),
                        Feeds.item("Sixteen days old", "Too old", "News", 16 * 24 * 60))
                .rss(Feeds.DRAFT,
                        Feeds.item("Eagles draft targets", "Names", "Draft", 10),
                        Feeds.item("Cowboys draft targets", "Dallas", "Draft", 20),
                        Feeds.item("Mock draft", "Picks", "Philadelphia Eagles", 25))
                .rss("http://theeagleswire.usatoday.com/feed/", Feeds.item("Disabled source", "Off", "News", 1))
                .serve();
        // Switches off the source whose feed also serves the Disabled source item, so that item
        // must not appear.
        prefs.edit().putBoolean("source_usatoday", false).commit();
        // A row already stored from NFL 60 minutes ago, with no description. It is expected to
        // stay with isnew 0 and not be counted.
        ContentValues known = new ContentValues();
        known.put("title", "Known");
        known.put("source", "NFL");
        known.put("time", System.currentTimeMillis() - 60 * Feeds.MINUTE);
        RuntimeEnvironment.getApplication().getContentResolver().insert(NEWS, known);

        Notification notification = startService();

        // The expected rows show several rules at once. Markup is dropped from Depth. Draft items
        // are kept only where the title or the category names the Eagles, so the Cowboys item
        // goes. The sixteen-day-old team item is dropped. Each source is stored under its display
        // name.
        assertEquals("[Kicker signed / NFL / Depth / 1, Eagles draft targets / USA Today The Draft Wire / Names / 1, "
                + "Mock draft / USA Today The Draft Wire / Picks / 1, Game preview / Philadelphia Eagles / Watch / 1, "
                + "Known / NFL / null / 0]", stored().toString());
        // 4 counts only the rows with isnew 1, so Known is left out.
        assertEquals("4 new news", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void notificationFollowsTheSettingsAndOpensTheApp() throws Exception {
        // A single new team item, so the count reads 1.
        feeds.rss(Feeds.TEAM, Feeds.item("Game preview", "Watch", "News", 30)).serve();
        Notification notification = startService();
        assertEquals("1 new news", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Eagles News", notification.extras.getString(Notification.EXTRA_TITLE));
        // The mask keeps only the sound and vibrate bits. With neither preference stored, both are
        // expected on.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE,
                notification.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
        // getSavedIntent returns the Intent inside the content PendingIntent, so where a tap leads
        // is checked without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The default of false makes a missing ALFN extra fail.
        assertTrue(tap.getBooleanExtra("ALFN", false));

        Feeds.bindService();
        // Opening the app with that same Intent is expected to clear notification 1.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertNull(shadowOf(notifications).getNotification(1));

        // Nothing new: no notification. Sound and vibration off: neither is asked for.
        assertNull(startService());
        prefs.edit().putBoolean("notification_sound", false).putBoolean("notification_vibrate", false).commit();
        // A newer item, one minute old, gives the next start exactly one new row, and so a
        // notification whose defaults can be checked.
        feeds.rss(Feeds.TEAM, Feeds.item("Injury report", "Out", "News", 1));
        notification = startService();
        assertEquals(0, notification.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
        // Takes the activity through the rest of its lifecycle so it is not left running.
        app.pause().stop().destroy();
    }
}
