/*
 * Re-shows the playback controller when the system bars become visible again, unless the
 * controller's lock button is selected. The controller must be set through setmController first;
 * until then each change is only logged.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.TargetApi;
import android.view.View;

import com.belviza.infinitemovies.utils.LogUtil;

@TargetApi(11)
public class UiVisibilityChangeListener implements View.OnSystemUiVisibilityChangeListener {
    /**
     * 控制器
     */
    private PlayMediaController mController;

    @Override
    public void onSystemUiVisibilityChange(int visibility) {

        LogUtil.logError("PlayMediaController","!!!!!!onSystemUiVisibilityChange!!!!!!!!!");

        // SYSTEM_UI_FLAG_VISIBLE is 0, so this holds only when no system UI flag remains set.
        if(visibility == View.SYSTEM_UI_FLAG_VISIBLE
                && null != mController
                && !mController.getmLockScreenBtn().isSelected())

        {
            mController.showControllerLogic();
        }
    }


    public void setmController(PlayMediaController mController) {
        this.mController = mController;
    }
}
