/*
 * Offers a full-screen rating prompt in a PopupWindow with three choices: open the app store page,
 * open the feedback screen, or close. The constructor builds the popup and wires the buttons at
 * once. show displays it only when the downloader reports state 3, and then waits for the UI queue
 * to go idle first. Each choice dismisses the popup before acting.
 */
package com.belviza.infinitemovies.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.belviza.infinitemovies.manager.Downloader;
import com.belnodex.video.R;

public class ScorePopup {
    private PopupWindow popupWindow;
    private View contentView;
    private View anchorView;
    private TextView scoreButton;
    private TextView adviceButton;
    private TextView noButton;
    private Context context;

    public ScorePopup(Context context,View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        initPopup();
    }

    public void initPopup() {
        contentView = LayoutInflater.from(context).inflate(R.layout.scorepop,null);
        // The popup fills the screen. An alpha of 150 out of 255 keeps the layout's background
        // partly see-through over the anchor window.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.getBackground().setAlpha(150);
        if (popupWindow != null) {
            popupWindow.setFocusable(true);
            // A non-null background drawable is what lets a focusable, outside-touchable popup
            // close on outside taps and the back key on older platform versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
        }
        bindButtons();
    }

    public void show() {
        try {
            if (Downloader.getInstance().getState() == 3) {
                // The idle handler defers showing until the queue has no pending work, so the
                // anchor view is attached and has a window token. Returning false removes the
                // handler after one run. Looper.myQueue needs a looper on the calling thread.
                android.os.Looper.myQueue()
                        .addIdleHandler(new android.os.MessageQueue.IdleHandler() {
                            @Override
                            public boolean queueIdle() {
                                try {
                                    popupWindow.showAtLocation(anchorView,
                                            android.view.Gravity.CENTER, 0, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindButtons() {
        scoreButton = (TextView) contentView.findViewById(R.id.go_score);
        adviceButton = (TextView) contentView.findViewById(R.id.go_advice);
        noButton = (TextView) contentView.findViewById(R.id.no);
        scoreButton.setOnClickListener(clickListener);
        adviceButton.setOnClickListener(clickListener);
        noButton.setOnClickListener(clickListener);
    }

    /**
     * Initialised as a field, so it already exists when the constructor runs bindButtons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.go_score:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    try {
                        // Opens the store listing for this app's own package. The new-task flag
                        // lets a non-activity context start it, and failures such as no store
                        // being installed are caught and only logged.
                        Uri uri = Uri.parse("market://details?id="
                                + context.getPackageName());
                        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(goMarket);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.go_advice:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    FeedbackAPI.openFeedbackActivity(context);
                    break;
                case R.id.no:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
            }
        }
    };
}
