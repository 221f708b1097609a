/*
 * Lists news rows newest first, limited to the sources enabled in preferences and, when a search
 * query is set, to rows whose title or description contains it. loadNews picks loader 0 for the
 * plain list or loader 1 for a search. onCreateLoader builds the SQL selection from the
 * searchQuery field and the preferences each time a loader is created or restarted. Results reach
 * the adapter through onLoadFinished and displayCursor, which also stops the swipe spinner, and a
 * swipe asks the host to start the news service. The host must be CoreMainActivity.
 */
package com.talladex.core.news.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talladex.core.news.R;
import com.talladex.core.news.activity.ActivityConfigHolder;
import com.talladex.core.news.activity.CoreMainActivity;
import com.talladex.core.news.adapter.NewsCursorAdapter;
import com.talladex.core.news.adapter.NewsSource;
import com.talladex.core.news.db.CoreNewsContentProvider;

public class NewsListFragment extends Fragment implements LoaderManager.LoaderCallbacks  {

    private NewsCursorAdapter newsAdapter;

    private SwipeRefreshLayout swipeRefresh;


    /**
     * Read by onCreateLoader instead of being passed in the loader bundle, so loadNews must set it
     * before it restarts loader 1.
     */
    private String searchQuery;

    /**
     * Create a new instance of NewsListFragment.
     */
    public static final NewsListFragment newInstance() {
        NewsListFragment pFragment = new NewsListFragment();
        return pFragment;
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {

        // init sql parameter
        SharedPreferences linNewsPref =
            getActivity().getSharedPreferences("NEWS_PREFERENCES", Context.MODE_PRIVATE);
        StringBuffer linSb = new StringBuffer("source").append(" IN (");

        boolean linHasSelected = false;
        for (NewsSource linNewsSource : NewsSource.SOURCES) {
            // A source with no stored preference counts as enabled, because the default is true.
            if (linNewsPref.getBoolean(getActivity().getString(linNewsSource.getPreferenceKeyResId()), true)) {
                linSb.append("'").append(getActivity().getString(linNewsSource.getNameResId())).append("',");
                linHasSelected = true;
            }
        }
        // Swaps the last character for ')': with sources A and B enabled, "source IN ('A','B',"
        // becomes "source IN ('A','B')". With no source enabled, the '(' itself is replaced, but
        // that string is not used.
        linSb.replace(linSb.length() - 1, linSb.length(), ")");

        // With no source enabled, the whole selection, search clause included, is replaced by null
        // below, so every row is returned.
        if (!linHasSelected) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.no_source_selected, Toast.LENGTH_SHORT).show();
        }

        if (i == 1) {
            // quotes are doubled so the query stays inside the SQL string literal
            String linEscapedQuery = searchQuery == null ? null : searchQuery.replace("'", "''");
            // For example, searchQuery "O'Neil" gives " AND (title LIKE '%O''Neil%' OR description
            // LIKE '%O''Neil%')".
            linSb.append(" AND (").append("title").append(" LIKE '%").append(linEscapedQuery).append("%' OR ").append("description").append(" LIKE '%").append(linEscapedQuery).append("%')");
        }

        return new CursorLoader(getActivity(),
                ActivityConfigHolder.INSTANCE.getContentUri(),
                CoreNewsContentProvider.PROJECTION,
                linHasSelected ? linSb.toString() : null,
                null,
                CoreNewsContentProvider.SORT_NEWEST_FIRST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // list adapter, its cursor is set once loaded
        newsAdapter = new NewsCursorAdapter(getActivity(), null, 0);


        View rootView = inflater.inflate(R.layout.fragment_main_news, container, false);

        ListView linListNews = (ListView) rootView.findViewById(R.id.core_list_news);
        linListNews.setAdapter(newsAdapter);
        linListNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter's item is its cursor moved to that row, so this reads the clicked
                // row's _id.
                Cursor linCursor = (Cursor) newsAdapter.getItem(position);
                ((CoreMainActivity) getActivity()).showNewsDetail(
                        linCursor.getInt(linCursor.getColumnIndex("_id")));
            }
        });

        // swipe to refresh
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_news);
        swipeRefresh.setColorSchemeColors(
                getResources().getColor(R.color.color_team_dark),
                getResources().getColor(R.color.color_team));
        // The spinner the swipe starts is cleared when the next load reaches displayCursor or when
        // stopRefreshing is called.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((CoreMainActivity) getActivity()).startNewsService();
            }
        });
        // little pause for finishing construction phase...
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        }, 123);


        // Must come after swipeRefresh is assigned, because loadNews calls setRefreshing on it.
        loadNews(null);

        return rootView;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor the loader is about to close, so the list stops reading it.
        newsAdapter.swapCursor(null);
    }

    public void displayCursor(Loader<Cursor> loader, Cursor data) {
        // swapCursor leaves the previous cursor open; the loader that produced it owns and closes
        // it.
        newsAdapter.swapCursor(data);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        displayCursor(loader, (Cursor) data);
    }


    public final void loadNews(String aQuery) {
        this.searchQuery = aQuery;
        swipeRefresh.setRefreshing(true);

        // A null query uses loader 0 and any other value uses loader 1. Each branch first checks
        // whether a loader with that id already exists.
        // The other loader is destroyed, so a data change can't redeliver its rows to the adapter.
        getLoaderManager().destroyLoader(aQuery == null ? 1 : 0);
        if (aQuery == null) {
            if (getLoaderManager().getLoader(0) == null) {
                getLoaderManager().initLoader(0, null, this);
            } else {
                // restartLoader runs onCreateLoader again, so a changed searchQuery or source
                // preference takes effect. initLoader on an existing id would just deliver the old
                // result again.
                getLoaderManager().restartLoader(0, null, this);
            }
        } else {
            if (getLoaderManager().getLoader(1) == null) {
                getLoaderManager().initLoader(1, null, this);
            } else {
                getLoaderManager().restartLoader(1, null, this);
            }
        }

    }

    public final void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        CoreMainActivity lHostActivity = (CoreMainActivity) getActivity();
        lHostActivity.setTitle(lHostActivity.getActivityConfig().getTitleResId());
        // Restarts the current loader so source preferences changed while the fragment was paused
        // apply on return.
        loadNews(this.searchQuery);
    }
}
