/*
 * Shared base for the table DAOs. Every subclass posts its writes to one static background thread,
 * which is started once when the class loads, so writes from all DAOs run one at a time in the
 * order they were posted. Each database access pairs openDatabase with closeDatabase around the
 * shared, reference-counted connection held by DatabaseManager.
 */
package com.belviza.infinitemovies.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixvolin.http.bean.Response;
import com.belviza.infinitemovies.utils.LogUtil;

public abstract class BaseDao<T extends Response> {
    protected static final DaoThread thread = new DaoThread();
    protected DatabaseHelper dbHelper;
    public abstract void clearAll();

    static {
        thread.setName("dao-thread");
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        // The handler only prints the stack trace and does not restart the thread, so an exception
        // thrown by a posted task ends the shared writer thread.
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
            }
        });
        thread.start();
    }

    public void onChange(T oldObj, T newObj) {

    }

    public BaseDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public abstract void save(T entry);

    public abstract void deleteByAid(String aid);

    public void post(Runnable runnable) {
        thread.post(runnable);
    }

    protected synchronized SQLiteDatabase openDatabase() {
        LogUtil.logInfo("database", "open");
        return DatabaseManager.getInstance().acquireDatabase();
    }

    protected synchronized void closeDatabase() {
        LogUtil.logError("database", "close");
        DatabaseManager.getInstance().releaseDatabase();
    }
}
