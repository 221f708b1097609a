/*
 * Exercises the news content provider through a ContentResolver: insert a row, mark it read with
 * the unread selection, read it back by id, delete it, then check that a single-row URI is
 * refused.
 */
package com.talladex.core.news.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.talladex.core.news.activity.ActivityConfigHolder;
import com.talladex.nfl.philadelphia.eagles.news.NewsSourceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreNewsContentProviderTest {

    @Test
    public void providerStoresUpdatesDeletesAndRefusesOtherUris() {
        // The content URI comes from the active config, so the config must be set before asking
        // for it.
        ActivityConfigHolder.INSTANCE.setConfig(NewsSourceConfig.instance.getConfig());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri news = ActivityConfigHolder.INSTANCE.getContentUri();
        ContentValues values = new ContentValues();
        values.put("title", "Kicker");
        values.put("isnew", 1);
        Uri row = resolver.insert(news, values);
        // Clearing the path of the returned row URI gives the collection URI back, so that URI has
        // no path and an insert only appends the new id.
        assertEquals(news, row.buildUpon().path("").build());

        values.put("isnew", 0);
        // Exactly one row matches SELECTION_UNREAD here, the one just inserted with isnew 1, and
        // it is set to 0.
        assertEquals(1, resolver.update(news, values, CoreNewsContentProvider.SELECTION_UNREAD, null));
        Cursor cursor = resolver.query(news, CoreNewsContentProvider.PROJECTION, CoreNewsContentProvider.SELECTION_BY_ID,
                new String[] {Long.toString(ContentUris.parseId(row))}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(0, cursor.getInt(cursor.getColumnIndex("isnew")));
        cursor.close();
        assertEquals(1, resolver.delete(news, CoreNewsContentProvider.SELECTION_BY_ID,
                new String[] {Long.toString(ContentUris.parseId(row))}));

        try {
            // A URI ending in an id throws IllegalArgumentException, so single rows are reached
            // through SELECTION_BY_ID on the collection URI.
            resolver.query(row, null, null, null, null);
            fail("a row URI is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
