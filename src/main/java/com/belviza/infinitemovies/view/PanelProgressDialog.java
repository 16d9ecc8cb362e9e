/*
 * A ProgressDialog that uses the platform Theme_Panel style; both constructors pass Theme_Panel to
 * the superclass whatever theme is given.
 */
package com.belviza.infinitemovies.view;

import android.app.ProgressDialog;
import android.content.Context;

public class PanelProgressDialog extends ProgressDialog {
    /**
    *Constructor for the dialog, set the style
    */
    public PanelProgressDialog(Context context) {
        this(context, android.R.style.Theme_Panel);
    }

    public PanelProgressDialog(Context context, int theme) {
        super(context, android.R.style.Theme_Panel);
    }
}
