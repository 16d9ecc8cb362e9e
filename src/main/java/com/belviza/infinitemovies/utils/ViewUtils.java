/*
 * Static view helpers: layout inflation, a shared short toast, keyboard hiding, dp to pixel
 * conversion, screen width and orientation queries, a login check, building a PublicLoadLayout, a
 * status bar height lookup, a fading visibility change and an on-screen test. Methods without a
 * Context parameter use the MoviesApplication instance.
 */
package com.belviza.infinitemovies.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.view.PublicLoadLayout;

import java.lang.reflect.Field;

/**
 * View相关公共方法
 */
public class ViewUtils {

    /**
     * Separate from the toast in ToastUtils. Each call here cancels the previous toast and makes a
     * new short one.
     */
    private static Toast toast = null;

    public static View inflateLayout(Context context, int resId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(resId, root, attachToRoot);
    }

    public static View inflateLayoutInGroup(Context context, int resId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(resId, root);
    }

    public static View inflateWith(LayoutInflater inflater, int resId, ViewGroup root, boolean attachToRoot) {
        return inflater.inflate(resId, root, attachToRoot);
    }

    /**
     * Toast显示
     */
    public static void showToast(String msg) {
        // Cancelling before replacing hides the old message at once instead of letting it run out.
        if (null != toast) {
            toast.cancel();
        }

        toast = Toast.makeText(MoviesApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToastRes(int resId) {
        if (null != toast) {
            toast.cancel();
        }
        toast = Toast.makeText(MoviesApplication.getInstance(), resId, Toast.LENGTH_SHORT);
        toast.setText(resId);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 键盘自动隐藏，在按钮中使用的
     */
    public static void hideKeyboard(Activity activity) {
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        if (null != activity && null != activity.getCurrentFocus()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * dp转px
     */
    public static int dpToPx(int dp) {
        float scale = MoviesApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: with density 1.5, 15 dp gives 22.5 + 0.5, which
        // truncates to 23 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * dp转px,返回float
     */
    public static float dpToPxFloat(int dp) {
        float scale = MoviesApplication.getInstance().getResources().getDisplayMetrics().density;
        // Not rounded; 15 dp at density 1.5 gives 22.5.
        return dp * scale;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) MoviesApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // Display.getWidth gives the width of the default display in pixels.
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 是否登录
     *
     * @return 已登录返回true
     */
    public static boolean isLogin() {
        return NetworkUtils2.getUser() != null;
    }

    /**
     * 创建加载界面
     *
     * @param context 上下文
     * @param reloadId 布局资源id
     * @return 加载界面
     */
    public static PublicLoadLayout createLoadLayout(Context context, int reloadId) {
        PublicLoadLayout loadLayout = new PublicLoadLayout(context);
        loadLayout.addContent(reloadId);
        return loadLayout;
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return 像素大小
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c;
        Object obj;
        Field field;
        // Returns 38 px if any reflective step fails.
        int x, statusBarHeight = 38;// 统一为38;
        try {
            // Reads the internal dimen id through reflection, then resolves it to pixels with the
            // context's resources.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 设置视图显示隐藏
     */
    public static void setViewVisible(View view, boolean visible) {
        // Showing always fades in from 0.1 to full opacity over 300 ms. Hiding starts a fade-out
        // only when the view was visible, then sets GONE.
        if (visible) {
            view.setVisibility(View.VISIBLE);
            Animation alphaAnimator = new AlphaAnimation(0.1f, 1.0f);
            alphaAnimator.setDuration(300);
            view.startAnimation(alphaAnimator);

        } else {
            if (view.getVisibility() == View.VISIBLE) {
                Animation alphaAnimator = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimator.setDuration(300);
                view.startAnimation(alphaAnimator);
            }
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 判断当前是否为竖屏.
     */
    public static boolean isPortrait(Context context) {
        boolean isPortrait = true;
        Configuration mConfiguration = context.getResources().getConfiguration(); // 获取设置的配置信息

        int ori = mConfiguration.orientation; // 获取屏幕方向
        // Landscape and undefined orientation both count as not portrait.
        if (ori != Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = false;
        }
        return isPortrait;
    }

    /**
     * 判断View是否在窗口可见.
     */
    public static boolean isViewOnScreen(Activity activity, View view, String viewString) {
        int[] location = new int[2];
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        view.getLocationOnScreen(location);
        // Checks only the view's top-left corner against the display bounds. An x of 0 counts as
        // on screen, but a y of 0 or less counts as off screen.
        if (location[0] < 0 || location[0] >= width || location[1] <= 0 || location[1] >= height) {
            return false;
        }
        return true;
    }
}
