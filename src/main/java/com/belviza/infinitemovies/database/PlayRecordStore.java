/*
 * Stores play history in the SQLite table play_record on top of BaseDao, which supplies
 * openDatabase, closeDatabase and post. Reads run inline on the calling thread and build
 * PlayRecord objects from columns read by position, newest id first. Writes are wrapped in a
 * Runnable and handed to post. Every write first deletes any row with the same aid, so records
 * saved here keep one row per aid, and the table is trimmed by its smallest id once it holds 300
 * rows. The is_upload column, '0' or '1', separates records still to be sent to the server from
 * those already sent, and each group can be listed or deleted.
 */
package com.belviza.infinitemovies.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.VideoItem3;
import com.belviza.infinitemovies.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放记录数据库操作类
 */
public class PlayRecordStore extends BaseDao<PlayRecord> {

	private static final String TABLE_NAME = "play_record";

	/**
	 * Names are used in SQL and ContentValues, but reads go by position 1 to 14 in the order aid,
	 * name, url, time, episode, vt, category_name, seekHistory, porder, site, request_type, vid,
	 * is_upload, poster, so the table's column order must keep to that.
	 */
	private static final String COLUMN_ID = "id";

	private static final String COLUMN_NAME = "name";

	private static final String COLUMN_TIME = "time";

	private static final String COLUMN_URL = "url";
	private static final String COLUMN_AID = "aid";

	private static final String COLUMN_EPISODE = "episode";

	private static final String COLUMN_VT = "vt";

	private static final String COLUMN_CATEGORY_NAME = "category_name";
	private static final String COLUMN_SEEK_HISTORY = "seekHistory";
	private static final String COLUMN_PORDER = "porder";
	private static final String COLUMN_SITE = "site";
	private static final String COLUMN_REQUEST_TYPE = "request_type";
	private static final String COLUMN_VID = "vid";
	private static final String COLUMN_IS_UPLOAD = "is_upload";

	private static final String COLUMN_POSTER = "poster";

	public PlayRecordStore(Context context) {
		super(context);
	}

	@Override
	public synchronized void clearAll() {
	}

