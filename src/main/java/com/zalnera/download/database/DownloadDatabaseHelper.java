/*
 * Manages the "downloads" SQLite table through a single shared instance that wraps DBOpenHelper.
 * Static onCreate, onUpgrade and dropTable build or migrate the schema on a database passed in.
 * Other static helpers run fixed raw queries through the singleton. Instance methods forward
 * generic insert, query, update, delete and observer calls to DBOpenHelper with the table name
 * fixed. Several queries select rows by the control column: 3 in the size sum and in deleteAll,
 * and 1, 2 or 6 in getCursorById.
 */
package com.zalnera.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalnera.videoplayer.utils.LogUtils;

/**
 * SQLite Helper
 * <p />
 */
public class DownloadDatabaseHelper implements DbDelHelper {
    /**
     * Shared DBOpenHelper obtained once in the constructor and used by every static and instance
     * query.
     */
    private DBOpenHelper dbOpenHelper;

    /**
     * 操作的数据库表名
     */
    public static final String DB_TABLE = "downloads";

    private static DownloadDatabaseHelper instance;

    private Context context;

    private DownloadDatabaseHelper(Context context) {
        this.context = context;
        this.dbOpenHelper = DBOpenHelper.getInstance(this.context);

    }

    /**
     * Synchronized so that concurrent first calls create one instance. It stores the application
     * context rather than the caller's, so the singleton does not keep an Activity alive.
     */
    public static synchronized DownloadDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * IF EXISTS makes this a no-op when the table is absent.
     */
    public static void dropTable(SQLiteDatabase db) {
        DBOpenHelper.execSQL(db, "DROP TABLE IF EXISTS " + DB_TABLE);
    }

    /**
     * Builds the full current schema as one statement. IF NOT EXISTS leaves an existing table
     * untouched. Columns added here must also be added in onUpgrade, or upgraded installs will
     * lack them.
     */
    public static void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(DB_TABLE);
        sb.append("(");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        // 下载地址
        sb.append("uri TEXT, ");
        sb.append("method INTEGER, ");
        sb.append("entity TEXT, ");
        sb.append("no_integrity BOOLEAN default 1, ");
        sb.append("hint TEXT, ");
        sb.append("otaupdate BOOLEAN, ");

        // 文件存储路劲，绝对路径的字符串。
        sb.append("_data TEXT, ");
        sb.append("mimetype TEXT, ");
        sb.append("destination INTEGER, ");
        // 是否能被MediaScanner访问
        sb.append("no_system BOOLEAN, ");
        sb.append("visibility INTEGER, ");
        // 下载控制
        sb.append("control INTEGER default 0, ");
        // 上次的状态
        sb.append("last_control INTEGER default 0,");
        // 下载状态
        sb.append("status INTEGER default 0, ");
        // 下载失败的次数
        sb.append("numfailed INTEGER, ");
        sb.append("lastmod BIGINT, ");
        sb.append("notificationpackage TEXT, ");
        sb.append("notificationclass TEXT, ");
        sb.append("notificationextras TEXT, ");
        sb.append("cookiedata TEXT, ");
        sb.append("useragent TEXT, ");
        sb.append("referer TEXT, ");
        // 文件总大小
        sb.append("total_bytes INTEGER, ");
        // 已下载的文件大小。
        sb.append("current_bytes INTEGER, ");
        sb.append("etag TEXT, ");
        sb.append("uid INTEGER, ");
        sb.append("otheruid INTEGER, ");
        sb.append("title TEXT, ");
        sb.append("description TEXT, ");
        sb.append("scanned BOOLEAN, ");
        sb.append("download_speed INTEGER, ");
        // 频道
        sb.append("channel_vid INTEGER, ");
        sb.append("channel_imgurl TEXT, ");
        sb.append("channel_act TEXT, ");
        sb.append("channel_mark INTEGER, ");
        sb.append("channel_duration INTEGER, ");//频道时长
        sb.append("channel_playcode TEXT, ");
        sb.append("total_time INTEGER, ");//视频总时长
        sb.append("channel_type TEXT, ");//频道分类
        sb.append("channel_name TEXT, ");//频道名称
        sb.append("playlink_id INTEGER, ");
        sb.append("ft INTEGER, ");          // 码率
        sb.append("video_title TEXT,"); //视频标题
        sb.append("video_sloturl TEXT,"); //视频url
        sb.append("channel_vt TEXT,");
        sb.append("video_bitrate TEXT,"); //视频的码率

        //应用下载广告字段
        sb.append("app_sid TEXT, ");
        sb.append("app_icon TEXT, ");
        sb.append("app_link TEXT, ");           //下载链接
        sb.append("app_finish_report TEXT, ");
        sb.append("app_start_report TEXT, ");
        sb.append("app_package TEXT, ");        //应用包名
        sb.append("allow_3g INTEGER, ");        //是否允许3g下载

