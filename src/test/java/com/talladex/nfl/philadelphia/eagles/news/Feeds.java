/*
 * Test helper that writes RSS and Atom documents into a temporary folder keyed by feed URL, serves
 * that folder with FeedServer, wires the real NewsService binder into the app, and reads the news
 * list back as text. A test writes its feeds, calls serve before the activity starts fetching, and
 * calls stop when done. Items are stamped relative to the current time, so list ages read as whole
 * minutes.
 */
package com.talladex.nfl.philadelphia.eagles.news;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talladex.core.news.R;

import feedserver.FeedServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Writes feeds for the feed stand-in, binds the real NewsService and reads the news list. */
public final class Feeds {
    /**
     * URLs the app's sources fetch; rss and atom file a document under one of them so the server
     * answers for it.
     */
    public static final String NFL = "http://www.nfl.com/rss/rsslanding?searchString=team&abbr=PHI";
    public static final String TEAM = "http://www.philadelphiaeagles.com/cda-web/rss-module.htm?tagName=News";
    public static final String DRAFT = "http://draftwire.usatoday.com/feed/";
    public static final long MINUTE = 60000L;

    /**
     * A fresh temporary folder per instance, so the feeds of one test never reach another.
     */
    private final File folder;
    private FeedServer server;

    public Feeds() throws Exception {
        folder = Files.createTempDirectory("feeds").toFile();
    }

    public static String date(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** One RSS item: title, description, category, minutes ago. */
    public static String item(String title, String description, String category, long minutesAgo) {
        long time = System.currentTimeMillis() - minutesAgo * MINUTE;
        // The link ends with the title's hashCode, so a test can rebuild the exact URL from the
        // title alone; the description sits in CDATA, so its HTML reaches the parser unescaped.
        return "<item><title>" + title + "</title><link>http://example.org/" + title.hashCode() + "</link>"
                + "<description><![CDATA[" + description + "]]></description><category>" + category + "</category>"
                + "<pubDate>" + date("EEE, dd MMM yyyy HH:mm:ss", time) + " +0000</pubDate></item>";
    }

    /** One Atom entry: title, content, minutes ago. */
    public static String entry(String title, String content, long minutesAgo) {
        long time = System.currentTimeMillis() - minutesAgo * MINUTE;
        // Same scheme as item: id from the title's hashCode, HTML content in CDATA, and an ISO
        // stamp with a Z suffix.
        return "<entry><title>" + title + "</title><id>http://example.org/" + title.hashCode() + "</id>"
                + "<content type=\"html\"><![CDATA[" + content + "]]></content>"
                + "<published>" + date("yyyy-MM-dd'T'HH:mm:ss", time) + "Z</published></entry>";
    }

    public Feeds rss(String url, String... items) throws Exception {
        return write(url, "<rss version=\"2.0\"><channel><title>Feed</title>" + String.join("", items) + "</channel></rss>");
    }

    public Feeds atom(String url, String... entries) throws Exception {
        return write(url, "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Feed</title>" + String.join("", entries) + "</feed>");
    }

    private Feeds write(String url, String body) throws Exception {
        // FeedServer.fileFor maps the URL to its file inside folder; writing again for the same
        // URL replaces the earlier document.
        Files.write(FeedServer.fileFor(folder, url).toPath(), body.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public Feeds serve() throws Exception {
        // Each call builds a new server over the whole folder.
        server = new FeedServer(folder);
        server.start();
        return this;
    }

    public void stop() {
        server.stop();
    }

    /** Hands the real NewsService's binder to the host for the activity's bind intent. */
    public static NewsService bindService() {
        NewsService service = Robolectric.buildService(NewsService.class).create().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsService.class);
        // Registers this service's own binder for the intent, so when the activity binds to
        // NewsService it talks to this instance.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), NewsService.class), service.onBind(intent));
        return service;
    }

    /** Runs the main looper until the condition holds, for at most about five seconds. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of running queued main-looper work and sleeping 50 ms, about five
        // seconds, ending early once the condition holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle and check, so work posted during the final sleep still counts; callers may
        // ignore the result and assert on their own.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Each row of the list as "title | description | infos | new". */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh with no recycled view; the infos text is trimmed, and " |
            // new" is added only when the new marker is visible.
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.news_row_title) + " | " + text(row, R.id.news_row_description) + " | "
                    + text(row, R.id.news_row_infos).trim()
                    + (row.findViewById(R.id.news_row_is_new).getVisibility() == android.view.View.VISIBLE ? " | new" : ""));
        }
        return rows;
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
