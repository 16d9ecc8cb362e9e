/*
 * Stores download task state in one SQLite table with one row per task_id. updateDownloadInfo
 * writes a whole row from a DownloadInfo, deleteByTaskId removes it, and getDownloadState reads
 * only the state column.
 */
package com.valsaro.player.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valsaro.api.DownloadInfo;

/**
 * 下载任务表
 */
public class DownloadTable extends SQLiteOpenHelper {

    private static final String TABLE = "download";

    public DownloadTable(Context context) {
        super(context, "valsaro_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns match the DownloadInfo getters used in updateDownloadInfo; task_id is the
        // INTEGER PRIMARY KEY, so it identifies the row.
        db.execSQL("CREATE TABLE " + TABLE + " (task_id INTEGER PRIMARY KEY, vid INTEGER, definition INTEGER,"
                + " state INTEGER, downloaded INTEGER, total INTEGER, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void updateDownloadInfo(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("task_id", info.getTaskId());
        values.put("vid", info.getVid());
        values.put("definition", info.getDefinition());
        values.put("state", info.getDownloadState());
        values.put("downloaded", info.getDownloadedSize());
        values.put("total", info.getTotalSize());
        values.put("path", info.getSavePath());
        // CONFLICT_REPLACE makes this an upsert: a second write for the same task_id replaces the
        // old row instead of failing.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteByTaskId(long taskId) {
        getWritableDatabase().delete(TABLE, "task_id = ?", new String[]{String.valueOf(taskId)});
    }

    /** 任务的下载状态，无记录时返回 -1 */
    public int getDownloadState(long taskId) {
        android.database.Cursor c = getReadableDatabase().query(TABLE, new String[]{"state"}, "task_id = ?",
                new String[]{String.valueOf(taskId)}, null, null, null);
        try {
            // task_id is the primary key, so at most one row matches and only the first is read.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            // Closed in finally so the cursor is released even when reading throws.
            c.close();
        }
    }
}
