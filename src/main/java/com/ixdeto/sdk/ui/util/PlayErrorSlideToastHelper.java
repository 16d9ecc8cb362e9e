/*
 * Shows one play-error bar at a time as a PopupWindow at the top of the player's window. The
 * static sShowing field, the main-thread handler and the sRemove runnable are shared by every
 * instance: show first removes any bar already on screen, then posts its own removal after
 * LENGTH_LONG. removeView ends both the timed path and a manual close, and calls onDismiss at most
 * once for the bar it closes. All of this is meant to run on the main thread, where the handler
 * runs sRemove.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.view.NoWifiSlideToastHelper;
import com.ixdeto.sdk.ui.view.SlideToastCallback;

/**
 * The bar that slides in at the top of the player when playing fails; one at a time.
 */
public class PlayErrorSlideToastHelper {
    /**
     * The bar now on screen, or null; it is only set after the popup has really been shown.
     */
    private static PlayErrorSlideToastHelper sShowing;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Runnable sRemove = new Runnable() {
        @Override
        public void run() {
            removeView();
        }
    };
    private final View mView;
    private final SlideToastCallback mCallback;
    private PopupWindow mWindow;

    private PlayErrorSlideToastHelper(Context context, String text, SlideToastCallback callback) {
        mView = LayoutInflater.from(context).inflate(R.layout.lehi_mini_topslide_toas_nowifi, null);
        ((TextView) mView.findViewById(R.id.le_topslide_toast_text)).setText(text);
        // The layout is the no-Wi-Fi bar's; its button is hidden because an error bar offers no
        // action.
        mView.findViewById(R.id.le_topslide_toast_btn).setVisibility(View.GONE);
        mCallback = callback;
    }

    public static PlayErrorSlideToastHelper getToastHelper(Context context, String text, SlideToastCallback callback) {
        return new PlayErrorSlideToastHelper(context, text, callback);
    }

    /** Shows the bar at the top of the window that holds parent, the attached player view. */
    public void show(View parent) {
        // Clears the previous bar and its pending timer first, so two bars never stack and an old
        // timer cannot close the new one early.
        removeView();
        mWindow = new PopupWindow(mView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setAnimationStyle(R.style.leTopSlideToast);
        try {
            // If the window cannot be shown, the popup is dropped and neither the timer nor the
            // callback runs.
            mWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
        } catch (RuntimeException e) {
            mWindow = null;
            return;
        }
        sShowing = this;
        // Auto-hide uses the no-Wi-Fi bar's long duration, so both bars stay up for the same time.
        sHandler.postDelayed(sRemove, NoWifiSlideToastHelper.LENGTH_LONG);
        if (mCallback != null) {
            mCallback.onShow();
        }
    }

    public static void removeView() {
        // Cancels the timer first, so a manual close is not followed by a second, empty removal.
        sHandler.removeCallbacks(sRemove);
        PlayErrorSlideToastHelper showing = sShowing;
        // Cleared before dismissing, so a removeView or show called from onDismiss finds nothing
        // left to close.
        sShowing = null;
        if (showing != null && showing.mWindow != null) {
            showing.mWindow.dismiss();
            if (showing.mCallback != null) {
                showing.mCallback.onDismiss();
            }
        }
    }
}
