/*
 * Opens the database helper with the upgrade agent, which must create the upgrade_apkinfo table.
 * The test stores one row, then calls onUpgrade from version 1 to 2 and expects the table to still
 * exist but be empty.
 */
package com.letv.component.core.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.letv.component.upgrade.core.db.LetvDataBaseHelperAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LetvDataBaseHelperTest {

    @Test
    public void agentCreatesUpgradeTablesAndUpgradeWipesThem() {
        LetvDataBaseHelper helper = new LetvDataBaseHelper(RuntimeEnvironment.getApplication(), new LetvDataBaseHelperAgent());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues();
        // Every column gets the text "x", and insertOrThrow fails the test if any column is
        // missing. SQLite's type affinity accepts text in a column of any declared type.
        for (String column : new String[] { "id", "url", "directory", "name", "created", "elapsed_time" }) {
            row.put(column, "x");
        }
        db.insertOrThrow("upgrade_apkinfo", null, row);
        assertEquals(1, count(db));

        // onUpgrade is called directly with versions 1 and 2. count must still find the table
        // afterwards, so the upgrade recreates it rather than only dropping it.
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, count(db));
        helper.close();
    }

    private static int count(SQLiteDatabase db) {
        Cursor c = db.rawQuery("select count(*) from upgrade_apkinfo", null);
        // count(*) always yields exactly one row, even on an empty table, but the cursor must be
        // moved onto it before getInt.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
