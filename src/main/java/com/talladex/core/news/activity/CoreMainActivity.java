/*
 * Drives the main screen of the news apps: a toolbar with a navigation drawer, a shared news list,
 * and settings or detail fragments stacked over it, with a second detail pane on tablets. onCreate
 * installs the subclass's ActivityConfig into ActivityConfigHolder and builds the drawer. It then
 * runs either the first-launch path or the interstitial and rating counters kept in
 * NEWS_PREFERENCES, and binds the update service. Requests reach the service through a Messenger
 * with a reply Messenger attached, and NewsNotificationHandler turns replies into a stopped
 * refresh and a toast. currentScreen, set by showFragment and reset by onBackPressed, decides
 * drawer locking and menu visibility in onPrepareOptionsMenu.
 */
package com.talladex.core.news.activity;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talladex.core.news.CoreNewsApplication;
import com.talladex.core.news.R;
import com.talladex.core.news.adapter.NewsSource;
import com.talladex.core.news.db.CoreNewsContentProvider;
import com.talladex.core.news.fragment.NavigationDrawerFragment;
import com.talladex.core.news.fragment.NewsDetailFragment;
import com.talladex.core.news.fragment.NewsListFragment;
import com.talladex.core.news.fragment.NotificationSettingsFragment;
import com.talladex.core.news.fragment.RateDialogFragment;
import com.talladex.core.news.fragment.SourcesSettingsFragment;
import com.talladex.core.news.schedule.RefreshScheduler;

