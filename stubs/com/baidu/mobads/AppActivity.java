// Stand-in for the Baidu ad SDK (an outside ad service): the ad landing screen's colour theme.
package com.baidu.mobads;

import android.app.Activity;

public class AppActivity extends Activity {

    public enum ActionBarColorTheme {
        ACTION_BAR_WHITE_THEME, ACTION_BAR_RED_THEME
    }

    /**
     * Empty body, so the theme is dropped, unlike the Baidu SDK, which applies it to its ad
     * landing screen's action bar.
     */
    public static void setActionBarColorTheme(ActionBarColorTheme colorTheme) {
    }
}
