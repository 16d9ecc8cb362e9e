/*
 * Holds one shared SQLiteDatabase for all DAOs and counts how many callers have it open.
 * initialize must run before getInstance, which throws IllegalStateException otherwise. A later
 * initialize call keeps the first helper.
 */
package com.belviza.infinitemovies.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static DatabaseManager instance;
    public static synchronized void initialize(DatabaseHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            DatabaseManager.helper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    private SQLiteDatabase database;

    private AtomicInteger refCount = new AtomicInteger();

    // 静态绑定DataBaseHelper来创建数据库
    private static SQLiteOpenHelper helper;

    /**
     * Only the caller that moves the count from 0 to 1 opens the database. If getWritableDatabase
     * throws, the count is rolled back so the next call tries again. Example: two acquires give a
     * count of 2. One release leaves it open at 1, and the second release closes it at 0.
     */
    public synchronized SQLiteDatabase acquireDatabase() {
        if (refCount.incrementAndGet() == 1) {
            try {
                database = helper.getWritableDatabase();
            } catch (RuntimeException e) {
                refCount.decrementAndGet();
                throw e;
            }
        }
        return database;
    }

    public synchronized void releaseDatabase() {
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
