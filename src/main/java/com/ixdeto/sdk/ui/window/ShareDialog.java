/*
 * Provides a dialog pinned to the bottom of the screen and stretched to the full display width,
 * built with the ClearDialog style around a caller-supplied content view. onConfigurationChange
 * reapplies the gravity and width, so the owner should call it after rotation, when the display
 * width changes.
 */
package com.ixdeto.sdk.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixdeto.sdk.ui.R;

public class ShareDialog extends Dialog {

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Any exception while adjusting the window is caught and printed, which leaves the previous
     * layout in place.
     */
    public void onConfigurationChange(Configuration configuration) {
        try {
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = display.getWidth();
            window.setAttributes(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Builder {

        private Context context;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            this.view = v;
            return this;
        }


        public ShareDialog create() {
            ShareDialog dialog = new ShareDialog(this.context, R.style.ClearDialog);
            // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
            dialog.addContentView(this.view, new ViewGroup.LayoutParams(-1,  -2) );
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            // Width is the current display width in pixels, fixed at creation time until
            // onConfigurationChange runs.
            p.width = display.getWidth();
            window.setAttributes(p);
            return dialog;
        }
    }
}