public abstract class CoreMainActivity extends android.support.v7.app.AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Created in setupDrawer; its indicator is turned off for stacked screens and back on in
     * onBackPressed, which makes the toolbar home button act as back instead of opening the
     * drawer.
     */
    private ActionBarDrawerToggle drawerToggle;
    private NavigationDrawerFragment drawerFragment;
    private MenuItem searchMenuItem;
    /**
     * A single NewsListFragment, created lazily by getMainFragment and reused every time news is
     * shown; search, back handling and service replies all cast it to NewsListFragment.
     */
    private Fragment mainFragment;
    /**
     * True when the R.bool.isTablet resource is set; news details then go to the separate
     * container_detail_fragment pane beside the list instead of covering it.
     */
    private boolean isTablet;

    /**
     * The title last passed to setTitle; it is restored when the drawer closes, while an open
     * drawer shows the config's title.
     */
    private int titleResId;
    /**
     * The drawer position last passed to showFragment; onPrepareOptionsMenu reads 0, 7, 8 and 9 to
     * choose menu items and drawer locking, and onBackPressed sets it back to 0.
     */
    private int currentScreen;
    /**
     * Read from the ALFN intent extra in onCreate; while true, the next service reply that reports
     * no news shows no toast, and the flag is then cleared.
     */
    private boolean fromNotification;

    private Messenger serviceMessenger;
    /**
     * Sent as replyTo with every request, so the service answers into NewsNotificationHandler; it
     * is built during construction, so its handler uses the looper of the thread that creates the
     * activity.
     */
    private final Messenger replyMessenger = new Messenger(new NewsNotificationHandler());
    /**
     * Created on the first eligible call to showInterstitialOrRate and kept, so later calls only
     * request a new ad.
     */
    private InterstitialAd interstitialAd;

    /**
     * Set only when the search menu item is selected; onBackPressed treats null as no search in
     * progress.
     */
    private SearchView searchView = null;
    /**
     * A null serviceMessenger means not connected. bindNewsService checks it.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            // Sending here delivers the request that bindNewsService could not send before the
            // connection existed.
            serviceMessenger = new Messenger(service);
            sendServiceMessage();
        }

        @Override
        public final void onServiceDisconnected(ComponentName className) {
            // Clearing it makes the next bindNewsService call bind again rather than send through
            // a dead messenger.
            serviceMessenger = null;
        }

    };

    /**
     * Shows the fragment for the selected navigation position.
     */
    private void showFragment(int position, Fragment fragment) {

        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        // Set before the switch, so every position, including the ones that return early, changes
        // what onPrepareOptionsMenu shows.
        this.currentScreen = position;

        switch (position) {
            // The news screen replaces rather than adds, and commits without a back stack entry.
            // On tablets it also reopens the news stored under LAST_NEWS_ID, or id 0 when none was
            // stored.
            case 0: // News
                ft.replace(R.id.container_main_fragment, getMainFragment());
                if (isTablet) {
                    SharedPreferences prefs = getSharedPreferences("NEWS_PREFERENCES", MODE_PRIVATE);
                    int lastClickedNewsId = prefs.getInt("LAST_NEWS_ID", 0);
                    ft.replace(R.id.container_detail_fragment, NewsDetailFragment.newInstance(lastClickedNewsId));
                }
                ft.commit();
                return;
            // These positions return before commit, so the begun transaction is dropped and the
            // screen stays as it is.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return;
            // Settings screens are added on top of the list rather than replacing it. Disabling
            // the drawer indicator turns the home button into back, which onOptionsItemSelected
            // forwards to onBackPressed.
            case 7: // Notification Settings
                drawerToggle.setDrawerIndicatorEnabled(false);
                ft.add(R.id.container_main_fragment, NotificationSettingsFragment.newInstance());
                break;
            case 8: // Manage Sources
                drawerToggle.setDrawerIndicatorEnabled(false);
                ft.add(R.id.container_main_fragment, SourcesSettingsFragment.newInstance());
                break;
            // The caller supplies the detail fragment here; tablets swap it into the side pane so
            // the list stays visible, and phones stack it over the list like the settings screens.
            case 9:
                if (isTablet) {
                    ft.replace(R.id.container_detail_fragment, fragment);
                } else {
                    drawerToggle.setDrawerIndicatorEnabled(false);
                    ft.add(R.id.container_main_fragment, fragment);
                }
                break;
            default:
                break;
        }

        if (fm.getBackStackEntryCount() == 1 && (position == 2 || position == 4 || position == 1)) {
            fm.popBackStack();
        }
        // Stacked screens share the "nav" back stack name, and onBackPressed pops one entry at a
        // time to return to the list.
        ft.addToBackStack("nav");
        ft.commit();
    }

    /**
     * A null query reloads the list without a filter.
     */
    private final void applySearchQuery(String query) {
        final NewsListFragment fragment = (NewsListFragment)getMainFragment();
        fragment.loadNews(query);
    }

    /**
     * Three counters in NEWS_PREFERENCES decide what each call does. UHRA starts at 1 and is
     * incremented while below 4, so the fourth call sees 4 and sets showRateDialog, as does every
     * later call; a stored value of 0 or less disables it. DA counts down from 1, so the first
     * call only stores 0 and requests no ad, and every later call loads an interstitial.
     */
    private final void showInterstitialOrRate() {
        final SharedPreferences prefs = getSharedPreferences("NEWS_PREFERENCES", MODE_PRIVATE);
        int uhra = prefs.getInt("UHRA", 1);
        boolean showRateDialog = false;

        if (uhra > 0) {

            if (uhra >= 4) {
                showRateDialog = true;
            } else {
                final SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("UHRA", uhra + 1).commit();
            }
        }

        int dontAskInterstitialInt = prefs.getInt("DA", 1);
        if (dontAskInterstitialInt > 0) {
            final SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("DA", dontAskInterstitialInt - 1).commit();
        } else {
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.banner_ad_interstitial_id));

                // Copied into a final local for the listener; the ad and its listener are created
                // once, so the value from that first call holds for the life of this activity.
                final boolean showRateDialog_ = showRateDialog;

                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // CL counts loaded ads: 1 becomes 2, 2 becomes 3, and at 3 the click_ad
                        // toast shows and the counter returns to 1, so the toast appears on every
                        // third loaded ad.
                        int clicks = prefs.getInt("CL", 1);
                        if (clicks == 3) {
                            Toast.makeText(getApplicationContext(), R.string.click_ad, Toast.LENGTH_LONG)
                                    .show();
                            final SharedPreferences.Editor edit = prefs.edit();
                            edit.putInt("CL", 1).commit();
                        } else {
                            final SharedPreferences.Editor edit = prefs.edit();
                            edit.putInt("CL", clicks + 1).commit();
                        }
                        // The ad is shown as soon as it finishes loading, over whatever screen is
                        // active.
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The rating dialog appears only when the ad fails to load, never
                        // alongside a shown ad.
                        if (showRateDialog_) {
                            new RateDialogFragment().show(getSupportFragmentManager(), "dialograte");
                        }
                        super.onAdFailedToLoad(errorCode);
                    }

                });
            }

            final AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void setupDrawer() {

        // The toolbar becomes the support action bar. The drawer fragment is looked up rather than
        // created, so app_main_layout must declare it under R.id.navigation_drawer.
        final Toolbar mActionBarToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);

        final DrawerLayout mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerFragment = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        drawerFragment.setUp(R.id.navigation_drawer, mDrawerLayout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.toggle_open_accessibility,
                R.string.toggle_close_accessibility) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // While the drawer is open the bar shows the config's title, and invalidating the
                // menu makes onPrepareOptionsMenu hide search and share.
                CoreMainActivity.this.getSupportActionBar().setTitle(CoreMainActivity.this.getActivityConfig().getTitleResId());
                CoreMainActivity.this.supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Closing restores the title from the last setTitle call and rebuilds the menu for
                // currentScreen.
                CoreMainActivity.this.getSupportActionBar().setTitle(titleResId);
                CoreMainActivity.this.supportInvalidateOptionsMenu();
            }

        };

        // Posted so the indicator is synced after the drawer layout has been laid out;
        // onPostCreate syncs it again after state restoration.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Looks the drawer fragment up on every call instead of using the drawerFragment field; both
     * refer to the fragment at R.id.navigation_drawer.
     */
    public NavigationDrawerFragment getNavigationDrawer() {
        final NavigationDrawerFragment frag = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(
                R.id.navigation_drawer);
        return frag;
    }

    /**
     * On later calls the existing fragment's onResume is invoked directly, so each caller, such as
     * a search or a service reply, also triggers that refresh path.
     */
    private final Fragment getMainFragment() {
        if (mainFragment == null) {
            mainFragment = NewsListFragment.newInstance();
        } else {
            mainFragment.onResume();
        }
        return mainFragment;
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running, and onServiceConnected then sends
     * the request; when a messenger is already held, the request goes out at once. The service
     * class comes from ActivityConfigHolder, so setConfig must have run first.
     */
    private final void bindNewsService() {
        if (serviceMessenger == null) {
            bindService(new Intent(this, ActivityConfigHolder.INSTANCE.getServiceClass()), serviceConnection,
                    Context.BIND_AUTO_CREATE);
        } else {
            sendServiceMessage();
        }
    }

    private final void sendServiceMessage() {
        try {
            // The request has what 1 and carries the reply messenger; both callers ensure
            // serviceMessenger is non-null. A RemoteException drops the request without retry.
            Message msg = Message.obtain(null, 1);
            msg.replyTo = replyMessenger;
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
        }
    }

    /**
     * Removes news older than fifteen days and marks the remaining news as not new
     */
    private final void cleanupOldNews() {
        // 1296000000 ms is 15 × 24 × 60 × 60 × 1000. Rows whose time is strictly below this cutoff
        // are deleted, with the cutoff bound as a selection argument.
        long backInTime = System.currentTimeMillis() - 1296000000L;

        getContentResolver().delete(
                ActivityConfigHolder.INSTANCE.getContentUri(),
                new StringBuffer("time").append("<?").toString(),
                new String[]{Long.toString(backInTime)});

        final ContentValues cv = new ContentValues();
        cv.put("isnew", 0);
        getContentResolver().update(ActivityConfigHolder.INSTANCE.getContentUri(), cv, CoreNewsContentProvider.SELECTION_UNREAD, null);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: an expanded search collapses and the unfiltered list
        // reloads; otherwise an open drawer closes; only after that is the fragment stack touched.
        if (searchView != null && !searchView.isIconified()) {
            MenuItemCompat.collapseActionView(searchMenuItem);
            ((NewsListFragment)getMainFragment()).loadNews(null);
        } else if (getNavigationDrawer().isDrawerOpen()) {
            getNavigationDrawer().closeDrawer();
        } else {
            final FragmentManager fm = getSupportFragmentManager();
            // The list sitting in the main container means nothing is stacked over it, so back
            // finishes the activity. On tablets a detail lives in the side pane and leaves the
            // list in the main container, so back finishes there too.
            if (fm.findFragmentById(R.id.container_main_fragment) instanceof NewsListFragment) {
                finish();
            } else {
                // Popping immediately lets the next lines see the list again. Its onResume is
                // called by hand, the drawer selection is cleared and the indicator restored, and
                // currentScreen returns to 0 so the menu is rebuilt for the news screen.
                fm.popBackStackImmediate();
                drawerFragment.clearListChoices();
                drawerToggle.setDrawerIndicatorEnabled(true);
                fm.findFragmentById(R.id.container_main_fragment).onResume();
                currentScreen = 0;
                supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can reload its resources for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CoreNewsApplication)getApplication()).initialize();

        // Tablets are locked to sensor-landscape orientation, and isTablet switches detail
        // handling to the side pane.
        if (getResources().getBoolean(R.bool.isTablet)) {
            isTablet = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Must come before anything that reads ActivityConfigHolder: the sources set next, the
        // service class in bindNewsService, and the content URI in cleanupOldNews.
        ActivityConfigHolder.INSTANCE.setConfig(getActivityConfig());
        NewsSource.setSources(ActivityConfigHolder.INSTANCE.getSources());

        setContentView(R.layout.app_main_layout);
        // setupDrawer looks up views, so it has to follow setContentView; the action bar it
        // installs is coloured on the next line.
        setupDrawer();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_team)));
        // Launches without extras count as not coming from a notification.
        fromNotification = getIntent() != null && getIntent().getExtras() != null ? getIntent()
                .getBooleanExtra("ALFN", false) : false;

        final String PREFS_1ST_START = "IS_FIRST_LAUNCH";

        final SharedPreferences sharedPrefs = getSharedPreferences("NEWS_PREFERENCES", MODE_PRIVATE);
        final boolean isFirstLaunch = sharedPrefs.getBoolean(PREFS_1ST_START, true);

        // The first launch shows a wait message, stores the flag so this branch runs once, and
        // schedules a refresh through RefreshScheduler; only later launches reach the ad and
        // rating counters.
        if (isFirstLaunch) {
            Toast.makeText(this, R.string.msg_wait_first_launch, Toast.LENGTH_LONG)
                    .show();
            sharedPrefs.edit().putBoolean(PREFS_1ST_START, false).commit();
            RefreshScheduler.scheduleRefresh(this, true);
        } else {
            showInterstitialOrRate();
        }

        // Binding sends the service a request as soon as it connects, and the reply reaches
        // NewsNotificationHandler.
        startNewsService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.core_main, menu);
        // Kept so onBackPressed can collapse the search view.
        searchMenuItem = menu.findItem(R.id.menu_search);
        return true;
    }

    @Override
    protected void onDestroy() {
        // onCreate always binds, so the binding is released even when not (or no longer) connected.
        unbindService(serviceConnection);
        // Runs after unbinding and uses the content URI from ActivityConfigHolder.
        cleanupOldNews();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the drawer indicator is enabled, the toggle consumes the home button to open or
        // close the drawer. When the indicator is disabled on stacked screens, home falls through
        // to onBackPressed.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_search) {
                searchView = (SearchView)MenuItemCompat.getActionView(item);
                // A new listener is set each time the item is selected. Every keystroke reloads
                // the list, and returning false from onQueryTextSubmit leaves submission to the
                // default handling.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String arg0) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String text) {
                        // Clearing the field passes null, which restores the unfiltered list.
                        if (text.length() > 0) {
                            applySearchQuery(text);
                        } else {
                            applySearchQuery(null);
                        }
                        return false;
                    }
                });
                return true;
        } else if (id == R.id.menu_share) {
                // onPrepareOptionsMenu shows share only on the tablet news screen and on the
                // detail screen. So the detail fragment is in the side pane on tablets and in the
                // main container on phones.
                if (isTablet) {
                    ((NewsDetailFragment)getSupportFragmentManager().findFragmentById(R.id.container_detail_fragment)).shareNews();
                } else {
                    ((NewsDetailFragment)getSupportFragmentManager().findFragmentById(R.id.container_main_fragment)).shareNews();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // Synced after state restoration so the indicator matches whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With the drawer open both actions are hidden; otherwise currentScreen picks them, and
        // any position other than 0, 7, 8 and 9 leaves the items untouched.
        if (!drawerFragment.isDrawerOpen()) {
            switch (currentScreen) {
                case 0:
                    getNavigationDrawer().unlockDrawer();
                    menu.findItem(R.id.menu_search).setVisible(true);
                    if (isTablet) {
                        menu.findItem(R.id.menu_share).setVisible(true);
                    } else {
                        menu.findItem(R.id.menu_share).setVisible(false);
                    }
                    break;
                case 7:
                case 8:
                    getNavigationDrawer().lockDrawer();
                    menu.findItem(R.id.menu_search).setVisible(false);
                    menu.findItem(R.id.menu_share).setVisible(false);
                    break;
                case 9:
                    // On the detail screen the drawer is locked, and tablets keep search because
                    // the list stays visible beside the detail.
                    getNavigationDrawer().lockDrawer();
                    if (isTablet) {
                        menu.findItem(R.id.menu_search).setVisible(true);
                    } else {
                        menu.findItem(R.id.menu_search).setVisible(false);
                    }
                    menu.findItem(R.id.menu_share).setVisible(true);
                    break;
            }
        } else {
            menu.findItem(R.id.menu_search).setVisible(false);
            menu.findItem(R.id.menu_share).setVisible(false);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancels the notification posted with id 1 each time the activity returns to the
        // foreground.
        NotificationManagerCompat.from(getApplicationContext()).cancel(1);
    }

    @Override
    public void setTitle(int aTitleResId) {
        // Stored so the drawer-close callback can restore it.
        titleResId = aTitleResId;
        getSupportActionBar().setTitle(titleResId);
    }

    public final void showNewsDetail(int position) {
        // The position is passed as the news id to NewsDetailFragment and saved as LAST_NEWS_ID,
        // which the tablet news screen reopens.
        showFragment(9, NewsDetailFragment.newInstance(position));
        final SharedPreferences.Editor edit = getSharedPreferences("NEWS_PREFERENCES", MODE_PRIVATE).edit();
        edit.putInt("LAST_NEWS_ID", position).commit();
    }

    @Override
    public void onNavigationDrawerItemSelected(int pos) {
        // Drawer selections pass no fragment; only position 9 reads it, and that position comes
        // from showNewsDetail.
        showFragment(pos, null);
    }

    private final class NewsNotificationHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Only what 2 is handled; other messages are ignored.
            if (msg.what == 2) {
                // Replies that arrive while the main container is empty are dropped.
                if (getSupportFragmentManager().findFragmentById(R.id.container_main_fragment) == null) return;

                final NewsListFragment mainFragment = (NewsListFragment)getMainFragment();
                mainFragment.stopRefreshing();

                // arg1 carries the count. For example, arg1 3 formats toast_notif_news with the
                // app name and 3, while arg1 1 uses toast_notif_new. With 0, a launch from a
                // notification skips the toast once; otherwise toast_no_notif_news is shown.
                if (msg.arg1 > 0) {
                    Toast.makeText(getApplicationContext(), String.format(getString((msg.arg1 > 1 ? R.string.toast_notif_news : R.string.toast_notif_new)), getString(R.string.app_name), msg.arg1), Toast.LENGTH_SHORT).show();
                } else if (fromNotification) {
                    fromNotification = false;
                } else {
                    Toast.makeText(getApplicationContext(), String.format(getString(R.string.toast_no_notif_news), getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Public entry point; when already connected it only resends the request.
     */
    public final void startNewsService() {
        bindNewsService();
    }

    /**
     * Called in onCreate to fill ActivityConfigHolder, and again each time the drawer opens to get
     * the title.
     */
    public abstract ActivityConfig getActivityConfig();

}
