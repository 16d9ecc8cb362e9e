/*
 * Timer task that grabs a frame from the recorder, saves it under FILE_NAME and uploads it as the
 * cover for roomId. The value returned by the upload is stored in thumbnailFileName.
 */
package com.ixdeto.sdk.ui.fragment;

import android.graphics.Bitmap;

import com.ixdeto.sdk.ui.util.CoverUtil;
import com.ixdeto.sdk.core.util.DebugLog;

import java.util.TimerTask;

class StartLiveFragment$4 extends TimerTask {
    final StartLiveFragment fragment;

    StartLiveFragment$4(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // Runs on the Timer's own thread. A null recorderController skips the whole capture, so
        // nothing is saved or uploaded on that tick.
        if (this.fragment.recorderController != null) {
            Bitmap bitmap = this.fragment.recorderController.getScreenShot();
            this.fragment.saveBitmap(bitmap, StartLiveFragment.FILE_NAME);
            DebugLog.log("UploadCover", "bitmap is " + bitmap + ",roomId is " + this.fragment.roomId);
            this.fragment.thumbnailFileName = CoverUtil.uploadCoverBitmap(this.fragment.getActivity(), bitmap, this.fragment.roomId);
        }
    }
}
