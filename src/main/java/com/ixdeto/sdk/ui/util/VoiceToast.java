/*
 * Keeps at most one custom-view toast on screen, centred and long, and lets the caller swap the
 * icon and text of its view while it shows. show replaces any earlier toast, updateView does
 * nothing after close, and close may be called any number of times.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.ixdeto.sdk.ui.view.VoiceToastView;

/**
 * The toast shown while a voice message is recorded.
 */
public class VoiceToast {
    private final Context mContext;
    private Toast mToast;
    private VoiceToastView mView;

    public VoiceToast(Context context) {
        mContext = context;
    }

    public void show(VoiceToastView view) {
        // Cancels a toast still up from an earlier show, so two never overlap.
        close();
        mView = view;
        mToast = new Toast(mContext);
        mToast.setView(view);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * New icon and text; -1 keeps no text.
     */
    public void updateView(int icoId, int strId) {
        if (mView != null) {
            // -1 is a sentinel: the text is set to an empty string instead of being looked up as a
            // resource id.
            if (strId == -1) {
                mView.setData(icoId, "");
            } else {
                mView.setData(icoId, strId);
            }
        }
    }

    public void close() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        // Cleared even when no toast exists, so later updateView calls are ignored.
        mView = null;
    }
}
