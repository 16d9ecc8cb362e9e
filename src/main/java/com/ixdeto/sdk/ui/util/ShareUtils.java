/*
 * Shares a program as plain text through the system chooser; the platform constant is only carried
 * as an extra and does not choose the app.
 */
package com.ixdeto.sdk.ui.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a program through the apps of the device that take a text.
 */
public class ShareUtils {
    public static final int SINA = 1;
    public static final int WEIXIN = 2;
    public static final int FRIEND = 3;
    public static final int QQ = 4;

    public static void launchShare(Activity activity, int platform, String shareUrl, String programId, String title,
                                   String picture, String nickName, String copyWriter) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // With copyWriter null the text is "nick: title url"; with copyWriter "Hi" it is "Hi nick:
        // title url". A null nickname or title is printed as "null".
        intent.putExtra(Intent.EXTRA_TEXT, (copyWriter == null ? "" : copyWriter + " ") + nickName + ": " + title + " " + shareUrl);
        intent.putExtra("platform", platform);
        intent.putExtra("programId", programId);
        intent.putExtra("picture", picture);
        // The chooser lets the user pick any app that accepts text/plain, and the title doubles as
        // its heading.
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
