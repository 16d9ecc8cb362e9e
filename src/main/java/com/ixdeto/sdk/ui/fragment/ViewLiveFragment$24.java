/*
 * Key listener for a dialog. Returning true for the two listed keys stops the dialog's own
 * handling of them, while returning false passes every other key on.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ViewLiveFragment$24 implements DialogInterface.OnKeyListener {
	ViewLiveFragment$24(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;

	public boolean onKey(DialogInterface paramDialogInterface,
			int paramInt, KeyEvent paramKeyEvent) {
		// consume the search (84) and back (4) keys
		if ((paramInt == 84) || (paramInt == 4))
			return true;
		return false;
	}
}
