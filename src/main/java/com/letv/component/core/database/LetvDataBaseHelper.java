/*
 * Opens an SQLite database whose name and version come from an agent, and forwards the create,
 * upgrade and open callbacks to that agent so the schema logic lives there.
 */
package com.letv.component.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LetvDataBaseHelper extends SQLiteOpenHelper {

	private IDatabaseHelperAgent mDBAgent;

	public LetvDataBaseHelper(Context context,IDatabaseHelperAgent dbAgent) {
		// The agent is read here before it is stored, so it must be non-null at construction.
		super(context, dbAgent.getDBName(), null, dbAgent.getDBVersion());
		mDBAgent = dbAgent;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if(mDBAgent != null)
			mDBAgent.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(mDBAgent != null)
			mDBAgent.onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onOpen(SQLiteDatabase db){
		super.onOpen(db);
		if(mDBAgent != null)
			mDBAgent.onOpen(db);
	}

}
