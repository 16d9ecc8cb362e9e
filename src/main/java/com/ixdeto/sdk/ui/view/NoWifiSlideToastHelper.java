/*
 * Shows a notice in its own window at the top of the screen that slides in and removes itself
 * after a delay. A static getToastHelper factory inflates the layout, fills in the icon, the text
 * and an optional button, and sets the callback, view, duration and animation on a new helper.
 * show() then adds the view through WindowManager and posts RemoveViewTask after the duration.
 * removeView() takes the window down, cancels that timer, reports onDismiss and clears toastView.
 * The window manager, window parameters, view, handler and callback are static, so only one toast
 * exists at a time and building a new helper first removes the one being shown.
 */
package com.ixdeto.sdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;

/**
 * 类说明：从头部滑入的Toast
 */
@SuppressLint("NewApi")
public class NoWifiSlideToastHelper {
    public static final int TOAST_HEIGTH_DP_HIGH = 72;
    public static final int TOAST_HEIGTH_DP_LOW = 64;
    public static final int LENGTH_LONG = 3500;
    public static final int LENGTH_SHORT = 2000;

    /**
     * Fraction of the screen width the text may take; on a screen 1080 pixels wide the text is
     * capped at 594.
     */
    private static final float CONTENT_TEXT_WIDTH_RATIO = 0.55f;
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams mWindowParams;
    public static enum ContentTextAlign{
        LEFT, CENTER
    }
    private Context mContext;
    private static float density;
    private static int screenWidth;
    private int duration = 0;
    private int animStyleId = android.R.style.Animation_Toast;

    public static View toastView;
    private static Handler mHandler;
    /**
     * One shared task, so removeCallbacks in removeView cancels exactly the pending dismissal that
     * show posted.
     */
    private static final Runnable timerRunnable = new RemoveViewTask();
    private static SlideToastCallback callback;

    /**
     * Removing first runs with the previous callback, because the new one is set only after
     * construction. The application context is kept when available, falling back to the given one;
     * density and width come from the given context.
     */
    private NoWifiSlideToastHelper(Context context) {
        removeView();
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        mContext = appContext;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        density = context.getResources().getDisplayMetrics().density;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        init();
    }

    public void setCallback(SlideToastCallback cb) {
        callback = cb;
    }

    private void init() {
        mWindowParams = new WindowManager.LayoutParams();
        // Not focusable, so key input and focus stay with the window underneath; the area behind
        // is dimmed.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mWindowParams.alpha = 1f;
        mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowParams.height = dip2px(TOAST_HEIGTH_DP_HIGH);
        mWindowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        mWindowParams.setTitle("ToastHelper");
        String packname = mContext.getPackageName();
        mWindowParams.packageName = packname;
        mWindowParams.windowAnimations = animStyleId;
    }

    public void show() {
        // removeView acts only on an attached view, so a freshly set view survives; calling show
        // again while the toast is visible detaches it and clears toastView, so nothing is added
        // again.
        removeView();
        if (toastView != null) {
            mWindowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            toastView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            mWindowManager.addView(toastView, mWindowParams);
            // The handler is created on the first show and bound to that thread's looper, so show
            // must run on a looper thread.
            if(mHandler == null) {
                mHandler = new Handler();
            }
            // With the default duration of 0, the dismissal is posted to run as soon as possible.
            mHandler.postDelayed(timerRunnable, duration);
            if (callback != null) {
                callback.onShow();
            }
        }

    }

    /**
     * Every step is guarded, so this does nothing when no view is attached; onDismiss fires once
     * per shown view because toastView is cleared at the end.
     */
    public static void removeView() {
        if (toastView != null && toastView.getParent() != null) {
            if (mWindowManager != null) {
                mWindowManager.removeView(toastView);
            }
            if (mHandler != null) {
                mHandler.removeCallbacks(timerRunnable);
            }
            if (callback != null) {
                callback.onDismiss();
            }

            toastView = null;
        }
    }

