/*
 * Base activity that adds itself to the application singleton on creation and, between resume and
 * stop, listens for connectivity changes and a custom storage-full broadcast. Connectivity
 * broadcasts recompute a network state and save it in the "priornetstate" preferences, where the
 * next broadcast reads it back as the prior state. The storage-full broadcast shows a dialog
 * through DialogHelper. onResume registers the receiver and onStop unregisters it; registering
 * always unregisters first, so at most one receiver is held.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.utils.DialogHelper;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.NetworkUtils2;

public class BaseSecondaryActivity extends BaseActionBarActivity {

    /**
     * Log tag, used only when an unregister of a receiver that is no longer registered is ignored.
     */
    private String logTag = "BaseSecondaryActivity";
    /**
     * The receiver registered by the last registerNetworkReceiver call; null once it has been
     * unregistered.
     */
    private ConnectivityReceiver connectivityReceiver;

    @Override
    public void onLeavePage() {
    }

    @Override
    public void onEnterPage() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MoviesApplication.getInstance().addActivity(this);

    }

    protected void registerNetworkReceiver() {
        // Dropping the previous receiver first keeps a second call from leaving an older
        // registration behind.
        unregisterNetworkReceiver();
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.kuaikan.SDCARDNOSPACE");
        registerReceiver(connectivityReceiver, filter);
    }

    protected void unregisterNetworkReceiver() {
        if (connectivityReceiver != null) {
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (IllegalArgumentException e) {
                // Only the "not registered" IllegalArgumentException is logged and ignored; any
                // other is rethrown to the caller.
                if (e.getMessage().contains("Receiver not registered")) {
                    LogUtil.logError(logTag,
                            "!!!!!!!!!!!!!!!!!ignore incorrect unregisterCheckNetwork!!!!!!!!!!!!!!!!!");
                } else {
                    throw e;
                }
            }
            // Cleared even when the unregister failed, so later calls skip the unregister.
            connectivityReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume registers a fresh receiver; one still registered from an earlier resume
        // (paused but not stopped) is unregistered first.
        registerNetworkReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop rather than onPause keeps broadcasts arriving while the activity
        // is paused but still visible.
        unregisterNetworkReceiver();
    }

    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction()
                        .equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // The prior state defaults to 2 when nothing has been saved yet; the state
                    // returned by getNetState is written back so the next broadcast is compared
                    // against it.
                    SharedPreferences priorNetState = getSharedPreferences(
                            "priornetstate", MODE_PRIVATE);
                    int priorState = priorNetState.getInt(
                            "netstate",
                            2);
                    int curState = NetworkUtils2.getNetState(intent, priorState);
                    SharedPreferences.Editor editor = priorNetState.edit();
                    editor.putInt("netstate", curState);
                    editor.commit();
                }
                // A separate check rather than an else, so each broadcast is tested against both
                // actions.
                if (intent.getAction().equals("com.kuaikan.SDCARDNOSPACE")) {
                    DialogHelper.createWith(BaseSecondaryActivity.this)
                            .showSdcardFullDialog();
                }
            }
        }
    }

}
