/*
 * Runs MainActivity end to end against served feeds and the real NewsService. setUp writes one
 * Atom entry 5 minutes old and one RSS item 30 minutes old, and each launch serves them, binds the
 * service, builds the activity and waits for the fetch toast. The tests then check the list,
 * search, detail, share, drawer, ad, rate dialog and cleanup, steering the app through its
 * preferences file and content provider and asserting on toasts, fragments, menus and started
 * intents.
 */
package com.talladex.nfl.philadelphia.eagles.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.talladex.core.news.R;
import com.talladex.core.news.fragment.NewsListFragment;
import com.talladex.core.news.fragment.NotificationSettingsFragment;
import com.talladex.core.news.fragment.SourcesSettingsFragment;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Feeds feeds;
    /**
     * The app's own preferences file; tests set flags and counters in it to choose what a launch
     * does, and read back what it stored.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The entry's content spells the apostrophe as an HTML entity and the item's description
        // is only an image tag, so the list shows decoded text for one and an empty description
        // for the other.
        feeds = new Feeds()
                .atom(Feeds.NFL, Feeds.entry("Eagles sign a kicker", "<p>Depth it&#39;s added.</p>", 5))
                .rss(Feeds.TEAM, Feeds.item("Game preview", "<img src=\"x\"/>", "News", 30));
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("NEWS_PREFERENCES", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // Every test starts the server, so it is stopped here.
        feeds.stop();
        // The test ad flag is static, so it is reset before the next test.
        InterstitialAd.setTestAdLoads(false);
    }

    private MainActivity launch(Intent intent) throws Exception {
        // Serving before the activity is built lets its first fetch find the feeds.
        feeds.serve();
        Feeds.bindService();
        // Earlier toasts are cleared so the wait below sees only this launch's.
        ShadowToast.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Matches both "2 new news" and "no new news"; if no such toast comes, the wait runs its
        // full five seconds.
        Feeds.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("new news"));
        return activity;
    }

    private MainActivity launchAgain() throws Exception {
        // Marking the first launch done makes the next launch a returning one; commit writes at
        // once, before the activity reads it.
        prefs.edit().putBoolean("IS_FIRST_LAUNCH", false).commit();
        return launch(null);
    }

    private static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.core_list_news);
    }

    private static String title(MainActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private static Menu menu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheListAndTheFetchedCount() throws Exception {
        MainActivity activity = launch(null);

        // The first-launch toast is shown and an alarm is scheduled.
        assertTrue(ShadowToast.showedToast("First launch: please wait while the news are fetched"));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals("Eagles News", title(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_main_fragment) instanceof NewsListFragment);
        // One entry plus one item gives 2 new rows, announced after the app name.
        assertEquals("Eagles News: 2 new news", ShadowToast.getTextOfLatestToast());
        // The refresh spinner is off once the fetch is done.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_news)).isRefreshing());

        // Opened from the notification: nothing new is not announced, once.
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("ALFN", true);
        // launch starts a new server over the same folder, so the running one is stopped first.
        feeds.stop();
        activity = launch(fromNotification);
        // The items are already stored and the ALFN extra is set, so this launch shows no toast at
        // all; the refresh that follows is triggered through the layout's listener, read from its
        // private field, and unlike the launch it does announce that nothing is new.
        assertEquals(0, ShadowToast.shownToastCount());
        ((SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(
                activity.findViewById(R.id.swipe_refresh_news), "mListener")).onRefresh();
        Feeds.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Eagles News: no new news", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listShowsEnabledSourcesNewestFirst() throws Exception {
        MainActivity activity = launch(null);
        ListView list = list(activity);
        // Rows load after the fetch, so the test waits for both before reading them.
        Feeds.await(() -> list.getAdapter().getCount() == 2);

        List<String> rows = Feeds.rows(list);
        // Newest first: the 5-minute entry tops the 30-minute item; infos is the source name, a
        // dash and the relative age, and both rows are marked new.
        assertEquals("Eagles sign a kicker | Depth it's added. | NFL - 5 minutes ago | new", rows.get(0));
        assertEquals("Game preview |  | Philadelphia Eagles - 30 minutes ago | new", rows.get(1));
        TextView empty = list.getAdapter().getView(1, null, list).findViewById(R.id.news_row_description);
        // The empty description keeps its view but at text size 8.
        assertEquals(8f, empty.getTextSize(), 0.01f);

        // Switching one source's key off and reloading drops its rows from the list; they stay
        // stored, as the next step shows.
        prefs.edit().putBoolean("source_nfl", false).commit();
        ((NewsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_main_fragment)).loadNews(null);
        Feeds.await(() -> list.getAdapter().getCount() == 1);
        assertTrue(Feeds.rows(list).get(0).startsWith("Game preview"));

        // No source enabled: a toast, and every stored row.
        SharedPreferences.Editor editor = prefs.edit();
        // With every key in sp_source_key off, the app does not show an empty list: it toasts and
        // shows all stored rows, 2 here.
        for (String key : activity.getResources().getStringArray(R.array.sp_source_key)) {
            editor.putBoolean(key, false);
        }
        editor.commit();
        ((NewsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_main_fragment)).loadNews(null);
        Feeds.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("No source is enabled: showing all stored news", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersAsTheUserTypesAndBackClosesIt() throws Exception {
        MainActivity activity = launch(null);
        ListView list = list(activity);
        Feeds.await(() -> list.getAdapter().getCount() == 2);

        // Expands the search action; the SearchView is its action view.
        assertTrue(menu(activity).performIdentifierAction(R.id.menu_search, 0));
        SearchView search = (SearchView) menu(activity).findItem(R.id.menu_search).getActionView();
        search.setQuery("kick", false);
        Feeds.await(() -> list.getAdapter().getCount() == 1);
        assertTrue(Feeds.rows(list).get(0).startsWith("Eagles sign a kicker"));
        // "it's" matches only through the description, after the entity was decoded.
        search.setQuery("it's", false);
        Feeds.await(() -> list.getAdapter().getCount() == 1);
        assertTrue(Feeds.rows(list).get(0).startsWith("Eagles sign a kicker"));
        // A refresh while searching, and after the search is cleared, shows only the current list.
        assertEquals("[1]", refreshed(activity, list, "Kickoff moved", 1).toString());
        // The row inserted above did not match "it's", and counts of [1] mean no list change
        // showed unfiltered rows; clearing the query now shows all 3 stored rows.
        search.setQuery("", false);
        Feeds.await(() -> list.getAdapter().getCount() == 3);
        // The next insert gives 4, and no later delivery brings a different count.
        assertEquals("[4]", refreshed(activity, list, "Injury report", 4).toString());

        search.setQuery("preview", false);
        Feeds.await(() -> list.getAdapter().getCount() == 1);
        // Back with an open search closes it and restores the full list instead of finishing the
        // activity.
        activity.onBackPressed();
        Feeds.await(() -> list.getAdapter().getCount() == 4);
        assertTrue(search.isIconified());
        assertFalse(activity.isFinishing());

        // Opening and closing the drawer rebuilds the menu; back still closes the search.
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        // Toggling the drawer rebuilds the options menu, so the search item and its view are
        // fetched again before searching.
        layout.openDrawer(GravityCompat.START, false);
        layout.closeDrawer(GravityCompat.START, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(menu(activity).performIdentifierAction(R.id.menu_search, 0));
        search = (SearchView) menu(activity).findItem(R.id.menu_search).getActionView();
        search.setQuery("preview", false);
        Feeds.await(() -> list.getAdapter().getCount() == 1);
        activity.onBackPressed();
        assertTrue(search.isIconified());
    }

    /** Stores a row as a refresh does; returns the row counts that the list shows from then on. */
    private static List<Integer> refreshed(MainActivity activity, ListView list, String title, int count) throws Exception {
        List<Integer> counts = new ArrayList<>();
        // Records the row count at every change notification, including any that arrive after the
        // expected count.
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                counts.add(list.getAdapter().getCount());
            }
        };
        list.getAdapter().registerDataSetObserver(observer);
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("description", "");
        row.put("source", "NFL");
        // The time is now, so the row sorts first in the newest-first list.
        row.put("time", System.currentTimeMillis());
        row.put("isnew", 1);
        activity.getContentResolver().insert(NewsSourceConfig.instance.getConfig().getContentUri(), row);
        // Waits until at least one change was seen and the list holds count rows.
        Feeds.await(() -> !counts.isEmpty() && list.getAdapter().getCount() == count);
        for (int i = 0; i < 10; i++) { // time for a second loader to deliver
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Removed so later list changes in the same test are not counted.
        list.getAdapter().unregisterDataSetObserver(observer);
        return counts;
    }

    private View openRow(MainActivity activity, int position) throws Exception {
        ListView list = list(activity);
        Feeds.await(() -> list.getAdapter().getCount() == 2);
        // In the phone layout a row click replaces the list with the detail fragment in the main
        // container.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        // Idling commits the fragment transaction before the container is queried.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View detail = activity.getSupportFragmentManager().findFragmentById(R.id.container_main_fragment).getView();
        // The detail fills its views after the transaction, so the test waits for the title.
        Feeds.await(() -> text(detail, R.id.news_detail_title).length() > 0);
        return detail;
    }

    /** Records what the core reports through the application's logging hook. */
    public static class RecordingApplication extends NewsApplication {
        /**
         * Filled by logInfo only; the other log levels keep the app's behaviour.
         */
        final List<String> reported = new ArrayList<>();

        @Override
        public void logInfo(String tag, String message) {
            reported.add(tag + " " + message);
        }
    }

    /**
     * Runs with RecordingApplication so the tracked events can be read back.
     */
    @Test
    @Config(application = RecordingApplication.class)
    public void detailShowsTheNewsAndLoadsTheArticle() throws Exception {
        MainActivity activity = launch(null);
        View detail = openRow(activity, 0);

        assertEquals("Eagles sign a kicker", text(detail, R.id.news_detail_title));
        assertEquals("Depth it's added.", text(detail, R.id.news_detail_description));
        assertEquals("NFL", text(detail, R.id.news_detail_site));
        // The search action is hidden while a detail is shown.
        assertFalse(menu(activity).findItem(R.id.menu_search).isVisible());

        // The view-all button swaps the text layout for the web view, which loads the item's link
        // and shows a progress bar until loading reports 100.
        detail.findViewById(R.id.news_detail_view_all).performClick();
        WebView web = detail.findViewById(R.id.news_detail_webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.news_detail_layout_view).getVisibility());
        assertEquals("http://example.org/" + "Eagles sign a kicker".hashCode(), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.news_detail_progress).getVisibility());
        // Progress is driven by hand through the chrome client; at 100 the bar hides and the
        // button reads "Show less".
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("Show less", text(detail, R.id.news_detail_view_all));
        assertEquals(View.GONE, detail.findViewById(R.id.news_detail_progress).getVisibility());
        // A second click brings the text layout back.
        detail.findViewById(R.id.news_detail_view_all).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.news_detail_layout_view).getVisibility());
        String url = "NFL http://example.org/" + "Eagles sign a kicker".hashCode();
        // Opening the detail logs NewsOpened and finishing the page load logs NewsLoaded, each as
        // source, space, URL, in that order.
        assertEquals("[NewsOpened " + url + ", NewsLoaded " + url + "]",
                ((RecordingApplication) activity.getApplication()).reported.toString());

        // Back from the detail returns to the list instead of closing the activity.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_main_fragment) instanceof NewsListFragment);
        assertFalse(activity.isFinishing());
    }

    private static Intent shared(MainActivity activity) {
        menu(activity).performIdentifierAction(R.id.menu_share, 0);
        // Share starts a chooser whose EXTRA_INTENT carries the actual send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsTheNewsWithoutThePlaceholder() throws Exception {
        MainActivity activity = launch(null);
        openRow(activity, 0);
        assertTrue(menu(activity).findItem(R.id.menu_share).isVisible());
        Intent send = shared(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The subject is the app name, a colon and the title.
        assertEquals("Eagles News: Eagles sign a kicker", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String url = "http://example.org/" + "Eagles sign a kicker".hashCode();
        // The text is the description, a blank line, source and link, a blank line, then the
        // sharing line and the store link.
        assertEquals("Depth it's added.\n\nNFL: " + url + "\n\nShared with Eagles News\n"
                + "https://play.google.com/store/apps/details?id=com.talladex.nfl.philadelphia.eagles.news",
                send.getStringExtra(Intent.EXTRA_TEXT));

        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View detail = openRow(activity, 1);
        // The empty description shows a placeholder in the detail, but the shared text starts
        // straight with the blank line before the source.
        assertEquals("No description", text(detail, R.id.news_detail_description));
        assertTrue(shared(activity).getStringExtra(Intent.EXTRA_TEXT).startsWith("\n\nPhiladelphia Eagles: "));
    }

    @Test
    public void drawerOpensScreensAndShowsToasts() throws Exception {
        MainActivity activity = launch(null);
        ListView drawer = activity.findViewById(R.id.navigation_drawer);
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Nine drawer entries: positions 1 to 5 only toast that the screen is in progress, and 7
        // and 8 open settings screens.
        assertEquals(9, drawer.getAdapter().getCount());
        assertNotNull(toolbar.getNavigationIcon());

        String[] toasts = {"Team", "Calendar", "Standings", "Live", "Social"};
        for (int position = 1; position <= 5; position++) {
            drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, 0);
            assertEquals(toasts[position - 1] + ": in progress", ShadowToast.getTextOfLatestToast());
        }

        // Opening notifications settings sets the title, keeps position 7 checked and, once the
        // menu is rebuilt, locks the drawer closed.
        drawer.performItemClick(drawer.getAdapter().getView(7, null, drawer), 7, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_main_fragment) instanceof NotificationSettingsFragment);
        assertEquals("Notifications", title(activity));
        assertEquals(7, drawer.getCheckedItemPosition());
        activity.invalidateOptionsMenu();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, layout.getDrawerLockMode(GravityCompat.START));
        // An open drawer shows the app title, and closing it restores the screen's own.
        layout.openDrawer(GravityCompat.START, false);
        assertEquals("Eagles News", title(activity));
        layout.closeDrawer(GravityCompat.START, false);
        assertEquals("Notifications", title(activity));

        assertNotNull(toolbar.getNavigationIcon());
        // The navigation icon is an ImageButton child of the toolbar; clicking it on a settings
        // screen returns to the list and unlocks the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_main_fragment) instanceof NewsListFragment);
        assertEquals("Eagles News", title(activity));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, layout.getDrawerLockMode(GravityCompat.START));

        // Position 8 opens the sources settings under the title "Sources".
        drawer.performItemClick(drawer.getAdapter().getView(8, null, drawer), 8, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_main_fragment) instanceof SourcesSettingsFragment);
        assertEquals("Sources", title(activity));
    }

    @Test
    public void interstitialFailureShowsTheRateDialogFromTheFourthCount() throws Exception {
        launchAgain();
        // The defaults passed here differ from the expected values, so both were written by the
        // launch: one returning launch leaves DA at 0 and UHRA at 2.
        assertEquals(0, prefs.getInt("DA", 1));
        assertEquals(2, prefs.getInt("UHRA", 1));
        launchAgain();
        launchAgain();
        assertEquals(4, prefs.getInt("UHRA", 1));
        // Two more launches bring UHRA to 4, still without a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Each pass presets UHRA to 4, launches, and presses one button of the dialog that now
        // shows: positive and neutral store 0, negative stores 2.
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        int[] stored = {0, 0, 2};
        for (int i = 0; i < buttons.length; i++) {
            prefs.edit().putInt("UHRA", 4).commit();
            MainActivity activity = launchAgain();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(buttons[i]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(stored[i], prefs.getInt("UHRA", -1));
            // The positive button also starts an activity on the app's market URI.
            if (i == 0) {
                assertEquals("market://details?id=com.talladex.nfl.philadelphia.eagles.news",
                        shadowOf(activity).getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void everyThirdLoadedAdShowsTheClickToast() throws Exception {
        InterstitialAd.setTestAdLoads(true);
        // Ads load in this test; DA is preset to 0, the value a returning launch leaves, and CL to
        // 2.
        prefs.edit().putInt("DA", 0).putInt("CL", 2).commit();
        launchAgain();
        // This load takes CL from 2 to 3 without the toast; the next load shows it and sets CL
        // back to 1.
        assertEquals(3, prefs.getInt("CL", 0));
        assertFalse(ShadowToast.showedToast("Tap the ad to support the app"));
        launchAgain();
        assertTrue(ShadowToast.showedToast("Tap the ad to support the app"));
        assertEquals(1, prefs.getInt("CL", 0));
    }

    @Test
    public void destroyDeletesOldNewsAndMarksTheRestRead() throws Exception {
        ActivityController<MainActivity> controller;
        // Built without launch, so there is no toast wait; the list reaching 2 rows shows the
        // fetch was stored.
        feeds.serve();
        Feeds.bindService();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Feeds.await(() -> list(controller.get()).getAdapter().getCount() == 2);
        ContentValues old = new ContentValues();
        old.put("title", "Old");
        old.put("source", "NFL");
        // 16 days old and still marked new.
        old.put("time", System.currentTimeMillis() - 16L * 24 * 3600 * 1000);
        old.put("isnew", 1);
        android.net.Uri uri = NewsSourceConfig.instance.getConfig().getContentUri();
        controller.get().getContentResolver().insert(uri, old);

        // Destroying the activity deletes that row and clears isnew on the others.
        controller.pause().stop().destroy();
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[] {"title", "isnew"}, null, null, "time DESC");
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + " " + cursor.getInt(1));
        }
        cursor.close();
        assertEquals("[Eagles sign a kicker 0, Game preview 0]", rows.toString());
    }

    /**
     * Runs with a large landscape configuration, which gives the activity a separate detail
     * container.
     */
    @Test
    @Config(qualifiers = "sw600dp-w900dp-h600dp-land")
    public void tabletShowsTheLastOpenedDetailBesideTheList() throws Exception {
        MainActivity activity = launch(null);
        // In this configuration the activity requests sensor landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        ListView list = list(activity);
        Feeds.await(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A row click here leaves the list in the main container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_main_fragment) instanceof NewsListFragment);

        // The new activity shows the last opened news in the detail container without any click,
        // with share available.
        activity = launchAgain();
        View detail = activity.getSupportFragmentManager().findFragmentById(R.id.container_detail_fragment).getView();
        Feeds.await(() -> text(detail, R.id.news_detail_title).length() > 0);
        assertEquals("Eagles sign a kicker", text(detail, R.id.news_detail_title));
        assertTrue(menu(activity).findItem(R.id.menu_share).isVisible());
        assertEquals("Eagles News: Eagles sign a kicker", shared(activity).getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
