/*
 * Creates and keeps the schema of the event database at version 1: an events table with an index
 * on status, a config table and a user table. Upgrades only log. A downgrade reports error 7001
 * and rebuilds every table empty inside one transaction.
 */
package com.tencent.odk.player.client.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.odk.player.client.service.error.ErrorReporter;
import com.tencent.odk.player.client.util.PlayerLog;

/**
 * Database helper for the local event store.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private String dbName = "";
	private Context appContext = null;

	public DatabaseHelper(Context context, String dbName) {
		// Version 1 is passed to SQLiteOpenHelper. Opening a file that stores a higher version
		// triggers onDowngrade.
		super(context, dbName, null, 1);
		this.dbName = dbName;
		appContext = context.getApplicationContext();
	}

	@Override
	public synchronized void close() {
		super.close();
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// The "if not exists" clauses let onDowngrade call onCreate again right after dropping the
		// tables.
		db.execSQL("create table if not exists events(event_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, content TEXT, status INTEGER, send_count INTEGER, timestamp LONG)");
		db.execSQL("CREATE INDEX if not exists status_idx ON events(status)");
		db.execSQL("create table if not exists config(type INTEGER PRIMARY KEY NOT NULL, content TEXT, md5sum TEXT, version INTEGER)");
		db.execSQL("create table if not exists user(uid TEXT PRIMARY KEY, user_type INTEGER, app_ver TEXT, ts LONG)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
		PlayerLog.info("upgrade DB from oldVersion " + oldVersion + " to newVersion " + newVersion);

	}

	//DB 降级策略：删除表，重新建表
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		ErrorReporter.report(appContext, null, 7001,
				"db downgrade oldver = " + oldVersion + " new version = " + newVersion);
		// If any statement throws, setTransactionSuccessful is skipped and endTransaction rolls
		// back the drops, so the old tables remain.
		try {
			db.beginTransaction();
			dropAllTables(db);
			onCreate(db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	private void dropAllTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS events ");
		db.execSQL("DROP TABLE IF EXISTS config ");
		db.execSQL("DROP TABLE IF EXISTS user ");
		// the index is already gone together with the events table
		db.execSQL("DROP INDEX IF EXISTS status_idx ");
	}

}
