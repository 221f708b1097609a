/*
 * Stores news rows in one SQLite table named News, created by the inner open helper at schema
 * version 2, and serves it through the ContentProvider insert, query, update and delete calls.
 * Each write goes straight to the table with the caller's selection and then calls notifyChange.
 * query registers its cursor for notifications on the requested URI, so loaders watching that URI
 * query again after a write. Only query checks the URI; insert, update and delete act on the News
 * table whatever URI they receive.
 */
package com.talladex.core.news.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.talladex.core.news.activity.ActivityConfigHolder;

public class CoreNewsContentProvider extends ContentProvider {

    /**
     * Columns in News table
     */
    public static final String[] PROJECTION = new String[] { 
        "_id", "title", "description", 
        "url", "source", "time", "isnew"
    };

    /**
     * Newest news first
     */
    public static final String SORT_NEWEST_FIRST = new StringBuffer("time").append(" DESC").toString();

    /**
     * Time and id columns
     */
    public static final String[] TIME_ID_COLUMNS = new String[] {
            "time", "_id"
    };

    /**
     * Selection by source
     */
    public static final String SELECTION_BY_SOURCE = new StringBuffer("source").append("=?").toString();
 
    /**
     * Sort by latest new
     */
    public static final String SORT_LATEST = new StringBuffer("time").append(" DESC").toString();
 
    /**
     * Selection by Id
     */
    public static final String SELECTION_BY_ID = new StringBuffer("_id").append("=?").toString();
 
    /**
     * Selection unread News
     */
    public static final String SELECTION_UNREAD = new StringBuffer("isnew").append("= '1'").toString();


    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // The file and the table are both named "News". Raising the version above 2 makes
            // onUpgrade run instead of onCreate on devices that already hold the database.
            super(context, "News", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase aDatabase) {
            // AUTOINCREMENT ids start at 1 and are not reused, so insert can treat any id above 0
            // as success. time is stored as TEXT, so sorting by "time DESC" compares strings.
            StringBuffer linCreateString = new StringBuffer("CREATE TABLE ").append("News")
                    .append(" (").append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("title").append(" TEXT,")
                    .append("description").append(" TEXT,")
                    .append("url").append(" TEXT,")
                    .append("time").append(" TEXT,")
                    .append("source").append(" TEXT,")
                    .append("isnew").append(" INTEGER").append(");");
            aDatabase.execSQL(linCreateString.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase aDatabase, 
                int aOldVersion, int aNewVersion) {
        }

    }

    /**
     * Open helper
     * @see DatabaseHelper
     */
    private DatabaseHelper dbHelper;


    @Override
    public boolean onCreate() {
        this.dbHelper = new DatabaseHelper(getContext());
        return true;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase linDatabase = dbHelper.getWritableDatabase();
        int count = linDatabase.delete("News", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase linDatabase = dbHelper.getWritableDatabase();
        long linId = linDatabase.insert("News", null, values);
        Uri linCreatedUri = null;
        // SQLiteDatabase.insert returns -1 on failure; then null is returned and no change is
        // notified.
        if (linId > 0) {
            // The row URI is built from the configured content URI, not the uri argument: id 42
            // gives that URI with "/42" appended. Being a child of the content URI, it also
            // reaches cursors registered on the content URI in query.
            linCreatedUri = ContentUris.withAppendedId(ActivityConfigHolder.INSTANCE.getContentUri(), linId);
            getContext().getContentResolver().notifyChange(linCreatedUri, null);
        }
        return linCreatedUri;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the exact configured URI is accepted, so an id-suffixed URI such as the one insert
        // returns is rejected; single rows are read with SELECTION_BY_ID instead.
        if (!uri.equals(ActivityConfigHolder.INSTANCE.getContentUri())) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables("News");
        SQLiteDatabase linDatabase = dbHelper.getReadableDatabase();

        Cursor linCursor = queryBuilder.query(linDatabase, projection, selection, selectionArgs, null, null, sortOrder);

        // Make sure that potential listeners are getting notified
        linCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return linCursor;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase linDatabase = dbHelper.getWritableDatabase();
        // Returns the number of rows changed. Like delete, it notifies the caller's URI even when
        // the count is 0.
        int count = linDatabase.update("News", values, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

}
