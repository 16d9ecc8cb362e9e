/*
 * Contract a module implements so a shared helper can open its SQLite database: where the database
 * lives, which cursor factory and version to use, and the open, create and upgrade hooks.
 */
package com.letv.component.core.database;

import android.database.sqlite.SQLiteDatabase;

/** What LetvDataBaseHelper asks of a module's database: its name, version and schema. */
public interface IDatabaseHelperAgent {

    public String getDBName();

    public String getDBPath();

    public SQLiteDatabase.CursorFactory getCurorFactory();

    public int getDBVersion();

    public void onOpen(SQLiteDatabase db);

    public void onCreate(SQLiteDatabase db);

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
