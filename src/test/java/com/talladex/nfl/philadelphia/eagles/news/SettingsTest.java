/*
 * Drives the settings screens of MainActivity the way a user does and checks what each choice
 * stores. open() selects a navigation drawer row and returns the ListView of the fragment it
 * shows. click() taps a preference row by key. Dialogs that a tap opens are reached through
 * ShadowDialog.getLatestDialog. setUp serves one NFL item and one team item, so the news list has
 * something to show when the sources test returns to it.
 */
package com.talladex.nfl.philadelphia.eagles.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talladex.core.news.R;
import com.talladex.core.news.preferences.CoreDialogTimePickerPreference;
import com.talladex.core.news.fragment.NotificationSettingsFragment;
import com.talladex.core.news.fragment.SourcesSettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Feeds feeds;
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        feeds = new Feeds()
                .atom(Feeds.NFL, Feeds.entry("Eagles sign a kicker", "Depth", 5))
                .rss(Feeds.TEAM, Feeds.item("Game preview", "Watch", "News", 30))
                .serve();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("NEWS_PREFERENCES", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        feeds.stop();
    }

    /**
     * Drawer row 7 shows the notification settings and row 8 the sources, as the tests assert.
     */
    private ListView open(int position) throws Exception {
        Feeds.bindService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.navigation_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, 0);
        // Idling lets the fragment that the click selects be attached before it is looked up. The
        // cast below holds only while that fragment's root view is the ListView itself.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.container_main_fragment).getView();
    }

    /** Taps the row of the preference with this key, as the user does. */
    private static Preference click(ListView list, String key) {
        // Only the rows of this list are searched, not preferences inside a nested screen. The
        // first row whose key matches is the one tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return (Preference) item;
            }
        }
        // A missing key fails with the key's name rather than with a null further on.
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void notificationSettingsStoreEachChoice() throws Exception {
        // Stored before the screen opens, so the alarm checked next must have been armed with it:
        // 120 minutes is 7,200,000 ms.
        prefs.edit().putInt("update_frequency", 120).commit();
        ListView list = open(7);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_main_fragment) instanceof NotificationSettingsFragment);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(120 * 60000L, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());

        // Each box is expected to start checked. One tap must both uncheck it and store false, and
        // getBoolean with a default of true passes only when false was written.
        for (String key : new String[] {"update_auto", "notification_sound", "notification_vibrate"}) {
            CheckBoxPreference box = (CheckBoxPreference) click(list, key);
            assertFalse(box.isChecked());
            assertFalse(prefs.getBoolean(key, true));
        }

        Preference frequency = click(list, "update_frequency");
        // The checks below map the dialog's rows as 120 to row 3, 60 to row 2 and 30 to row 1. The
        // summary follows the stored minutes.
        assertEquals("2 hours", frequency.getSummary());
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertTrue(((RadioButton) rows.getAdapter().getView(3, null, rows).findViewById(R.id.item_list_preference_radiobutton)).isChecked());
        // Clicks the row view itself, not the list item. The row's own listener must therefore
        // store the value, update the summary and close the dialog.
        rows.getAdapter().getView(2, null, rows).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, prefs.getInt("update_frequency", 0));
        assertEquals("1 hour", frequency.getSummary());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A stored value that no row maps to checks the first row.
        prefs.edit().putInt("update_frequency", 45).commit();
        click(list, "update_frequency");
        rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertTrue(((RadioButton) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_list_preference_radiobutton)).isChecked());
        // The radio button of a row view reused for another entry stores that entry.
        View reused = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        reused.findViewById(R.id.item_list_preference_radiobutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, prefs.getInt("update_frequency", 0));

        String[] keys = {"update_start_time", "update_end_time"};
        String[] titles = {"Start time: 9:30 AM", "End time: 9:30 AM"};
        for (int i = 0; i < keys.length; i++) {
            CoreDialogTimePickerPreference time =
                    (CoreDialogTimePickerPreference) ((NotificationSettingsFragment) activity.getSupportFragmentManager()
                            .findFragmentById(R.id.container_main_fragment)).findPreference(keys[i]);
            // Sets the time in code, so the dialog opens at 9:30 and its positive button stores
            // that time.
            time.setTime(9, 30);
            click(list, keys[i]);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], time.getTitle());
        }
        // Start and end each store hours and minutes under separate keys. One start-hour check and
        // one end-minute check cover both pickers.
        assertEquals(9, prefs.getInt("update_start_hour", 0));
        assertEquals(30, prefs.getInt("update_end_min", 0));
    }

    @Test
    public void sourcesSettingsStoreEachSourceAndTheListFollows() throws Exception {
        ListView list = open(8);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_main_fragment) instanceof SourcesSettingsFragment);
        assertEquals(25, list.getAdapter().getCount());
        // With NFL unchecked, the news list must leave out the served NFL item once the user goes
        // back.
        CheckBoxPreference nfl = (CheckBoxPreference) click(list, "source_nfl");
        assertEquals("NFL", nfl.getTitle());
        assertFalse(nfl.isChecked());
        assertFalse(prefs.getBoolean("source_nfl", true));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ListView news = activity.findViewById(R.id.core_list_news);
        // Polls until the list shows exactly one row, the team item, since both feeds are served
        // but NFL is now off.
        Feeds.await(() -> news.getAdapter().getCount() == 1);
        assertTrue(Feeds.rows(news).get(0).startsWith("Game preview"));
    }
}
