/*
 * Adapts SQLiteOpenHelper to a DatabaseTask: the task supplies the database name and version to
 * the constructor, and each create, upgrade and open callback is forwarded to it when a task is
 * present.
 */
package com.f.a.a.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private DatabaseTask config;

	public DatabaseHelper(Context context, DatabaseTask config) {
		// The cursor factory is passed as null, so the task's getCursorFactory is not consulted
		// when the helper opens the file.
		super(context, config.getDatabaseName(), null, config.getVersion());
		this.config = config;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (config != null) {
			config.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (config != null) {
			config.onUpgrade(db, oldVersion, newVersion);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (config != null) {
			config.onOpen(db);
		}
	}
}
