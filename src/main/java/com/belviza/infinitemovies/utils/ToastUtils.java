/*
 * Shows toasts through one shared Toast. The first call creates it with that call's context and
 * duration. Later calls only replace its text and show it again, so a rapid series of messages
 * replaces each other instead of queueing. cancelToast dismisses it and clears the field, so the
 * next call creates a fresh one. A null context makes every show method do nothing.
 */
package com.belviza.infinitemovies.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * @Title: ToastUtils.java
 * @Description: Toast显示
 */
public class ToastUtils {
    /**
     * Shared by every show method. Its duration is set only when it is created, so later calls
     * keep the duration and context of whichever call created it.
     */
    private static Toast toast = null;

    public static void showToastWithSuffix(Context context, int resId, int suffix) {
        if (context != null) {
            // The number is appended to the resource text, so the text Left with 3 gives Left3.
            String message = (String) context.getText(resId) + suffix;
            if (toast == null) {
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            } else {
                toast.setText(message);
            }
            toast.show();
        }
    }

    public static void showToastRes(Context context, int resId) {
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
            } else {
                toast.setText(resId);
            }
            toast.show();
        }
    }

    public static void showToast(Context context, String msg) {
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }
    }

    public static void showToast(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showLongToastRes(Context context, int resId) {
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            } else {
                toast.setText(resId);
            }
            toast.show();
        }
    }

    public static void showLongToast(Context context, String msg) {
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }
    }


    /**
     * The duration argument only has an effect when no shared Toast exists yet.
     */
    public static void showLongToastWithDuration(Context context, int resId, int duration) {
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context, resId, duration);
            } else {
                toast.setText(resId);
            }
            toast.show();
        }
    }

    /**
     * Clearing the field after cancel makes the next show call build a new Toast with its own
     * duration.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