    /**
     * 创建一个button的Toast
     * @param context   上下文
     * @param text   内容
     * @param icon 前方图标
     * @param action  为null时隐藏后方按钮
     * @param listener 后方按钮的点击监听
     * @param callback 回调接口
     * @param alignType 内容文字对其方式
     * @return NoWifiSlideToastHelper实例
     */
    private static NoWifiSlideToastHelper getToastHelper(Context context,
                                                     int duration,
                                                     String text,
                                                     Drawable icon,
                                                     String action,
                                                     View.OnClickListener listener,
                                                     SlideToastCallback callback,
                                                     ContentTextAlign alignType
    ) {
        // 创建 ToastHelper
        NoWifiSlideToastHelper toastHelper = null;
        // Returns null when text is null, so callers must check before calling show.
        if (text != null) {
            toastHelper = new NoWifiSlideToastHelper(context);
            // 初始化 View
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(
                    R.layout.lehi_mini_topslide_toas_nowifi, null);
            ImageView iconView = (ImageView) layout
                    .findViewById(R.id.le_topslide_toast_img);
            TextView contentView = (TextView) layout
                    .findViewById(R.id.le_topslide_toast_text);
            TextView btnView = (TextView) layout
                    .findViewById(R.id.le_topslide_toast_btn);
            ImageView divierView = (ImageView) layout
                    .findViewById(R.id.le_topslide_toast_divider);

            if(icon == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setImageDrawable(icon);
            }
            // The text width cap uses the static screen width that the constructor just set.
            contentView.setMaxWidth((int) (screenWidth * CONTENT_TEXT_WIDTH_RATIO));
            contentView.setText(text);
            if (alignType == ContentTextAlign.CENTER) {
                contentView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            // A null action hides both the divider and the button, leaving only the icon and the
            // text.
            if (action == null) {
                divierView.setVisibility(View.GONE);
                btnView.setVisibility(View.GONE);
            } else {
                btnView.setText(action);
                btnView.setOnClickListener(listener);
            }

            // Tapping anywhere on the toast dismisses it at once.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeView();
                }
            });

            // 将 View 设置到 帮助类里面 并返回再Show
            toastHelper.setCallback(callback);
            // setCallback above writes the static callback even when it is null, replacing any
            // earlier one.
            toastHelper.setView(layout);

            toastHelper.setDuration(duration);
            toastHelper.setAnimation(R.style.leTopSlideToast);
        }

        return toastHelper;
    }

    public static NoWifiSlideToastHelper getToastHelper(Context context,
                                                    String text,
                                                    SlideToastCallback callback) {
        // The default duration is 3000 ms, not LENGTH_SHORT or LENGTH_LONG.
        return getToastHelper(context, 3000 , text, null, null, null, callback, ContentTextAlign.LEFT);
    }

    public static NoWifiSlideToastHelper getToastHelper(Context context,
                                                    int duration,
                                                    String text,
                                                    SlideToastCallback callback) {
        return getToastHelper(context, duration, text, null, null, null, callback, ContentTextAlign.LEFT);
    }

    public static NoWifiSlideToastHelper getToastHelper(Context context, String text,
                                                    final OperatorToast.OnToastOperatorBtnClickLister lister) {
        // Adds a button labelled with the close string that calls lister; no show or dismiss
        // callback is set.
        return getToastHelper(context, 3000, text, null, context.getString(R.string.close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lister.onBtnClick();
            }
        }, null, ContentTextAlign.LEFT);
    }

    public NoWifiSlideToastHelper setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NoWifiSlideToastHelper setAnimation(int animId) {
        this.animStyleId = animId;
        // init has already copied the old style, so the window parameters are updated here as
        // well.
        mWindowParams.windowAnimations = animStyleId;
        return this;
    }

    public NoWifiSlideToastHelper setToastHeight(int dp) {
        // Writes the static parameters, so it must be called after construction and before show to
        // take effect.
        mWindowParams.height = dip2px(dp);
        return this;
    }

    public NoWifiSlideToastHelper setView(View view) {
        toastView = view;
        return this;
    }

    private static int dip2px(float dipValue) {
        // Rounds to the nearest pixel: 64 dp at density 1.33 is 85.12, and adding 0.5 and
        // truncating gives 85.
        return (int) (dipValue * density + 0.5f);
    }

}
