/*
 * Shows short toasts and does nothing when the context is null.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the live screens.
 */
public class ToastUtil {

    public static void showMessage(Context context, String message) {
        if (context != null) {
            // The null check covers a screen that has already gone; the message itself is passed
            // through unchecked.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMessage(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
