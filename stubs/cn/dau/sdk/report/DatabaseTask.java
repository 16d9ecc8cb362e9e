// Stand-in for the DAU (daily active users) SDK: no collector is called; the day of the last
// report is kept, so a report is made at most once a day.
package cn.dau.sdk.report;

import android.content.Context;
import android.content.SharedPreferences;

public class DatabaseTask {
	private static DatabaseTask instance = null;

	public static synchronized DatabaseTask getInstance() {
		if (instance == null) {
			instance = new DatabaseTask();
		}
		return instance;
	}

	public void startReport(Context context, ReportCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences("dau_sdk", Context.MODE_PRIVATE);
		long day = System.currentTimeMillis() / 86400000L;
		if (prefs.getLong("last_day", -1) == day) {
			return;
		}
		callback.preReport();
		prefs.edit().putLong("last_day", day).commit();
		callback.reportSuccess();
	}
}
