/*
 * Supplies the database name, version and schema for the upgrade component's SQLite store through
 * the IDatabaseHelperAgent callbacks. onCreate builds one table of download records and one table
 * of byte-range sections that point back to a record by its _id. onUpgrade drops both tables and
 * rebuilds them, so all stored rows are lost on an upgrade.
 */
package com.letv.component.upgrade.core.db;

import android.database.sqlite.SQLiteDatabase;

import com.letv.component.core.database.IDatabaseHelperAgent;
import com.letv.component.utils.DebugLog;

/**
 * 此类主要处理数据库创建与更新
 */
public class LetvDataBaseHelperAgent implements IDatabaseHelperAgent {
    /**
     * Not final, so other code can reassign the name before getDBName reads it.
     */
    public static String DATABASE_NAME = "letv_upgrade.db";
    public static final String AUTHORITY = "com.letv.component.upgrade";

    public static final int DATABASE_VERSION = 1;
    
    @Override
    public String getDBName() {
        return DATABASE_NAME;
    }

    @Override
    public String getDBPath() {
        return null;
    }

    @Override
    public SQLiteDatabase.CursorFactory getCurorFactory() {
        return null;
    }

    @Override
    public int getDBVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

    /**
     * Byte counts and times are kept as text columns, and each section row holds one byte range of
     * a download, linked through download_id.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // 创建下载记录表
        db.execSQL("create table upgrade_apkinfo(" + "_id integer primary key autoincrement, "
                + "id text not null, " + "url text not null, " + "directory text not null, "
                + "name text not null, " + "created text not null, "
                + "elapsed_time text not null, " + "downloaded text," + "total text,"
                + "threads int," + "state int,"+"install_type int);");
        DebugLog.log("LepaiDatebaseHelperAgent", "创建DownloadsTable表成功");

        // 创建下载分块表
        db.execSQL("create table upgrade_section_info(" + "_id integer primary key autoincrement, "
                + "first_byte text not null, " + "last_byte text not null, "
                + "downloaded text not null, " + "download_id integer not null, "
                + "FOREIGN KEY(download_id) REFERENCES upgrade_apkinfo(_id));");
        DebugLog.log("LepaiDatebaseHelperAgent", "创建ThreadsTable表成功");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped whatever oldVersion and newVersion are.
        db.execSQL("DROP TABLE IF EXISTS upgrade_apkinfo");
        db.execSQL("DROP TABLE IF EXISTS upgrade_section_info");
        onCreate(db);
    }
}
