/*
 * Contract driven by DatabaseHelper: name and version choose the database file and schema level,
 * and the three hooks receive the live handle.
 */
package com.f.a.a.database;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseTask {
	public String getTag();

	public int getVersion();

	public String getDatabaseName();

	public SQLiteDatabase.CursorFactory getCursorFactory();

	public void onCreate(SQLiteDatabase db);

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public void onOpen(SQLiteDatabase db);
}
