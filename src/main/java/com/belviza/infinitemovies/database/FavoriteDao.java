/*
 * Stores favorite videos in the favorite table. Writes (save, insert, deleteByAid, updateEpisodes,
 * updateLatestEpisode, updatePoster) are queued on the shared DAO thread and return before they
 * run. Reads (getAllFavorites, findByAid, existsByAid, getAidsWithoutPoster) query on the caller's
 * thread. Reads map columns by the positions set in DatabaseHelper.onCreate: aid 1, name 2, desc
 * 3, vt 4, src 5, nowepisode 6, isend 7, latestepisode 8, favorite_time 9, poster 10. A read made
 * right after a write can still see the old data.
 */
package com.belviza.infinitemovies.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvolin.http.bean.Response;
import com.belviza.infinitemovies.model.VideoInfoBean;
import com.belviza.infinitemovies.model.VideoItem3;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDao extends BaseDao {
    private final static String TABLE_NAME = "favorite";
    private final static String COLUMN_ID = "id";
    private final static String COLUMN_NAME = "name";
    private final static String COLUMN_DESC = "desc";
    private final static String COLUMN_VT = "vt";
    private final static String COLUMN_SRC = "src";
    private final static String COLUMN_AID = "aid";
    private final static String COLUMN_NOW_EPISODE = "nowepisode";
    private final static String COLUMN_LATEST_EPISODE = "latestepisode";
    private final static String COLUMN_IS_END = "isend";
    private final static String COLUMN_FAVORITE_TIME = "favorite_time";
    private final static String COLUMN_POSTER = "poster";

    /**
     * The class extends raw BaseDao, so any Response can reach this method. Anything other than a
     * VideoInfoBean throws ClassCastException on the cast. The write itself is asynchronous
     * through insert.
     */
    @Override
    public void save(Response response) {
        insert((VideoInfoBean) response);
    }

    public FavoriteDao(Context context) {
        super(context);
    }

    @Override
    public void deleteByAid(final String aid) {
        // Queued on the DAO thread. String.valueOf turns a null aid into the text "null".
        post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                db.execSQL(String.format("delete from %s where %s=?", TABLE_NAME, COLUMN_AID),
                        new Object[]{String.valueOf(aid)});
                closeDatabase();
            }
        });
    }

    public void clearAll() {

    }

    /**
     * Same result as getAllFavorites.
     */
    public List<VideoInfoBean> getFavorites() {
        return getAllFavorites();
    }

    /**
     * Returns newest first, because rows are ordered by id descending. An empty table gives an
     * empty list, never null.
     */
    public List<VideoInfoBean> getAllFavorites() {
        List<VideoInfoBean> list = new ArrayList<VideoInfoBean>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by " + COLUMN_ID + " DESC", null);
        while (cursor.moveToNext()) {
            VideoInfoBean bean = new VideoInfoBean();
            bean.setAid(cursor.getString(1));
            bean.setName(cursor.getString(2));
            bean.setSrc(cursor.getString(5));
            bean.setDesc(cursor.getString(3));
            bean.setVt(cursor.getString(4));
            bean.setNowEpisode(cursor.getString(6));
            bean.setIsend(cursor.getString(7));
            bean.setLatestEpisodes(cursor.getString(8));
            bean.setFavoriteTime(cursor.getLong(9));
            bean.setPoster(cursor.getString(10));
            list.add(bean);
        }
        closeDatabase();
        cursor.close();
        return list;
    }

    /**
     * Returns null when no row has this aid. Since aid is unique there is at most one row, and the
     * loop keeps the last one it reads.
     */
    public VideoInfoBean findByAid(String aid) {
        VideoInfoBean bean = null;
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_AID + " = ?",
                new String[]{String.valueOf(aid)});
        while (cursor.moveToNext()) {
            bean = new VideoInfoBean();
            bean.setAid(cursor.getString(1));
            bean.setName(cursor.getString(2));
            bean.setSrc(cursor.getString(5));
            bean.setDesc(cursor.getString(3));
            bean.setVt(cursor.getString(4));
            bean.setNowEpisode(cursor.getString(6));
            bean.setIsend(cursor.getString(7));
            bean.setLatestEpisodes(cursor.getString(8));
            bean.setFavoriteTime(cursor.getLong(9));
            bean.setPoster(cursor.getString(10));
        }
        closeDatabase();
        cursor.close();
        return bean;
    }

    /**
     * Only the three episode columns change. If no row has the bean's aid, nothing is updated and
     * no row is inserted.
     */
    public void updateEpisodes(final VideoInfoBean bean) {
        post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                ContentValues args = new ContentValues();
                args.put(COLUMN_NOW_EPISODE, bean.getNowEpisodes());
                args.put(COLUMN_IS_END, bean.getIsend());
                args.put(COLUMN_LATEST_EPISODE, bean.getLatestEpisodes());
                db.update(TABLE_NAME, args, COLUMN_AID + "=?", new String[]{bean.getAid()});
                closeDatabase();
            }
        });
    }

    /**
     * The item's now-episode value is written to the latestepisode column, while nowepisode is
     * left unchanged.
     */
    public void updateLatestEpisode(final VideoItem3 item3) {
        post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                ContentValues args = new ContentValues();
                args.put(COLUMN_LATEST_EPISODE, item3.getNowEpisode());
                args.put(COLUMN_IS_END, item3.getIsend());
                db.update(TABLE_NAME, args, COLUMN_AID + "=?", new String[]{item3.getAid()});
                closeDatabase();
            }
        });
    }

    /**
     * Deleting by aid first means a favorite added again gets a new, higher id and a new
     * favorite_time, so it moves to the top. latestepisode is not set here, so it starts as null
     * until updateEpisodes or updateLatestEpisode runs.
     */
    public void insert(final VideoInfoBean bean) {
        post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                db.execSQL(String.format("delete from %s where %s=?", TABLE_NAME, COLUMN_AID),
                        new Object[]{String.valueOf(bean.getAid())});
                final Cursor c = db.rawQuery(String.format("Select * from %s;", TABLE_NAME), null);
                // The count is taken after the delete. At exactly 100 rows the row with the
                // smallest id is removed, so 100 goes to 99 and back to 100 after the insert.
                if (c.getCount() == 100) {
                    db.execSQL("delete from " + TABLE_NAME + " where " + COLUMN_ID + "=(select min("
                            + COLUMN_ID + ") from " + TABLE_NAME + ")");
                }
                ContentValues args = new ContentValues();
                args.put(COLUMN_AID, bean.getAid());
                args.put(COLUMN_NAME, bean.getName());
                args.put(COLUMN_SRC, bean.getSrc());
                args.put(COLUMN_DESC, bean.getDesc());
                args.put(COLUMN_VT, bean.getVt());
                args.put(COLUMN_NOW_EPISODE, bean.getNowEpisodes());
                args.put(COLUMN_IS_END, bean.getIsend());
                args.put(COLUMN_FAVORITE_TIME, System.currentTimeMillis());
                args.put(COLUMN_POSTER, bean.getPoster());
                db.insert(TABLE_NAME, null, args);
                closeDatabase();
                c.close();
            }
        });
    }

    /**
     * Selects only the aid column. Any matching row makes the result true.
     */
    public boolean existsByAid(String aid) {
        boolean exist;
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.rawQuery("select " + COLUMN_AID + " from " + TABLE_NAME + " where " + COLUMN_AID + " = ?",
                new String[]{String.valueOf(aid)});
        if (cursor.getCount() == 0) {
            exist = false;
        } else {
            exist = true;
        }
        cursor.close();
        closeDatabase();
        return exist;
    }

    /**
     * Same result as getAidsWithoutPoster.
     */
    public List<String> getUnsyncedIds() {
        return getAidsWithoutPoster();
    }

    /**
     * Built from getAllFavorites, so the aids come newest first. A null or empty poster both count
     * as missing.
     */
    public synchronized List<String> getAidsWithoutPoster() {
        List<VideoInfoBean> infos = getAllFavorites();
        List<String> aids = new ArrayList<>();
        for (VideoInfoBean info : infos) {
            if (info != null && TextUtils.isEmpty(info.getPoster())) {
                aids.add(info.getAid());
            }
        }
        return aids;
    }

    /**
     * Only the poster column of the row with the item's aid changes. If no row has that aid,
     * nothing is written.
     */
    public void updatePoster(final VideoItem3 item3) {
        post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                ContentValues args = new ContentValues();
                args.put(COLUMN_POSTER, item3.getPoster());
                db.update(TABLE_NAME, args, COLUMN_AID + "=?", new String[]{item3.getAid()});
                closeDatabase();
            }
        });
    }
}