        //虚拟广告
        sb.append("virtual_weburl TEXT, ");         //虚拟广告，需要字段：广告链接。
        sb.append("virtual_siteid TEXT, ");         //虚拟广告站点id
        sb.append("virtual_extid TEXT, ");
        sb.append("virtual_contenttype TEXT, ");

        //应用安装类广告字段
        sb.append("app_install TEXT, ");        // 应用安装上报
        sb.append("app_installsuc TEXT, ");     // 应用安装成功上报

        sb.append("uuid TEXT, ");
        sb.append("location_code TEXT,");
        sb.append("read integer, ");                //未读标记

        sb.append("cid TEXT, ");                //cid透传参数
        // Last column, so it has no trailing comma before the closing parenthesis.
        sb.append("ppType TEXT ");              //ppType透传参数
        sb.append(");");

        DBOpenHelper.execSQL(db, sb.toString());
    }

    /**
     * Each block runs when oldVersion is below its threshold, and newVersion is not read. For
     * example, oldVersion 615 runs the <617, <619, <620, <626 and <637 blocks and then the two
     * unconditional columns.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 604) {
            // Unlike the <637 block and the final two columns, statements here have no try/catch,
            // so any exception from execSQL propagates to the caller.
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN total_time INTEGER");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN channel_type TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN channel_name TEXT");
        }

        if (oldVersion < 606) {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN playlink_id INTEGER");
        }

        if (oldVersion < 612) {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN ft INTEGER");
        }

        if (oldVersion < 614) {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN video_title TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN video_sloturl TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN channel_vt TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN video_bitrate TEXT");
        }

        if (oldVersion < 617) {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_sid TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_icon TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_link TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_package TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_start_report TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_finish_report TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN allow_3g INTEGER");
        }

        if (oldVersion < 619) {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN virtual_weburl TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN virtual_siteid TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN virtual_extid TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN virtual_contenttype TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_install TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_installsuc TEXT");
        }

        if(oldVersion < 620) {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN uuid TEXT");
        }
        
        if(oldVersion < 626) {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN location_code TEXT");
        }

        // The two statements are wrapped separately, so the update still sets read = 1 on every
        // existing row even if ADD COLUMN throws.
        if (oldVersion < 637) {
            try {
                DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN read integer");
            } catch (Throwable throwable) {
                LogUtils.error(throwable + "", throwable);
            }
            try {
                DBOpenHelper.execSQL(db, "update " + DB_TABLE + " set read = 1");
            } catch (Throwable throwable) {
                LogUtils.error(throwable + "", throwable);
            }
        }

        // These columns are added on every upgrade; each step is wrapped, so an existing column is skipped.
        try {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN cid TEXT");
        } catch (Throwable throwable) {
            LogUtils.error(throwable + "", throwable);
        }
        try {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN ppType TEXT");
        } catch (Throwable throwable) {
            LogUtils.error(throwable + "", throwable);
        }
    }

    /**
     * @param channelVid
     * @return 返回此频道已下载视频总大小
     */
    public static long getDownloadedChannelTotalSize(Context context, String channelVid) {
        long ret = 0;

        try {
            if (null == context || TextUtils.isEmpty(channelVid)) {
                return ret;
            }

            DownloadDatabaseHelper downloadDatabaseHelper = DownloadDatabaseHelper.getInstance(context);
            Cursor cursor = downloadDatabaseHelper.dbOpenHelper.getReadableDatabase().rawQuery("SELECT SUM(total_bytes) AS TotalSize FROM "
                    + DownloadDatabaseHelper.DB_TABLE + " WHERE channel_vid == ?"
                    + " AND control == '3' AND " +
                    "(mimetype is null OR mimetype in ('video/mp4','video/mp4-local','video/virtual') )",
                    new String[]{channelVid});
            // SUM always yields one row. When no rows match, that row holds NULL, which getLong
            // reads as 0.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                ret = cursor.getLong(cursor.getColumnIndexOrThrow("TotalSize"));
            }

            cursor.close();
        } catch (Exception ex) {
        }

        return ret;
    }

    /**
     * 获取下载项
     *
     * @param mContext
     * @param id       查询条件 数据库id
     * @return Cursor
     */
    public static Cursor getCursorById(Context mContext, long id) {
        // id is a long, so concatenating it adds only digits. Only rows with control 1, 2 or 6
        // match. The caller owns the returned Cursor and must close it.
        Cursor ret = null;

        ret = getInstance(mContext).dbOpenHelper.getReadableDatabase()
                .rawQuery("SELECT * FROM downloads WHERE _id = " + id + " AND control IN(6,2,1)", null);

        return ret;
    }

    /**
     * 通过下载链接获取下载项
     *
     * @param mContext
     * @param capsDes  查询条件 下载地址
     * @return Cursor
     */
    public static Cursor getCursorByApkLink(Context mContext, String capsDes) {
        Cursor ret = null;

        // String.valueOf turns a null capsDes into the text "null", so the query then looks for
        // that literal link.
        ret = getInstance(mContext).dbOpenHelper.getReadableDatabase()
                .rawQuery("SELECT * FROM downloads WHERE app_link = ?", new String[]{String.valueOf(capsDes)});

        return ret;
    }

    /**
     * 获取apk下载链接
     *
     * @param cursor
     * @return
     */
    public static String getApkLink(Cursor cursor) {
        String result = null;
        // Moves the cursor to its first row. The method returns null for a null or empty cursor,
        // or when app_link is missing.
        if (null != cursor && cursor.moveToFirst() && !cursor.isClosed()) {
            try {
                result = cursor.getString(cursor.getColumnIndexOrThrow("app_link"));
            } catch (Exception exception) {
                LogUtils.debug("exception ");
            }
        }
        return result;
    }

    /**
     * 更新下载项 ,为此下载项存储的位置
     *
     * @param downloadPosition
     * @return
     */
    public static int updateDownloadPosition(Context mContext, String downloadPosition) {
        // Sets _data to downloadPosition followed by the row's hint, for example "/sdcard/dl/"
        // plus "a.mp4". Only rows with nothing downloaded and control other than 1 are changed.
        // SQLite's || yields NULL when hint is NULL. The method always returns 0.
        SQLiteDatabase SQLD = getInstance(mContext).dbOpenHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        String s = new StringBuilder().append(downloadPosition).toString();
        values.put("_data", s);

        SQLD.execSQL("update downloads set _data= ? || hint  where current_bytes = 0 and control != 1",
                new Object[]{String.valueOf(downloadPosition)});

        return 0;
    }

    /**
     * 根据条件删除
     *
     * @see DBOpenHelper#delete(String, String, String[])
     */
    public int delete(String whereClause, String[] whereArgs) {
        // Every delete overload ends here, with the table fixed to DB_TABLE.
        return dbOpenHelper.delete(DB_TABLE, whereClause, whereArgs);
    }

    /**
     * Any exception is swallowed, so a failed delete is silent.
     */
    public void delete(int id) {
        try {
            delete("_id == ?", new String[]{id + ""});
        } catch (Exception e) {
        }
    }

    public void delete(Cursor cursor) {
        if (cursor != null) {
            // The cursor must already sit on a row that has an _id column. This overload does not
            // catch, so a missing column throws.
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            delete("_id == ?", new String[]{id + ""});
        }
    }

    /**
     * 删除未完成的下载
     */
    @Override
    public void deleteAll() {
        try {
            // Removes rows whose control is not 3 and that are either APK downloads or have no
            // channel_type. Failures are logged, not thrown.
            delete("control != '3' AND (mimetype='application/vnd.android.package-archive' OR channel_type IS NULL)", null);
        } catch (Exception ex) {
            LogUtils.error(ex.toString(), ex);
        }
    }

    /**
     * @see DBOpenHelper#insert(String, ContentValues)
     */
    public long insert(ContentValues values) {
        return dbOpenHelper.insert(DB_TABLE, values);
    }

    /**
     * 根据条件查询数据
     *
     * @see DBOpenHelper#query(String, String[], String, String[], String, String, String)
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Passes null groupBy and having to the six-argument overload.
        return query(projection, selection, selectionArgs, null, null, sortOrder);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy,
                        String having, String sortOrder) {
        return dbOpenHelper.query(DB_TABLE, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    /**
     * 根据条件查询数据
     *
     * @see DBOpenHelper#query(String, String[], String, String[], String, String, String, String)
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy,
                        String having, String sortOrder, String limit) {
        // Same as the overload above, with a row limit string passed through.
        return dbOpenHelper.query(DB_TABLE, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
    }

    /**
     * 注册一个内容观察者
     *
     * @see DBOpenHelper#registerContentObserver(String, ContentObserver)
     */
    public void registerContentObserver(ContentObserver observer) {
        // The observer is registered under the table name, so it follows changes that DBOpenHelper
        // reports for DB_TABLE.
        dbOpenHelper.registerContentObserver(DB_TABLE, observer);
    }

    /**
     * 注销内容观察者
     *
     * @see DBOpenHelper#unregisterContentObserver(ContentObserver)
     */
    public void unregisterContentObserver(ContentObserver observer) {
        dbOpenHelper.unregisterContentObserver(observer);
    }

    /**
     * @see DBOpenHelper#update(String, ContentValues, String, String[])
     */
    public int update(ContentValues values, String selection, String[] selectionArgs) {
        // Returns what DBOpenHelper.update returns for the matched rows of DB_TABLE.
        return dbOpenHelper.update(DB_TABLE, values, selection, selectionArgs);
    }
}
