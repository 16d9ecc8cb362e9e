/*
 * Process-wide SQLite helper that hands schema creation and upgrades to DownloadDatabaseHelper.
 * Its insert, update and delete wrappers each post a change notification on a content uri for the
 * table. Observers register on that same uri through this helper, so writes made any other way
 * reach no observer. Queries go straight to the readable database and send nothing.
 */
package com.zalnera.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zalnera.videoplayer.utils.LogUtils;

/**
 * The SDK's database. Observers registered for a table are told whenever a row of it changes.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "pptv_sdk.db";
    /** The last schema version DownloadDatabaseHelper.onUpgrade knows. */
    private static final int DB_VERSION = 637;

    /**
     * Single instance, built lazily under the class lock in getInstance.
     */
    private static DBOpenHelper instance;

    private final Context context;

    /**
     * Private, so that only getInstance creates the helper, always with the application context.
     */
    private DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized DBOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the static instance never keeps a passed
            // activity alive.
            instance = new DBOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this on the first getWritableDatabase or getReadableDatabase when
        // the database file does not exist.
        DownloadDatabaseHelper.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Called on open when the file's stored version is below DB_VERSION; both numbers are
        // passed on.
        DownloadDatabaseHelper.onUpgrade(db, oldVersion, newVersion);
    }

    /** Runs sql; a failing statement is logged and skipped. */
    public static void execSQL(SQLiteDatabase db, String sql) {
        // Catching SQLiteException lets a sequence of statements continue past a failing one; the
        // caller gets no signal of the failure.
        try {
            db.execSQL(sql);
        } catch (SQLiteException e) {
            LogUtils.error("execSQL " + sql + ": " + e);
        }
    }

    private Uri tableUri(String table) {
        return Uri.parse("content://" + context.getPackageName() + ".sdk/" + table);
    }

    private void notifyChange(String table) {
        // A null observer excludes no one, so every observer registered on the uri is told.
        context.getContentResolver().notifyChange(tableUri(table), null);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        int n = getWritableDatabase().delete(table, whereClause, whereArgs);
        // Notifies even when no row was deleted and n is 0.
        notifyChange(table);
        return n;
    }

    public long insert(String table, ContentValues values) {
        long id = getWritableDatabase().insert(table, null, values);
        // SQLiteDatabase.insert returns -1 on failure, and the change is notified anyway.
        notifyChange(table);
        return id;
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        int n = getWritableDatabase().update(table, values, selection, selectionArgs);
        // Notifies even when no row matched.
        notifyChange(table);
        return n;
    }

    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder) {
        return getReadableDatabase().query(table, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder, String limit) {
        return getReadableDatabase().query(table, projection, selection, selectionArgs, groupBy, having, sortOrder,
                limit);
    }

    public void registerContentObserver(String table, ContentObserver observer) {
        // With notifyForDescendants true, an observer of a table also hears notifications on uris
        // below the table's uri.
        context.getContentResolver().registerContentObserver(tableUri(table), true, observer);
    }

    public void unregisterContentObserver(ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
