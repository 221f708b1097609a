/*
 * Downloads RSS feeds from the sources a subclass supplies, stores each parsed item as new in the
 * content provider, and counts them. A start command fetches and notifies when items arrive. A
 * bound client instead sends message 1, and its replyTo gets message 2 with the count. Each
 * request runs a FetchTask, which does network and database work in the background and delivers
 * the result afterwards. The pending reply messenger is the only state shared between handler and
 * tasks.
 */
package com.talladex.core.news.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.NotificationCompat;

import com.talladex.core.news.R;
import com.talladex.core.news.activity.ActivityConfigHolder;
import com.talladex.core.news.adapter.NewsItem;
import com.talladex.core.news.adapter.NewsSource;
import com.talladex.core.news.db.CoreNewsContentProvider;
import com.talladex.core.news.rss.RssFeedParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public abstract class NewsUpdateService extends Service {
    /**
     * Set by ServiceHandler and consumed once by deliverResult. If two fetches overlap, the first
     * to finish answers the client and the other notifies.
     */
    private Messenger replyMessenger;

    /**
     * Created with the service, so ServiceHandler runs on the looper of the thread that constructs
     * it.
     */
    final Messenger messenger = new Messenger(new ServiceHandler());

    private void showNotification(int paramInt) {
        // A count of 1 uses the singular text, and larger counts are formatted into the plural
        // text.
        if (paramInt != 0) {
            String str;
            if (paramInt > 1) {
                str = getString(R.string.notif_news, paramInt);
            } else {
                str = getString(R.string.notif_new);
            }
            Intent intent = new Intent(this, ActivityConfigHolder.INSTANCE.getMainActivityClass());
            intent.putExtra("ALFN", true);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            Notification notification = (new NotificationCompat.Builder(getApplicationContext())).setPriority(NotificationCompat.PRIORITY_HIGH).setContentTitle(getString(R.string.app_name)).setContentText(str).setSmallIcon(R.drawable.ic_news).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)).setCategory(NotificationCompat.CATEGORY_RECOMMENDATION).setContentIntent(pendingIntent).build();
            // FLAG_AUTO_CANCEL: a tap dismisses it.
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            SharedPreferences sharedPreferences = getSharedPreferences("NEWS_PREFERENCES", MODE_PRIVATE);
            // Sound and vibration are added unless turned off. Both default to on.
            if (sharedPreferences.getBoolean(getString(R.string.preference_key_notification_sound), true))
                notification.defaults |= Notification.DEFAULT_SOUND;
            if (sharedPreferences.getBoolean(getString(R.string.preference_key_notification_vibrate), true))
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            // The fixed id 1 makes each new notification replace the previous one.
            NotificationManagerCompat.from(getApplicationContext()).notify(1, notification);
        } 
    }

    /**
     * Each source supplies a URL, a name resource, an enabling preference key, filter keywords and
     * a date pattern.
     */
    public abstract NewsSource[] getNewsSources();

    @Override
    public IBinder onBind(Intent paramIntent) {
        return this.messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
        // Each start command launches a fresh task over all sources, since an AsyncTask runs only
        // once.
        new FetchTask().execute(getNewsSources());
        // START_STICKY: the system may recreate the service after killing it.
        return START_STICKY;
    }
    
    private final class FetchTask extends AsyncTask<NewsSource, Void, Integer> {
        private FetchTask() {}

        private final void deliverResult(Integer param1Integer) {
            int i = param1Integer.intValue();
            if (NewsUpdateService.this.replyMessenger != null) {
                try {
                    // what 2 carries the item count in arg1.
                    NewsUpdateService.this.replyMessenger.send(Message.obtain(null, 2, i, 0));

                } catch (RemoteException e) {

                }
                // Cleared even if sending failed, so a client is answered at most once.
                NewsUpdateService.this.replyMessenger = null;
            } else if (i > 0) {
                NewsUpdateService.this.showNotification(i);
            }
        }

        private final Integer fetchSources(NewsSource... param1VarArgs) {
            // i is the source count, k the index and b the running total; j only carries the
            // per-source sum.
            int i = param1VarArgs.length;
            int b = 0;
            int k = 0;
            SharedPreferences sharedPreferences = NewsUpdateService.this.getSharedPreferences("NEWS_PREFERENCES", MODE_PRIVATE);
            while (true) {
                int j = b;
                if (k < i) {
                    RssFeedParser parser;
                    NewsSource newsSource = param1VarArgs[k];
                    String sourceName = NewsUpdateService.this.getString(newsSource.getNameResId());
                    // A missing preference counts as enabled.
                    if (sharedPreferences.getBoolean(NewsUpdateService.this.getString(newsSource.getPreferenceKeyResId()), true)) {
                        parser = null;
                        try {
                            XMLReader xMLReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                            try {
                                // Turning off external entities stops the parser from loading
                                // entities declared outside the feed. A reader that rejects either
                                // feature is used anyway.
                                xMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                xMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            } catch (SAXException ignored) {}
                            URL uRL = new URL(newsSource.getUrl());
                            // Latest stored time for this source, so only newer items are kept
                            Cursor cursor = NewsUpdateService.this.getContentResolver().query(ActivityConfigHolder.INSTANCE.getContentUri(), CoreNewsContentProvider.TIME_ID_COLUMNS, CoreNewsContentProvider.SELECTION_BY_SOURCE, new String[] { sourceName }, CoreNewsContentProvider.SORT_LATEST);
                            long l = 0L;
                            // With no stored rows, for example on a source's first fetch, the
                            // latest time stays 0.
                            if (cursor.moveToFirst())
                                l = cursor.getLong(0);
                            cursor.close();
                            parser = new RssFeedParser(sourceName, l, newsSource.getFilterKeywords(), newsSource.getDatePattern());
                            xMLReader.setContentHandler(parser);
                            // try-with-resources closes the stream whether parsing ends normally
                            // or throws.
                            try (InputStreamReader inputStreamReader = new InputStreamReader(uRL.openStream())) {
                                InputSource inputSource = new InputSource();
                                inputSource.setCharacterStream(inputStreamReader);
                                xMLReader.parse(inputSource);
                            }
                        } catch (Exception exception) {
                            // A failing source adds nothing, not even the items parsed before the error.
                            parser = null;
                        }

                        // A failing source does not stop the loop; k still moves on.
                        if (parser != null) {
                            List<NewsItem> list = parser.getItems();
                            for (NewsItem newsItem : list) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("title", newsItem.getTitle());
                                contentValues.put("description", newsItem.getDescription());
                                contentValues.put("url", newsItem.getUrl());
                                contentValues.put("source", newsItem.getSourceName());
                                contentValues.put("time", Long.valueOf(newsItem.getTime()));
                                contentValues.put("isnew", Integer.valueOf(1));
                                NewsUpdateService.this.getContentResolver().insert(ActivityConfigHolder.INSTANCE.getContentUri(), contentValues);
                            }
                            list = parser.getItems();
                            // Sources yielding 3 and 2 items give a total of 5.
                            j = list.size();
                            j += b;
                            b = j;
                        }
                    }
                    k++;
                    continue;
                }
                break;
            }
            return Integer.valueOf(b);
        }

        @Override
        protected final Integer doInBackground(NewsSource... param1VarArgs) {
            // Runs on the worker thread, which keeps network and provider calls off the main
            // thread.
            return fetchSources(param1VarArgs);
        }

        @Override
        protected final void onPostExecute(Integer param1Integer) {
            deliverResult(param1Integer);
        }
    }

    private final class ServiceHandler extends Handler {
        @Override
        public final void handleMessage(Message param1Message) {
            switch (param1Message.what) {
                default:
                    return;
                case 1:
                    break;
            }
            // If the client set no replyTo, the result is shown as a notification when items were
            // added.
            NewsUpdateService.this.replyMessenger = param1Message.replyTo;
            new FetchTask().execute(NewsUpdateService.this.getNewsSources());
        }
    }
}
