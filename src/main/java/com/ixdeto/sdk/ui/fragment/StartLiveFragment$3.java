/*
 * Tracks device tilt for the live-start fragment by sorting each sensor reading into portrait or
 * landscape bands. A band change is acted on only when it differs from the fragment's stored
 * mScreenProtrait flag; then the listener updates that flag and mCurrentRotation, and for
 * landscape it also calls setLand. The listener writes straight into fields of the owning fragment
 * and, like any OrientationEventListener, receives nothing until enable() is called on it.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.Context;
import android.view.OrientationEventListener;

import com.ixdeto.sdk.core.util.DebugLog;

class StartLiveFragment$3 extends OrientationEventListener {
    final StartLiveFragment fragment;

    StartLiveFragment$3(StartLiveFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    public void onOrientationChanged(int rotation) {
        // Portrait band: 0–60 and 300 or more around upright, plus 120–240 around upside down. For
        // example, rotation 200 sets mCurrentOrient true, and 200 is stored as the new rotation
        // only if mScreenProtrait was false. A reading of -1 (ORIENTATION_UNKNOWN, device flat)
        // falls in no band.
        if (((rotation >= 0 && rotation <= 60) || rotation >= 300) || (rotation >= 120 && rotation <= 240)) {
            this.fragment.mCurrentOrient = true;
            if (this.fragment.mCurrentOrient != this.fragment.mScreenProtrait) {
                this.fragment.mScreenProtrait = this.fragment.mCurrentOrient;
                DebugLog.log("RotationScreen", "rotation=" + rotation);
                DebugLog.log("RotationScreen", "上下竖屏");
                this.fragment.mCurrentRotation = rotation;
            }
        }
        // Sideways readings are only acted on while the current configuration is landscape
        // (ORIENTATION_LANDSCAPE is 2), so in a portrait configuration tilting sideways changes
        // nothing below.
        int configurationOrientation = this.fragment.getResources().getConfiguration().orientation;
        if (configurationOrientation == 2) {
            // 61–119 degrees leads to setLand(true), and 241–299 degrees below leads to
            // setLand(false). Because mScreenProtrait is compared first, a second reading in the
            // same band, such as 90 after 80, does not call setLand again.
            if (rotation > 60 && rotation < 120) {
                this.fragment.mCurrentOrient = false;
                if (this.fragment.mCurrentOrient != this.fragment.mScreenProtrait) {
                    this.fragment.mScreenProtrait = this.fragment.mCurrentOrient;
                    DebugLog.log("RotationScreen", "rotation=" + rotation);
                    DebugLog.log("RotationScreen", "右横屏");
                    this.fragment.mCurrentRotation = rotation;
                    DebugLog.log("configurationOrientation", "1");
                    this.fragment.setLand(true);
                }
            } else if (rotation > 240 && rotation < 300) {
                this.fragment.mCurrentOrient = false;
                if (this.fragment.mCurrentOrient != this.fragment.mScreenProtrait) {
                    this.fragment.mScreenProtrait = this.fragment.mCurrentOrient;
                    DebugLog.log("RotationScreen", "rotation=" + rotation);
                    DebugLog.log("RotationScreen", "左横屏");
                    this.fragment.mCurrentRotation = rotation;//当前角度
                    DebugLog.log("configurationOrientation", "2");
                    this.fragment.setLand(false);
                }
            }
        }
    }
}
