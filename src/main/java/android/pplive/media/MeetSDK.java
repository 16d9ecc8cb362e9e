/*
 * Keeps the log file and temp directory in static fields and reports success on init without doing
 * any other work.
 */
package android.pplive.media;

import android.content.Context;
import android.util.Log;

/**
 * Set-up of the media SDK. Its native decoders are not part of this build: the players decode
 * with the platform's codecs, so there is nothing to load and init succeeds.
 */
public class MeetSDK {

    private static final String TAG = "MeetSDK";
    private static String logPath;
    private static String tempPath;

    /**
     * Only stores the two paths; initSDK reads them just to log them.
     */
    public static void setLogPath(String logFile, String tempDir) {
        logPath = logFile;
        tempPath = tempDir;
    }

    /**
     * Logs the stored paths, which are null if setLogPath was never called, and always returns
     * true.
     */
    public static boolean initSDK(Context context) {
        Log.i(TAG, "initSDK, log " + logPath + ", temp " + tempPath);
        return true;
    }
}
