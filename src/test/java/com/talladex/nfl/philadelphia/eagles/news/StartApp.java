/*
 * Builds a small set of feeds and opens MainActivity against them. It then prints the toolbar
 * title, the news rows and the latest toast, and stops the feeds whatever happens.
 */
package com.talladex.nfl.philadelphia.eagles.news;

import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.talladex.core.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does, against feeds served by the feed stand-in, and prints what the
 * news screen shows. A run, not a test: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Draft items for two teams, and descriptions with markup, let the printout show which
        // items the app keeps and how their text appears.
        Feeds feeds = new Feeds()
                .atom(Feeds.NFL,
                        Feeds.entry("Eagles sign a new kicker", "<p>The team adds depth.</p>", 5),
                        Feeds.entry("Practice report", "Who was on the field <b>today</b>.", 200))
                .rss(Feeds.TEAM,
                        Feeds.item("Game preview", "What to watch on Sunday. Read more", "News", 30))
                .rss(Feeds.DRAFT,
                        Feeds.item("Eagles draft targets", "Three names to watch", "Draft", 60),
                        Feeds.item("Cowboys draft targets", "Dallas looks at defense", "Draft", 90))
                .serve();
        try {
            Feeds.bindService();
            AppCompatActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits for at least two toasts, then for a first news row. Each wait gives up after a
            // few seconds instead of failing, so the printout shows whatever has arrived.
            Feeds.await(() -> ShadowToast.shownToastCount() > 1);
            ListView list = activity.findViewById(R.id.core_list_news);
            Feeds.await(() -> list.getAdapter().getCount() > 0);
            System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
            for (String row : Feeds.rows(list)) {
                System.out.println("  " + row);
            }
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when the activity or a wait throws, so the feeds are always stopped.
            feeds.stop();
        }
    }
}
