/*
 * Dialog button handler that marks the right button, clears the fragment's dialog state, dismisses
 * the dialog and finishes the hosting activity.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.DialogInterface;

class ViewLiveFragment$23 implements DialogInterface.OnClickListener {
	ViewLiveFragment$23(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		fragment.builder.setButtonsBg("right", true);
		fragment.isShowingDialog = false;
		paramDialogInterface.dismiss();
		fragment.customDialog = null;
		fragment.getActivity().finish();
	}
}
