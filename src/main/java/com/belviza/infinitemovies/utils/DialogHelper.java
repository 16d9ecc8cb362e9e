/*
 * Builds the app's alert dialogs on a given activity: storage-full and mobile-network notices, a
 * generic tip, and play questions whose buttons call back into the play controllers. Instances
 * come only from createWith and keep that activity, so their dialogs must be shown while it is
 * alive. showTipDialog is static and returns its dialog for the caller to keep.
 */
package com.belviza.infinitemovies.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belnodex.video.R;
import com.belviza.infinitemovies.ui.activity.play.PlayLiveController;
import com.belviza.infinitemovies.ui.activity.play.PlayMediaController;

/**
 * The app's small confirm and tip dialogs.
 */
public class DialogHelper {

    private final Activity activity;

    private DialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new helper on each call; the helper keeps no state besides the activity.
     */
    public static DialogHelper createWith(Activity activity) {
        return new DialogHelper(activity);
    }

    /** the download storage is full */
    public void showSdcardFullDialog() {
        // A null listener on the button just closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.sdcard_full_tip)
                .setPositiveButton(R.string.download_sure, null)
                .show();
    }

    /** on a mobile network: download the lite app anyway? */
    public void showLiteMobileNetDialog(final Context context) {
        // The dialog is built on the helper's activity, while the install uses the context passed
        // in. Cancel only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.lite_mobile_net_tip)
                .setPositiveButton(R.string.download_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LiteAppHelper.getInstance().installLiteApp(context);
                    }
                })
                .setNegativeButton(R.string.download_cancel, null)
                .show();
    }

    public static AlertDialog showTipDialog(Activity activity, int messageId, boolean cancelable,
                                            DialogInterface.OnClickListener onClick, DialogInterface.OnKeyListener onKey) {
        // The key listener sees keys such as back before the dialog handles them, which lets a
        // non-cancelable dialog still react to back. The dialog is returned so the caller can
        // dismiss it later.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.download_sure, onClick)
                .setOnKeyListener(onKey)
                .create();
        dialog.show();
        return dialog;
    }

    /** on a mobile network while a video plays: go on playing or leave the screen */
    public void showFullscreenCheckNet(final PlayMediaController ctrl, String text) {
        // Not cancelable, so back or an outside tap cannot close it. Go on clears the controller's
        // pause flag and then resumes it; quit finishes the helper's activity. The text passes
        // through Html.fromHtml, so it may carry simple markup.
        new AlertDialog.Builder(activity)
                .setMessage(android.text.Html.fromHtml(text))
                .setCancelable(false)
                .setPositiveButton(R.string.play_go_on, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ctrl.setmIsPause(false);
                        ctrl.onResume();
                    }
                })
                .setNegativeButton(R.string.play_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /** a live channel's question (e.g. on a mobile network): go on watching or leave */
    public void showPlayLiveDialog(final PlayLiveController ctrl, boolean cancelable, boolean quitOnly, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setCancelable(cancelable)
                .setNegativeButton(R.string.play_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ctrl.exitNormal();
                    }
                });
        // With quitOnly, just the quit button is added, so the only way out is exitNormal. With
        // cancelable false as well, even back cannot dismiss the dialog.
        if (!quitOnly) {
            builder.setPositiveButton(R.string.play_go_on, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ctrl.onResume();
                }
            });
        }
        builder.show();
    }
}
