/*
 * Starts a DAU report through the DatabaseTask singleton and sends each outcome (success, failure
 * or a thrown error) to the log and to an "ir_dau" custom event with an err_code.
 */
package com.tencent.qqlive.mediaplayer.dau;

import android.content.Context;

import cn.dau.sdk.report.DatabaseTask;
import cn.dau.sdk.report.ReportCallback;

import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.report.CustomEventReporter;

public class DauReporter {
	/**
	 * Shared by every start call: success reports err_code 0, and failure reports -20001 with the
	 * callback's message as err_desc.
	 */
	private static ReportCallback dauCallback = new ReportCallback() {

		@Override
		public void reportSuccess() {
			Logger.log("IRuiDauReport.java",
					0, 40, "MediaPlayerMgr", "IRDau report success");
			CustomEventReporter.reportEvent("ir_dau", "err_code",
					String.valueOf(0));

		}

		@Override
		public void reportFail(String errorMsg) {
			Logger.log("IRuiDauReport.java",
					0, 20, "MediaPlayerMgr", "IRDau report fail");
			CustomEventReporter.reportEvent("ir_dau", "err_code",
					String.valueOf(-20001), "err_desc", errorMsg);
		}

		@Override
		public void preReport() {
			Logger.log("IRuiDauReport.java",
					0, 40, "MediaPlayerMgr", "IRDau prereport");
		}
	};

	public static void start(Context context) {
		// Catching Throwable keeps any error from startReport away from the caller and reports it
		// like a callback failure, with ex.toString() as err_desc.
		try {
			DatabaseTask.getInstance().startReport(context, dauCallback);
		} catch (Throwable ex) {
			Logger.log("IRuiDauReport.java",
					0, 20, "MediaPlayerMgr", "IRDau report throw exception!" + ex.toString());
			CustomEventReporter.reportEvent("ir_dau", "err_code",
					String.valueOf(-20001), "err_desc", ex.toString());
		}
	}
}
