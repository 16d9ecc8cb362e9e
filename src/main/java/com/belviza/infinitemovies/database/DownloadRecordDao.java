/*
 * Stores download play records in download_playrecord through one lazily created instance.
 * deleteByAid and save queue their SQL on the shared DAO thread and return before it runs.
 * getAllRecords and findByAidAndPorder query on the caller's thread. The reads map columns by
 * index in the order of the table's create statement (aid 1, name 2, url 3, time 4, episode 5, vt
 * 6, category_name 7, seekHistory 8, porder 9, site 10, request_type 11).
 */
package com.belviza.infinitemovies.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadRecordDao extends BaseDao<PlayRecord>{

    private final static String TABLE_NAME = "download_playrecord";
    private final static String COLUMN_ID = "id";
    private final static String COLUMN_NAME = "name";
    private final static String COLUMN_TIME = "time";
    private final static String COLUMN_URL = "url";
    private final static String COLUMN_AID = "aid";
    private final static String COLUMN_EPISODE = "episode";
    private final static String COLUMN_VT = "vt";
    private final static String COLUMN_CATEGORY_NAME = "category_name";
    private final static String COLUMN_SEEK_HISTORY = "seekHistory";
    private final static String COLUMN_PORDER = "porder";
    private final static String COLUMN_SITE = "site";
    private final static String COLUMN_REQUEST_TYPE = "request_type";
    private static DownloadRecordDao instance;
    private DownloadRecordDao(Context context) {
        super(context);
    }

    /**
     * Creates the instance on first use. Later calls return that instance and ignore the Context
     * they pass.
     */
    public static DownloadRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadRecordDao(context);
        }
        return instance;
    }
    @Override
    public synchronized void deleteByAid(final String aid) {
        // Runs later on the DAO thread, so a read made right after this call can still see the
        // row. String.valueOf turns a null aid into the text "null".
        post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                LogUtil.logError("save", String.format("delete from %s where %s='%s'", TABLE_NAME, COLUMN_AID, aid));
                db.execSQL(String.format("delete from %s where %s=?", TABLE_NAME, COLUMN_AID),
                        new Object[]{String.valueOf(aid)});
                closeDatabase();
            }
        });
    }

    public synchronized void clearAll() {

    }

    /**
     * Runs on the caller's thread and returns newest first, because rows are ordered by id
     * descending. An empty table gives an empty list, never null.
     */
    public synchronized List<PlayRecord> getAllRecords() {
        List<PlayRecord> list = new ArrayList<PlayRecord>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by " + COLUMN_ID + " DESC", null);
        while (cursor.moveToNext()) {
            PlayRecord record = new PlayRecord();
            record.setAid(cursor.getString(1));
            record.setName(cursor.getString(2));
            record.setTime(cursor.getLong(4));
            record.setUrl(cursor.getString(3));
            record.setEpisodeName(cursor.getString(5));
            record.setVt(cursor.getString(6));
            record.setCategoryName(cursor.getString(7));
            record.setSeekHistory(cursor.getLong(8));
            record.setPorder(cursor.getString(9));
            record.setSite(cursor.getString(10));
            record.setRequestType(cursor.getString(11));
            list.add(record);
        }
        closeDatabase();
        cursor.close();
        return list;
    }
    @Override
    public synchronized void save(final PlayRecord entry) {
        // TextUtils.isEmpty is true for both null and "", so such entries are dropped without any
        // write.
        if (!TextUtils.isEmpty(entry.getAid())) {
            post(new Runnable() {
                @Override
                public void run() {
                    final SQLiteDatabase db = openDatabase();
                    LogUtil.logError("save", "saving " + entry.getAid());
                    // Removes any earlier row for the same aid and porder, so the new insert gets
                    // a higher id and moves that record to the top of getAllRecords.
                    db.execSQL(String.format("delete from %s where %s=? and %s=?", TABLE_NAME, COLUMN_AID,
                            COLUMN_PORDER), new Object[]{String.valueOf(entry.getAid()), String.valueOf(entry.getPorder())});
                    final Cursor c = db.rawQuery(String.format("Select * from %s;", TABLE_NAME), null);
                    // The count is taken after the delete above. At exactly 300 rows the row with
                    // the smallest id is removed, so 300 goes to 299 and back to 300 after the
                    // insert.
                    if (c.getCount() == 300) {
                        db.execSQL("delete from download_playrecord where id=(select min(id) from download_playrecord)");
                    }
                    ContentValues args = new ContentValues();
                    args.put(COLUMN_AID, entry.getAid());
                    args.put(COLUMN_NAME, entry.getName());
                    args.put(COLUMN_URL, entry.getUrl());
                    // The stored time is when the save runs, not a value taken from the entry.
                    args.put(COLUMN_TIME, System.currentTimeMillis());
                    args.put(COLUMN_EPISODE, entry.getEpisode());
                    args.put(COLUMN_VT, entry.getVt());
                    args.put(COLUMN_CATEGORY_NAME, entry.getCategoryName());
                    args.put(COLUMN_SEEK_HISTORY, entry.getSeekHistory());
                    args.put(COLUMN_PORDER, entry.getPorder());
                    args.put(COLUMN_SITE, entry.getSite());
                    args.put(COLUMN_REQUEST_TYPE, entry.getRequestType());
                    db.insert(TABLE_NAME, null, args);
                    closeDatabase();
                    c.close();
                }
            });
        }
    }

    /**
     * Returns null when no row matches the aid and porder. Otherwise it maps only the first
     * matching row, on the caller's thread.
     */
    public synchronized PlayRecord findByAidAndPorder(String aid, String porder) {
        PlayRecord record = new PlayRecord();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +
                " where " + COLUMN_AID + "=?"
                + " and " + COLUMN_PORDER +
                "=?", new String[]{String.valueOf(aid), String.valueOf(porder)});
        if(cursor.getCount()==0){
            closeDatabase();
            cursor.close();
            return null;
        }else{
            cursor.moveToNext();
            record.setAid(cursor.getString(1));
            record.setName(cursor.getString(2));
            record.setTime(cursor.getLong(4));
            record.setUrl(cursor.getString(3));
            record.setEpisodeName(cursor.getString(5));
            record.setVt(cursor.getString(6));
            record.setCategoryName(cursor.getString(7));
            record.setSeekHistory(cursor.getLong(8));
            record.setPorder(cursor.getString(9));
            record.setSite(cursor.getString(10));
            record.setRequestType(cursor.getString(11));
            closeDatabase();
            cursor.close();
            return record;
        }
    }
}
