/*
 * Creates and migrates the app's SQLite file, which holds four tables: favorite, play_record,
 * search_record and download_playrecord. A fresh install runs onCreate. An older file runs
 * onUpgrade, which chains the migration steps through switch fall-through so they reach version
 * 16. The DAOs read rows by column position, so the column order set here and in the migrations is
 * part of their contract.
 */
package com.belviza.infinitemovies.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {  
     private static final String databaseName = "infinitemovie" + ".db";  
     /**
      * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each new
      * version needs its own case above default, or existing files lose all their tables.
      */
     private static final int databaseVersion = 16;
     /**
      * Shared by onCreate, createDownloadTable and recreateDownloadTable. DownloadRecordDao reads
      * columns 1 to 11 by index, and recreateDownloadTable copies rows with SELECT *, so the order
      * of columns here must stay fixed.
      */
     private final String createDownloadTableSql = "CREATE TABLE IF NOT EXISTS download_playrecord (" +
             "id integer primary key autoincrement," +
             "aid text not null, " +
             "name text, " +
             "url text, " +
             "time long," +
             "episode text," +
             "vt text, " +
             "category_name text," +
             "seekHistory long," +
             "porder text, " +
             "site text," +
             "request_type text)";
     /**
      * The play_record steps reuse this prefix via replace("favorite", "play_record"), which gives
      * "ALTER TABLE play_record ADD COLUMN ".
      */
     private final String addColumnSqlPrefix = "ALTER TABLE favorite ADD COLUMN ";
     public DatabaseHelper(Context context) {  
         super(context, databaseName, null, databaseVersion);  
     }  
   
     @Override  
     public void onCreate(SQLiteDatabase db) {
         // Column positions 1 to 10 (aid through poster) are what FavoriteDao reads by index.
         // Because aid is unique, each video has at most one favorite row.
         db.execSQL("CREATE TABLE IF NOT EXISTS favorite ("  +
                 "id integer primary key autoincrement," +
                 "aid text unique, " +
                 "name text, " +
                 "desc text, " +
                 "vt text, " +
                 "src text, " +
                 "nowepisode text, " +
                 "isend text,"+
                 "latestepisode text, " +
                 "favorite_time long, " +
                 "poster text)");
         db.execSQL("CREATE TABLE IF NOT EXISTS play_record ("  +
                         "id integer primary key autoincrement," +
                         "aid text unique, " +
                         "name text, " +
                         "url text, " +
                         "time long," +
                         "episode text," +
                         "vt text, " +
                         "category_name text," +
                         "seekHistory long," +
                         "porder text, " +
                         "site text," +
                         "request_type text, " +
                         "vid text, " +
                         "is_upload text, " +
                         "poster text)");
         // Because name is unique, the same search text can be stored only once.
         db.execSQL("CREATE TABLE IF NOT EXISTS search_record (" +
                 "id integer primary key autoincrement, " +
                 "name text unique)");
         db.execSQL(createDownloadTableSql);
     }


     @Override  
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         // No case has a break before 16, so each listed version runs its own step and every later
         // one. For example, oldVersion 13 runs addPlayRecordVidColumns, recreateDownloadTable,
         // addFavoriteTimeColumn, addFavoritePosterColumn and addPlayRecordPosterColumn, then
         // stops at case 16.
         switch (oldVersion) {
             case 2:
                 upgradeFromVersion2(db);
             case 10:
                 createDownloadTable(db);
             case 11:
                 addEpisodeColumns(db);
             case 12:
                 addLatestEpisodeColumn(db);
             case 13:
                 addPlayRecordVidColumns(db);
             case 14:
                 recreateDownloadTable(db);
                 addFavoriteTimeColumn(db);
             case 15:
                 addFavoritePosterColumn(db);
                 addPlayRecordPosterColumn(db);
             case 16:
                 break;
             // Any version not listed, such as 1 or 3 through 9, drops all four tables and
             // rebuilds them empty, so all stored data is lost.
             default:
                 db.execSQL("DROP TABLE IF EXISTS favorite;");
                 db.execSQL("DROP TABLE IF EXISTS play_record;");
                 db.execSQL("DROP TABLE IF EXISTS search_record;");
                 db.execSQL("DROP TABLE IF EXISTS download_playrecord;");
                 onCreate(db);
                 break;
         }
     }

     private void addPlayRecordPosterColumn(SQLiteDatabase db) {
         db.execSQL(addColumnSqlPrefix.replace("favorite", "play_record") + "poster text");
     }

     private void addFavoritePosterColumn(SQLiteDatabase db) {
         db.execSQL(addColumnSqlPrefix + "poster text");
     }

     private void addFavoriteTimeColumn(SQLiteDatabase db) {
         db.execSQL(addColumnSqlPrefix + "favorite_time long");
     }

     /**
      * Uses rename, create, copy and drop, because the table is rebuilt with the current
      * definition while keeping its rows. The SELECT * copy needs the old table to have the same
      * number and order of columns as the new one.
      */
     private void recreateDownloadTable(SQLiteDatabase db) {
         db.execSQL("ALTER TABLE download_playrecord RENAME TO download_playrecord_old");
         db.execSQL(createDownloadTableSql);
         db.execSQL("INSERT INTO download_playrecord SELECT * FROM download_playrecord_old");
         db.execSQL("DROP TABLE download_playrecord_old");
     }

     private void addPlayRecordVidColumns(SQLiteDatabase db) {
         db.execSQL(addColumnSqlPrefix.replace("favorite", "play_record") + "vid text");
         db.execSQL(addColumnSqlPrefix.replace("favorite", "play_record") + "is_upload text");
     }

     private void createDownloadTable(SQLiteDatabase db) {
         db.execSQL(createDownloadTableSql);
     }

     /**
      * Rebuilds favorite with six columns and copies only aid, name, vt and src, so desc starts as
      * null for the old rows. It then adds five columns to play_record.
      */
     private void upgradeFromVersion2(SQLiteDatabase db) {
         db.execSQL("ALTER TABLE favorite RENAME TO favoriteOld;");
         db.execSQL("CREATE TABLE favorite (id integer primary key autoincrement,aid text unique, name text, desc text, vt text, src text)");
         db.execSQL("INSERT INTO favorite (aid,name,vt,src) SELECT aid,name,vt,src FROM favoriteOld");
         db.execSQL("DROP TABLE favoriteOld;");
         db.execSQL(addColumnSqlPrefix.replace("favorite", "play_record") + "category_name text");
         db.execSQL(addColumnSqlPrefix.replace("favorite", "play_record") + "seekHistory long");
         db.execSQL(addColumnSqlPrefix.replace("favorite", "play_record") + "porder text");
         db.execSQL(addColumnSqlPrefix.replace("favorite", "play_record") + "site text");
         db.execSQL(addColumnSqlPrefix.replace("favorite", "play_record") + "request_type text");
     }

    public void addEpisodeColumns(SQLiteDatabase db) {
        db.execSQL(addColumnSqlPrefix + "nowepisode text");
        db.execSQL(addColumnSqlPrefix + "isend text");
    }
    public void addLatestEpisodeColumn(SQLiteDatabase db) {
        db.execSQL(addColumnSqlPrefix + "latestepisode text");
    }
}