	/**
	 * 根据aid删除播放记录
	 */
	@Override
	public synchronized void deleteByAid(final String aid) {
		// The aid is bound as a parameter; the formatted string above it is only for the log.
		post(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = openDatabase();
				LogUtil.logError("save", String.format("delete from %s where %s='%s'", TABLE_NAME, COLUMN_AID, aid));
				db.execSQL("delete from " + TABLE_NAME + " where " + COLUMN_AID + "=?", new Object[] { String.valueOf(aid) });

				closeDatabase();
			}
		});
	}

	/**
	 * 获取所有的播放记录，按id降序排列
	 * 
	 * @return
	 */
	public synchronized List<PlayRecord> getAllRecords() {
		List<PlayRecord> list = new ArrayList<PlayRecord>();
		SQLiteDatabase db = openDatabase();
		// Sorting by id descending puts the most recently inserted rows first.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by " + COLUMN_ID + " DESC", null);
		while (cursor.moveToNext()) {
			PlayRecord playRecord = new PlayRecord();
			// url sits at position 3 and time at 4, which is why those two setters read the
			// indexes out of order.
			playRecord.setAid(cursor.getString(1));
			playRecord.setName(cursor.getString(2));
			playRecord.setTime(cursor.getLong(4));
			playRecord.setUrl(cursor.getString(3));
			playRecord.setEpisodeName(cursor.getString(5));
			playRecord.setVt(cursor.getString(6));
			playRecord.setCategoryName(cursor.getString(7));
			playRecord.setSeekHistory(cursor.getLong(8));
			playRecord.setPorder(cursor.getString(9));
			playRecord.setSite(cursor.getString(10));
			playRecord.setRequestType(cursor.getString(11));
			playRecord.setVid(cursor.getString(12));
			playRecord.setIsUpload(cursor.getString(13));
			playRecord.setPoster(cursor.getString(14));
			list.add(playRecord);
		}
		closeDatabase();
		cursor.close();
		return list;
	}

	/**
	 * 保存播放记录，若已存在则更新，若未存在则插入
	 */
	@Override
	public synchronized void save(final PlayRecord record) {
		// Records with a null or empty aid are dropped without any write, because the aid is what
		// identifies a row for replacement and deletion.
		if (!TextUtils.isEmpty(record.getAid())) {
			post(new Runnable() {
				@Override
				public void run() {
					SQLiteDatabase db = openDatabase();
					LogUtil.logError("save", "saving " + record.getAid());
					// Removing the old row and inserting a fresh one turns a repeat save into a
					// replacement instead of a second row.
					db.execSQL("delete from " + TABLE_NAME + " where " + COLUMN_AID + "=?", new Object[] { record.getAid() });
					Cursor cursor = db.rawQuery(String.format("Select * from %s;", TABLE_NAME), null);
					// Example: with 300 rows and a new aid, the delete removes nothing, the count
					// is 300, the smallest id is removed and the insert brings the table back to
					// 300. If the aid was already stored, the count drops to 299 and nothing is
					// trimmed.
					if (cursor.getCount() == 300) {
						// 保持播放记录在300条之内
						db.execSQL("delete from " + TABLE_NAME + " where " + COLUMN_ID + "=(select min(" + COLUMN_ID + ") from " + TABLE_NAME
								+ ")");
					}
					ContentValues cv = new ContentValues();
					cv.put(COLUMN_AID, record.getAid());
					cv.put(COLUMN_NAME, record.getName());
					cv.put(COLUMN_URL, record.getUrl());
					// The stored time is the moment of saving, not the record's own time; saveAll
					// keeps each record's own time instead.
					cv.put(COLUMN_TIME, System.currentTimeMillis());
					cv.put(COLUMN_EPISODE, record.getEpisode());
					cv.put(COLUMN_VT, record.getVt());
					cv.put(COLUMN_CATEGORY_NAME, record.getCategoryName());
					cv.put(COLUMN_SEEK_HISTORY, record.getSeekHistory());
					cv.put(COLUMN_PORDER, record.getPorder());
					cv.put(COLUMN_SITE, record.getSite());
					cv.put(COLUMN_REQUEST_TYPE, record.getRequestType());
					cv.put(COLUMN_VID, record.getVid());
					cv.put(COLUMN_IS_UPLOAD, record.getIsUpload());
					cv.put(COLUMN_POSTER, record.getPoster());
					db.insert(TABLE_NAME, null, cv);
					closeDatabase();
					cursor.close();

				}
			});
		}
	}

	/**
	 * 查询aid为传入值的播放记录，没有则返回null
	 * 
	 * @param aid
	 * @return
	 */
	public synchronized PlayRecord findByAid(String aid) {
		PlayRecord playRecord = new PlayRecord();
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_AID + "=?", new String[] { String.valueOf(aid) });
		// With no match the result is null; with a match only the first row is read.
		if (cursor.getCount() == 0) {
			playRecord = null;
		} else {
			cursor.moveToNext();
			playRecord.setAid(cursor.getString(1));
			playRecord.setName(cursor.getString(2));
			playRecord.setTime(cursor.getLong(4));
			playRecord.setUrl(cursor.getString(3));
			playRecord.setEpisodeName(cursor.getString(5));
			playRecord.setVt(cursor.getString(6));
			playRecord.setCategoryName(cursor.getString(7));
			playRecord.setSeekHistory(cursor.getLong(8));
			playRecord.setPorder(cursor.getString(9));
			playRecord.setSite(cursor.getString(10));
			playRecord.setRequestType(cursor.getString(11));
			playRecord.setVid(cursor.getString(12));
			playRecord.setIsUpload(cursor.getString(13));
			playRecord.setPoster(cursor.getString(14));
		}
		closeDatabase();
		cursor.close();
		return playRecord;

	}

	public synchronized void saveAll(final List<PlayRecord> playRecords) {
		// A null or empty list posts nothing.
		if (playRecords != null && playRecords.size() != 0) {
			post(new Runnable() {
				@Override
				public void run() {
					PlayRecord playRecord;
					SQLiteDatabase db = openDatabase();
					Cursor cursor = db.rawQuery(String.format("Select * from %s;", TABLE_NAME), null);
					// 将列表倒序插入数据库
					for (int i = playRecords.size() - 1; i >= 0; i--) {
						playRecord = playRecords.get(i);
						// Entries that are null or lack an aid are skipped, and the rest of the
						// list is still written.
						if (playRecord == null || TextUtils.isEmpty(playRecord.getAid())) {
							continue;
						}
						db.execSQL("delete from " + TABLE_NAME + " where " + COLUMN_AID + "=?", new Object[] { playRecord.getAid() });
						if (cursor.getCount() == 300) {
							// 保持播放记录在300条之内
							db.execSQL("delete from " + TABLE_NAME + " where " + COLUMN_ID + "=(select min(" + COLUMN_ID + ") from " + TABLE_NAME
									+ ")");
						}
						ContentValues cv = new ContentValues();
						cv.put(COLUMN_AID, playRecord.getAid());
						cv.put(COLUMN_NAME, playRecord.getName());
						cv.put(COLUMN_URL, playRecord.getUrl());
						// Unlike save, this keeps the time carried by the record.
						cv.put(COLUMN_TIME, playRecord.getTime());
						cv.put(COLUMN_EPISODE, playRecord.getEpisode());
						cv.put(COLUMN_VT, playRecord.getVt());
						cv.put(COLUMN_CATEGORY_NAME, playRecord.getCategoryName());
						cv.put(COLUMN_SEEK_HISTORY, playRecord.getSeekHistory());
						cv.put(COLUMN_PORDER, playRecord.getPorder());
						cv.put(COLUMN_SITE, playRecord.getSite());
						cv.put(COLUMN_REQUEST_TYPE, playRecord.getRequestType());
						cv.put(COLUMN_VID, playRecord.getVid());
						cv.put(COLUMN_IS_UPLOAD, playRecord.getIsUpload());
						cv.put(COLUMN_POSTER, playRecord.getPoster());
						db.insert(TABLE_NAME, null, cv);
					}

					closeDatabase();
					cursor.close();
				}
			});
		}

	}

	/**
	 * 查询所有没有上传到服务端的播放记录
	 * 
	 * @return
	 */
	public synchronized List<PlayRecord> getUnuploadedRecords() {
		List<PlayRecord> list = new ArrayList<PlayRecord>();
		SQLiteDatabase db = openDatabase();
		// Only rows whose is_upload is exactly '0' are returned; rows with a null or any other
		// value are left out.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_IS_UPLOAD + "='0'" + " order by " + COLUMN_ID
				+ " DESC", null);
		while (cursor.moveToNext()) {
			PlayRecord playRecord = new PlayRecord();
			playRecord.setAid(cursor.getString(1));
			playRecord.setName(cursor.getString(2));
			playRecord.setTime(cursor.getLong(4));
			playRecord.setUrl(cursor.getString(3));
			playRecord.setEpisodeName(cursor.getString(5));
			playRecord.setVt(cursor.getString(6));
			playRecord.setCategoryName(cursor.getString(7));
			playRecord.setSeekHistory(cursor.getLong(8));
			playRecord.setPorder(cursor.getString(9));
			playRecord.setSite(cursor.getString(10));
			playRecord.setRequestType(cursor.getString(11));
			playRecord.setVid(cursor.getString(12));
			playRecord.setIsUpload(cursor.getString(13));
			playRecord.setPoster(cursor.getString(14));
			list.add(playRecord);
		}
		closeDatabase();
		cursor.close();
		return list;
	}

	/**
	 * 删除已上传到服务端的播放记录
	 */
	public synchronized void deleteUploaded() {
		post(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = openDatabase();
				// The formatted value 1 becomes the string '1' in the SQL, matching the upload
				// flag stored as text.
				db.execSQL(String.format("delete from %s where %s='%s'", TABLE_NAME, COLUMN_IS_UPLOAD, 1));

				closeDatabase();
			}
		});
	}

	/** The newest records, uploaded or not, at most limit of them. */
	public synchronized List<PlayRecord> getRecords(int limit) {
		List<PlayRecord> all = getAllRecords();
		// Example: with 8 records and a limit of 5, a copy of the first 5 is returned; with 3
		// records the full list is returned. A negative limit always yields an empty list through
		// Math.max.
		return all.size() > limit ? new ArrayList<PlayRecord>(all.subList(0, Math.max(limit, 0))) : all;
	}

	public synchronized List<PlayRecord> getUploadedRecords(int limit) {
		List<PlayRecord> list = new ArrayList<PlayRecord>();
		SQLiteDatabase db = openDatabase();
		// Uploaded rows come newest first; the loop stops reading once limit rows are collected,
		// so a limit of 0 or below returns an empty list.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_IS_UPLOAD + "='1'" + " order by " + COLUMN_ID
				+ " DESC", null);
		int i = 0;
		while (cursor.moveToNext()) {
			if (i < limit) {
				i++;
				PlayRecord playRecord = new PlayRecord();
				playRecord.setAid(cursor.getString(1));
				playRecord.setName(cursor.getString(2));
				playRecord.setTime(cursor.getLong(4));
				playRecord.setUrl(cursor.getString(3));
				playRecord.setEpisodeName(cursor.getString(5));
				playRecord.setVt(cursor.getString(6));
				playRecord.setCategoryName(cursor.getString(7));
				playRecord.setSeekHistory(cursor.getLong(8));
				playRecord.setPorder(cursor.getString(9));
				playRecord.setSite(cursor.getString(10));
				playRecord.setRequestType(cursor.getString(11));
				playRecord.setVid(cursor.getString(12));
				playRecord.setIsUpload(cursor.getString(13));
				playRecord.setPoster(cursor.getString(14));
				list.add(playRecord);
			} else {
				break;
			}
		}
		closeDatabase();
		cursor.close();
		return list;
	}

	/**
	 * 删除列表中的播放记录
	 */
	public synchronized void deleteAll(final List<PlayRecord> playRecords) {
		if (playRecords != null) {
			post(new Runnable() {
				@Override
				public void run() {
					SQLiteDatabase db = openDatabase();
					int i = 0;
					while (i < playRecords.size()) {
						// Null entries and entries without an aid are skipped without stopping the
						// loop; an empty list still opens and closes the database.
						if (playRecords.get(i) == null || TextUtils.isEmpty(playRecords.get(i).getAid())) {
							i++;
							continue;
						}
						db.execSQL("delete from " + TABLE_NAME + " where " + COLUMN_AID + "=?", new Object[] { playRecords.get(i).getAid() });
						i++;
					}
					closeDatabase();
				}
			});

		}

	}

	public synchronized List<String> getAidsWithoutPoster() {
		List<PlayRecord> playRecords = getAllRecords();
		List<String> unPostered = new ArrayList<String>();
		for (PlayRecord record : playRecords) {
			// TextUtils.isEmpty treats both a null poster and an empty one as missing; the aids
			// keep the newest-first order of getAllRecords.
			if (record != null && TextUtils.isEmpty(record.getPoster())) {
				unPostered.add(record.getAid());
			}
		}
		return unPostered;
	}

	public List<String> getUnsyncedIds() {
		// Gives the same result as getAidsWithoutPoster.
		return getAidsWithoutPoster();
	}

	/**
	 * 更新海报
	 */
	public void updatePoster(final VideoItem3 video) {
		post(new Runnable() {

			@Override
			public void run() {
				SQLiteDatabase db = openDatabase();
				ContentValues values = new ContentValues();
				values.put(COLUMN_POSTER, video.getPoster());
				// Only the poster column of rows matching the video's aid changes; if no row has
				// that aid, nothing is written.
				db.update(TABLE_NAME, values, "aid=?", new String[] { video.getAid() });
				closeDatabase();
			}
		});
	}

}
