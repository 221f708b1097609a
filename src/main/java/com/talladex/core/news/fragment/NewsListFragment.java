package com.talladex.core.news.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.a.f;
import android.support.v4.a.i;
import android.support.v4.app.g;
import android.support.v4.app.o;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talladex.core.news.AppResources;
import com.talladex.core.news.activity.ActivityConfigHolder;
import com.talladex.core.news.activity.CoreMainActivity;
import com.talladex.core.news.adapter.NewsCursorAdapter;
import com.talladex.core.news.adapter.NewsSource;
import com.talladex.core.news.db.CoreNewsContentProvider;

/**
 * Lists news from the enabled sources, newest first. Loader 0 lists all of them, and loader 1 adds
 * the search filter on title and description.
 */
public class NewsListFragment extends g implements o.a  {

    private NewsCursorAdapter newsAdapter;

    private SwipeRefreshLayout swipeRefresh;


    private String searchQuery;

    /**
     * Create a new instance of NewsListFragment.
     */
    public static final NewsListFragment newInstance() {
        NewsListFragment pFragment = new NewsListFragment();
        return pFragment;
    }

    @Override
    public i a(int i, Bundle bundle) {

        // init sql parameter
        SharedPreferences linNewsPref =
            i().getSharedPreferences("NEWS_PREFERENCES", Context.MODE_PRIVATE);
        // Builds "source IN ('A','B')" from the sources whose preference is on. A missing
        // preference counts as on.
        StringBuffer linSb = new StringBuffer("source").append(" IN (");

        boolean linHasSelected = false;
        for (NewsSource linNewsSource : NewsSource.SOURCES) {
            if (linNewsPref.getBoolean(i().getString(linNewsSource.getPreferenceKeyResId()), true)) {
                linSb.append("'").append(i().getString(linNewsSource.getNameResId())).append("',");
                linHasSelected = true;
            }
        }
        // Turns the trailing comma into ")". For example, "source IN ('A','B'," becomes "source IN
        // ('A','B')". With no source on, it replaces "(" instead, and the selection is then passed
        // as null, so every row loads and any search filter is dropped.
        linSb.replace(linSb.length() - 1, linSb.length(), ")");

        if (!linHasSelected) {
            Toast.makeText(i().getApplicationContext(), AppResources.string.no_source_selected, Toast.LENGTH_SHORT).show();
        }

        // Loader id 1 is the search loader. searchQuery is read at the moment the loader is
        // created.
        if (i == 1) {
            // quotes are doubled so the query stays inside the SQL string literal
            String linEscapedQuery = searchQuery == null ? null : searchQuery.replace("'", "''");
            // For example, it's becomes it''s inside '%...%'.
            linSb.append(" AND (").append("title").append(" LIKE '%").append(linEscapedQuery).append("%' OR ").append("description").append(" LIKE '%").append(linEscapedQuery).append("%')");
        }

        return new f(i(),
                ActivityConfigHolder.INSTANCE.getContentUri(),
                CoreNewsContentProvider.PROJECTION,
                linHasSelected ? linSb.toString() : null,
                null,
                CoreNewsContentProvider.SORT_NEWEST_FIRST);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // list adapter, its cursor is set once loaded
        newsAdapter = new NewsCursorAdapter(i(), null, 0);


        View rootView = inflater.inflate(AppResources.layout.fragment_main_news, container, false);

        ListView linListNews = (ListView) rootView.findViewById(AppResources.id.core_list_news);
        linListNews.setAdapter(newsAdapter);
        linListNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter item is the cursor positioned on the clicked row, and its "_id" is
                // passed on.
                Cursor linCursor = (Cursor) newsAdapter.getItem(position);
                ((CoreMainActivity) i()).showNewsDetail(
                        linCursor.getInt(linCursor.getColumnIndex("_id")));
            }
        });

        // swipe to refresh
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(AppResources.id.swipe_refresh_news);
        swipeRefresh.setColorSchemeColors(
                j().getColor(AppResources.color.color_team_dark),
                j().getColor(AppResources.color.color_team));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.a() {
            @Override
            public void a() {
                ((CoreMainActivity) i()).startNewsService();
            }
        });
        // little pause for finishing construction phase...
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        }, 123);


        // Runs after swipeRefresh is assigned, since loadNews uses it.
        loadNews((String)null);

        return rootView;
    }

    @Override
    public void a(i loader) {
        newsAdapter.a((Cursor) null);
    }

    public void displayCursor(i<Cursor> loader, Cursor data) {
        newsAdapter.a(data);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void a(i loader, Object data) {
        displayCursor(loader, (Cursor) data);
    }


    public final void loadNews(String aQuery) {
        this.searchQuery = aQuery;
        // The spinner is cleared in displayCursor once a cursor arrives.
        swipeRefresh.setRefreshing(true);

        // A null query uses loader 0 and any other value uses loader 1. Each branch first checks
        // whether a loader with that id already exists.
        if (aQuery == null) {
            if ((i) p().a(0) == null) {
                p().a(0, null, this);
            } else {
                p().b(0, null, this);
            }
        } else {
            if ((i) p().a(1) == null) {
                p().a(1, null, this);
            } else {
                p().b(1, null, this);
            }
        }

    }

    public final void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void r() {
        super.r();
        CoreMainActivity lHostActivity = (CoreMainActivity) i();
        lHostActivity.setTitle(lHostActivity.getActivityConfig().getTitle());
        // Reloads with the last query on resume, so changes to the source preferences are picked
        // up.
        loadNews(this.searchQuery);
    }
}
