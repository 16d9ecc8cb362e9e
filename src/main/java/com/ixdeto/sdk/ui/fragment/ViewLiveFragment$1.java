/*
 * Listens for broadcast intents for the ViewLiveFragment it is built with, and checks for a
 * non-null intent whose action equals the order-remind action string.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ViewLiveFragment$1 extends BroadcastReceiver {
	final ViewLiveFragment fragment;

	ViewLiveFragment$1(ViewLiveFragment paramViewLiveFragment) {
		super();
		fragment = paramViewLiveFragment;
	}

	public void onReceive(Context paramContext, Intent paramIntent) {
		if ((paramIntent != null)
				&& (paramIntent.getAction().equals("com.letv.whatslive.orderremind")))
			;
	}
}
