package com.talladex.core.news.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talladex.core.news.R;
import com.talladex.core.news.adapter.NavigationDrawerAdapter;
import com.talladex.core.news.adapter.NavigationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer with nine fixed entries. The host activity must implement NavigationDrawerCallbacks, or
 * attaching throws.
 */
public class NavigationDrawerFragment extends Fragment {

    private ListView drawerListView;
    private View drawerView;
    private DrawerLayout drawerLayout;
    private boolean userLearnedDrawer;
    private boolean fromSavedInstanceState;
    private int currentPosition = 0;
    private NavigationDrawerCallbacks callbacks;
    private NavigationDrawerAdapter adapter;

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    public void clearListChoices() {
        drawerListView.clearChoices();
    }

    /**
     * Fragments that want to receive callbacks when navigation items are
     * selected should implement events described by this interface.
     * <p/>
     * If you want to use {@link NavigationDrawerFragment}, you should
     * implement this interface in your Activity.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         * @param position
         */
        void onNavigationDrawerItemSelected(int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // list modules
        List<NavigationItem> linList = new ArrayList<NavigationItem>();
        // The order of these entries fixes the positions that selectItem tests: 0 news, 1 team, 2
        // calendar, 3 standings, 4 live, 5 social. Inserting or moving an entry means updating
        // selectItem too.
        linList.add(new NavigationItem(R.string.drawer_title_news, R.drawable.ic_news));
        linList.add(new NavigationItem(R.string.drawer_title_team, R.drawable.ic_team));
        linList.add(new NavigationItem(R.string.drawer_title_calendar, R.drawable.ic_insert_invitation_black_24dp));
        linList.add(new NavigationItem(R.string.drawer_title_standings, R.drawable.ic_poll_black_24dp));
        linList.add(new NavigationItem(R.string.drawer_title_live, R.drawable.ic_new_releases_black_24dp));
        linList.add(new NavigationItem(R.string.drawer_title_social, R.drawable.ic_forum_black_24dp));

        // list settings
        linList.add(new NavigationItem(R.string.drawer_subtitle_settings, 0));
        // The entry just above, with icon 0, is the settings subtitle at position 6. Notification
        // is position 7 and sources is position 8.
        linList.add(new NavigationItem(R.string.drawer_title_notification, R.drawable.ic_settings_black_24dp));
        linList.add(new NavigationItem(R.string.drawer_title_sources, R.drawable.ic_extension_black_24dp));

        adapter = new NavigationDrawerAdapter(getActivity(), linList);

        drawerListView = (ListView) inflater.inflate(R.layout.layout_core_navigation_drawer, container, false);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        drawerListView.setAdapter( adapter );
        // currentPosition may already have been restored from the saved state, so the matching row
        // is checked once the list exists.
        drawerListView.setItemChecked(currentPosition, true);
        return drawerListView;
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        drawerView = getActivity().findViewById(fragmentId);

        // set a custom shadow that overlays the main content when the drawer opens
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message that names the interface the activity is missing.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read shared preferences to find out whether the user has seen the drawer yet
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userLearnedDrawer = sp.getBoolean("navigation_drawer_learned", false);

        if (savedInstanceState != null) {
            // Same key as the one written in onSaveInstanceState, so the selection survives recreation.
            currentPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            fromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(currentPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under this key in onCreate.
        outState.putInt("selected_navigation_drawer_position", currentPosition);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With callbacks null, later selections no longer reach the detached activity.
        callbacks = null;
    }

    private void selectItem(int position) {
        // Positions 1 to 5 only show a toast. currentPosition, the adapter highlight and the
        // callback are left untouched, so the previous selection stays in effect.
        if (position == 2) {
            Toast.makeText(getActivity(), R.string.schedules_in_progress, Toast.LENGTH_LONG).show();
        } else if (position == 4) {
            Toast.makeText(getActivity(), R.string.live_in_progress, Toast.LENGTH_LONG).show();
        } else if (position == 1) {
            Toast.makeText(getActivity(), R.string.team_in_progress, Toast.LENGTH_LONG).show();
        } else if (position == 3) {
            Toast.makeText(getActivity(), R.string.standings_in_progress, Toast.LENGTH_LONG).show();
        } else if (position == 5) {
            Toast.makeText(getActivity(), R.string.social_in_progress, Toast.LENGTH_LONG).show();
        } else {
            // Position 0, the header at 6, 7, 8 and any other value are stored and reported to the
            // host.
            currentPosition = position;
            if (drawerListView != null) {
                drawerListView.setItemChecked(position, true);
                adapter.setSelectedPosition(position);
            }
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(drawerView);
            }
            if (callbacks != null) {
                callbacks.onNavigationDrawerItemSelected(position);
            }
        }

    }

    public final void lockDrawer() {
        // Precondition: setUp must have run first, since drawerLayout is null before it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public final void unlockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
