/*
 * Key handler for the mobile-network dialog; only the back key gets special handling.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back closes the mobile-network dialog without adding anything.
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {

	private final AddDownLoadActivity activity;

	DialogKeyListener(AddDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			// Returning true consumes the back key. Other keys return false, so the dialog handles
			// them as usual.
			return true;
		}
		return false;
	}
}
