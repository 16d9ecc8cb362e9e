/*
 * Assorted helpers of the live screens: unit conversion, screen and system-bar sizes, window
 * brightness, device and network checks that delegate to CoreUtils and NetWorkTypeUtils, a
 * process-wide recording flag, and number and time formatting for display. All methods are static
 * and, apart from the recording flag, keep no state. Formatting always uses Locale.US, so digits
 * and decimal points do not change with the user's language, while dates use the device's default
 * time zone.
 */
package com.ixdeto.sdk.ui.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen, device and text helpers of the live screens.
 */
public class Utils {
    /**
     * The colours available for chat names; getNameColor picks one of them by index.
     */
    private static final int[] NAME_COLORS = {0xFFFF4F4F, 0xFFFFF586, 0xFF7ED3F7, 0xFFA5E887, 0xFFF7A8E0};
    /**
     * A single flag for the whole process, set by callers and read back with no other effect here.
     */
    private static boolean sStartRecording;

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, int dip) {
        return dip2px(context, dip);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static int dimen(Context context, String name) {
        // Looks the size up by name among the platform's own resources; when the name is not
        // found, the id is 0 and the size reported is 0.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getRealStatusBarHeight(Context context) {
        return getStatusHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    public static int getScreenBrightness(Activity activity) {
        // Reads the system-wide setting and gives 125 when it is not set.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /**
     * Brightness of this window only, 0 to 255.
     */
    public static void setScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Clamped to 0 to 255 and scaled to the 0 to 1 range the window expects: 300 becomes 1.0
        // and -5 becomes 0.0.
        params.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Makes the image as high as the screen is wide.
     */
    public static void imageScaleSquare(Activity activity, ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            // Both sides take the screen width; a view that has no layout params yet is left as it
            // is.
            params.width = getScreenWidth(activity);
            params.height = params.width;
            imageView.setLayoutParams(params);
        }
    }

    public static String getIMEI(Context context) {
        return com.ixdeto.sdk.player.manager.util.Utils.getIMEI(context);
    }

    public static String getVersionName(Context context) {
        return CoreUtils.getVersion(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetWorkTypeUtils.isNetAvailable(context);
    }

    public static boolean isWiFiActive(Context context) {
        return NetWorkTypeUtils.isWifi(context);
    }

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasVoicePermissionOps(Context context) {
        // Checks the record-audio permission for the caller or this app.
        return context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static void setStartRecordingState(boolean started) {
        sStartRecording = started;
    }

    public static boolean isStartRecording() {
        return sStartRecording;
    }

    public static String getTimeNow() {
        // The pattern ends in a space, so every result carries a trailing blank.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.US).format(new Date());
    }

    /**
     * A colour for a user's name in the chat, the same for the same uid.
     */
    public static int getNameColor(String uid) {
        // Masking the sign bit keeps the index in 0 to 4 even for negative hash codes; a null uid
        // gets white.
        return uid == null ? Color.WHITE : NAME_COLORS[(uid.hashCode() & 0x7fffffff) % NAME_COLORS.length];
    }

    /**
     * 1234 as "1.2K".
     */
    public static String numToStrK(int num) {
        // 999 stays "999" and 1000 becomes "1.0K"; negative numbers are always below 1000, so they
        // are printed unchanged.
        return num < 1000 ? String.valueOf(num) : String.format(Locale.US, "%.1fK", num / 1000f);
    }

    /**
     * 12345 as "1.2W" (ten thousands).
     */
    public static String numToStrW(int num) {
        // 9999 stays "9999" and 10000 becomes "1.0W".
        return num < 10000 ? String.valueOf(num) : String.format(Locale.US, "%.1fW", num / 10000f);
    }

    /**
     * A play time in seconds as "HH:mm:ss"; a carousel program shows none.
     */
    public static String durationTimeToStr(String seconds, int isCarousel) {
        // Any value other than 1 counts as not a carousel.
        if (isCarousel == 1 || seconds == null) {
            return "";
        }
        long total;
        try {
            total = Long.parseLong(seconds);
        } catch (NumberFormatException e) {
            return "";
        }
        // 3725 gives "01:02:05"; hours are not wrapped, so 360000 gives "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", total / 3600, total / 60 % 60, total % 60);
    }

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm"; "" when it is no number.
     */
    public static String timeLToStr(String millis) {
        try {
            // Long.parseLong(null) also throws NumberFormatException, so a null input gives "" as
            // well.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
