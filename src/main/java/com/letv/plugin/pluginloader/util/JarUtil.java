/*
 * Extracts the bundled ad plugin APK from assets into the app's private "dex" directory, and
 * decides when to re-extract it or promote a staged update over it. initJars reads the asset
 * config through JarXmlParser and compares the stored client version code with the installed one.
 * For the ad plugin entry it verifies the on-disk file's signature and MD5 through checkSignInfo
 * and checkAdFileMd5, and re-copies it with copyJar when a check fails, the file is missing, the
 * config version is newer or the client was upgraded. updateAdApk then checks a staged "_update"
 * APK and optional native library and moves them over the live files when they pass checks and
 * carry a higher version code. All persistent state lives in one private SharedPreferences file:
 * per-package version codes, the last client version, the expected signature and the saved file
 * and update MD5 values.
 */
package com.letv.plugin.pluginloader.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.letv.plugin.pluginloader.application.JarApplication;
import com.letv.plugin.pluginloader.util.JarXmlParser.JarEntity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class JarUtil {
    /**
     * Prefix passed to logMessage; checkFileMd5 and checkSignInfo append their own suffix to it.
     */
    private static final String logTag = "JarUtil_check ";
    /**
     * Preference key for the MD5 of the live ad APK; initJars empties it after a fresh asset copy,
     * and updateAdApk sets it after promoting an update.
     */
    public static final String KEY_AD_APK_FILE_MD5 = "KEY_AD_APK_FILE_MD5";
    /**
     * Preference key holding the client version code seen on the last run, used to detect an app
     * upgrade.
     */
    public static final String KEY_AD_CLIENT_VERSION = "ad_client_version_code";
    /**
     * Preference key for the expected MD5 of the staged update APK; it is read only in update mode
     * of checkAdFileMd5 and emptied by clearOldAdFiles.
     */
    public static final String KEY_AD_UPDATE_FILE_MD5 = "KEY_AD_UPDATE_FILE_MD5";
    /**
     * Preference key for the config signature; initJars writes it and updateAdApk reads it to
     * verify a staged update.
     */
    public static final String KEY_AD_APK_SIGN_MD5 = "KEY_AD_APK_SIGN_MD5";
    /**
     * Base name of the native library; clearOldAdFiles appends "_update" to it to find the staged
     * copy.
     */
    public static final String ADS_SO_UPDATE_FILE_NAME = "libLetvAdSDK.so";
    /**
     * Sentinel meaning no client version has been stored yet.
     */
    public static final int INVALID_VERSION_CODE = -1;

    public static ArrayList<String> initJars(Context context) {
        return null;
    }

    /**
     * 初始化操作。
     */
    public static ArrayList<String> initJars(Context context, String plugName) {
        // Returns null rather than an empty list when context is null or the config cannot be
        // parsed; an empty list means every needed copy succeeded or none was needed.
        if (null == context) {
            JLog.e("initJars context is " + context);
            return null;
        }
        Log.d("jar", "initJars context=" + context);
        // Sets the JarApplication singleton from the application context only when none is set; an
        // existing instance is left untouched.
        if (JarApplication.getInstance() == null) {
            JarApplication.setInstance(context.getApplicationContext());
        }

        // Collects the package names of entries whose asset copy failed; this is the returned
        // list.
        ArrayList<String> failName = new ArrayList<String>();
        JarXmlParser parser = new JarXmlParser(context);
        // parseJars returns null when the config asset cannot be opened or parsed, for example on
        // a non-numeric version.
        List<JarEntity> list = parser.parseJars();
        if (list == null) {
            return null;
        }
        // Stays INVALID_VERSION_CODE when package info cannot be read, so no upgrade is detected
        // then.
        int lastVersionCode = INVALID_VERSION_CODE;
        // Stays 0 when package info cannot be read.
        int currentVersionCode = 0;
        SharedPreferences settings = context.getSharedPreferences("letv_jars", Context.MODE_PRIVATE);
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        // A failure to read package info is caught, so the run continues with upgrade detection
        // skipped.
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        boolean adClientUpgrade = false;
        if (pi != null) {
            lastVersionCode = settings.getInt(KEY_AD_CLIENT_VERSION, INVALID_VERSION_CODE);
            currentVersionCode = pi.versionCode;
            // Example: stored 100 and installed 101 gives an upgrade; on a first run the stored
            // value is -1, so no upgrade is flagged even though 101 > -1.
            if (INVALID_VERSION_CODE != lastVersionCode
                    && currentVersionCode > lastVersionCode) {
                //客户端有升级，当前的的插件可能需要升级
                adClientUpgrade = true;
            }
            // Writes only when the code rises, so after a downgrade the higher stored value is
            // kept.
            if (currentVersionCode > lastVersionCode) {
                settings.edit().putInt(KEY_AD_CLIENT_VERSION, currentVersionCode).apply();
            }

            JLog.e("initJars lastVersionCode is " + lastVersionCode + " currentVersionCode=" + currentVersionCode + " isClientUpgrade=" + adClientUpgrade);
        }

        // Only entries whose package name matches the ad SDK package are acted on; all others are
        // skipped.
        for (JarEntity jarEntity : list) {
            String packageName = jarEntity.getPackagename();
            // The per-package version is stored under the package name itself; 0 means never
            // extracted, so any config version above 0 forces a copy.
            int versionCode = settings.getInt(packageName, 0);
            String signMD5 = jarEntity.getSignMD5();
            boolean replaceADSAPK = false;
            String fileMd5 = jarEntity.getFileMD5();
            if ("com.letv.adsdk".equalsIgnoreCase(packageName)) {
                // Expected location of the extracted plugin: the private "dex" directory plus the
                // config file name.
                File dexInternalStoragePath = new File(context.getDir("dex", Context.MODE_PRIVATE), jarEntity.getName());
                if (!dexInternalStoragePath.exists()) {
                    replaceADSAPK = true;
                    logMessage(logTag, "本地广告插件不存在");
                } else {
                    // The config signature is saved only on this branch, where the file already
                    // exists; updateAdApk later checks staged updates against this saved value.
                    settings.edit().putString(KEY_AD_APK_SIGN_MD5, signMD5).commit();
                    //校验签名是否一致
                    replaceADSAPK = !checkSignInfo(context, signMD5, dexInternalStoragePath);
                    if (replaceADSAPK) {
                        logMessage(logTag, "如果签名不一致,直接删除当前广告插件,可能是被恶意替换");
                        dexInternalStoragePath.delete();
                    } else {
                        logMessage(logTag, "签名信息和配置的签名信息一致");
                        //签名校验成功了再校验MD5
                        if (!checkAdFileMd5(context, fileMd5, dexInternalStoragePath, false)) {
                            logMessage(logTag, "本地文件校验MD5失败");
                            replaceADSAPK = true;
                            dexInternalStoragePath.delete();
                        }
                    }
                }

                // The version trigger is independent of the file checks: with config version 5 and
                // stored version 4, the plugin is re-copied even if signature and MD5 passed.
                if ("com.letv.adsdk".equalsIgnoreCase(packageName)
                        && (jarEntity.getVersion() > versionCode || adClientUpgrade)) {
                    replaceADSAPK = true;
                    logMessage(logTag, "广告插件的本地版本高于当前的广告版本或者客户端升级了");
                }
                if (replaceADSAPK) {
                    // Deleting the staged update files and their MD5 before copying means the
                    // updateAdApk call after the loop finds nothing to promote over the fresh
                    // copy.
                    clearOldAdFiles(context, ADS_SO_UPDATE_FILE_NAME);
                    try {
                        // copyJar returns null on failure, which is counted as a failure just like
                        // a thrown exception.
                        String res = copyJar(context, jarEntity.getName());
                        logMessage(logTag, "unzip ad jar");
                        if (res == null) {
                            failName.add(jarEntity.getPackagename());
                            logMessage(logTag, "unzip ad jar error");
                        } else {
                            logMessage(logTag, "unzip ad jar ok");
                            // Records the config version and empties the saved APK MD5, so the
                            // next run's MD5 check falls back to the config value that matches the
                            // asset copy.
                            settings.edit().putInt(jarEntity.getPackagename(), jarEntity.getVersion()).commit();
                            settings.edit().putString(KEY_AD_APK_FILE_MD5, "").commit();
                        }
                    } catch (Exception e) {
                        logMessage(logTag, "!!!!!!!e is " + e.getMessage());
                        logMessage(logTag, "!!!!!!!jarEntity.getPackagename()is" + jarEntity.getPackagename());
                        failName.add(jarEntity.getPackagename());
                    }
                }
            }
        }
        //释放完一个插件之后，检查当前目录下是否存在另一个版本的插件。
        updateAdApk(context, ADS_SO_UPDATE_FILE_NAME);

        // Package names of failed copies; empty when every copy succeeded or no copy was needed.
        return failName;
    }

    /**
     * Copies assets/ad_jars/<name> into the private "dex" directory in 8 KiB chunks and returns
     * the absolute path, or null if any step throws.
     */
    public static String copyJar(Context context, String name) {
        File dexInternalStoragePath = new File(context.getDir("dex", Context.MODE_PRIVATE), name);
        // The old file is deleted before the asset is opened, so if opening the asset fails, no
        // file remains at this path.
        if (dexInternalStoragePath.exists()) {
            dexInternalStoragePath.delete();
        }
        JLog.e("clf", "!!!!!!!dexInternalStoragePath=" + dexInternalStoragePath.getAbsolutePath());
        BufferedInputStream bis = null;
        OutputStream dexWriter = null;
        try {
            bis = new BufferedInputStream(
                    context.getAssets().open("ad_jars" + File.separator + name));
            dexWriter = new BufferedOutputStream(new FileOutputStream(
                    dexInternalStoragePath));
            byte[] buf = new byte[1024 * 8];
            int len;
            // The loop ends when read returns -1 at end of stream, or 0.
            while ((len = bis.read(buf, 0, 1024 * 8)) > 0) {
                JLog.e("!!!!!!!len=" + len);
                dexWriter.write(buf, 0, len);
            }
            dexWriter.close();
            bis.close();
            return dexInternalStoragePath.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the plugin's absolute path if the file exists, otherwise an empty string rather than
     * null.
     */
    public static String getJarInFolderName(Context context, String name) {
        File fileDir = context.getDir("dex", Context.MODE_PRIVATE);
        File fInfo = new File(fileDir, name);
        if (fInfo.exists()) {
            return fInfo.getAbsolutePath();
        } else {
            return "";
        }
    }

    public static String getJarOutFolderName(Context context) {
        // getDir creates the directory if needed, so the empty-string branch is reached only if
        // creation failed.
        File fileDir = context.getDir("outdex", Context.MODE_PRIVATE);
        if (fileDir.exists()) {
            return fileDir.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * True for both null and "".
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 删除老的文件
     */
    private static void clearOldAdFiles(Context context, String targetUpdateFileSoName) {
        // The staged APK name is fixed, while the staged library name is built from the parameter
        // plus "_update".
        File updateFileInternal = new File(context.getDir("dex", Context.MODE_PRIVATE), "Letv_Ads.apk_update");
        File updateFileSoInternal = new File(context.getDir("adlibs", Context.MODE_PRIVATE), targetUpdateFileSoName + "_update");
        boolean updateFileExist = updateFileInternal.exists();
        logMessage(logTag, "deletebsoletingADS updateFileExist=" + updateFileExist);
        if (updateFileExist) {
            updateFileInternal.delete();
        }

        boolean updateFileSoExist = updateFileSoInternal.exists();
        logMessage(logTag, "deletebsoletingADS soFileExist=" + updateFileSoExist);
        if (updateFileSoExist) {
            updateFileSoInternal.delete();
        }

        SharedPreferences settings = context.getSharedPreferences("letv_jars", Context.MODE_PRIVATE);
        // Emptying the update MD5 makes update-mode MD5 checks fail until a new value is stored.
        settings.edit().putString(KEY_AD_UPDATE_FILE_MD5, "").commit();
    }

    /**
     * Promotes a staged update APK only if its signature matches the saved config signature, its
     * MD5 matches the saved update MD5, it parses as an archive and its versionCode is above the
     * stored plugin version. A failed signature check, a failed MD5 check or a version that is not
     * higher deletes the staged files through clearOldAdFiles.
     */
    @SuppressLint("CommitPrefEdits")
    private static void updateAdApk(Context context, String updateSoFileName) {
        File updateFileInternal = new File(context.getDir("dex", Context.MODE_PRIVATE), "Letv_Ads.apk_update");
        boolean updateFileExist = updateFileInternal.exists();

        File updateFileSoInternal = new File(context.getDir("adlibs", Context.MODE_PRIVATE), "libLetvAdSDK.so_update");
        boolean updateFileSoExist = updateFileSoInternal.exists();
        logMessage(logTag, "updateADSAPK updateFileExist=" + updateFileExist + " soUpdateFileExist=" + updateFileSoExist);
        //需要检查签名等信息
        SharedPreferences settings = context.getSharedPreferences("letv_jars", Context.MODE_PRIVATE);
        // Empty when initJars never reached its existing-file branch; checkSignInfo then fails and
        // the staged files are cleared.
        String signMD5 = settings.getString(KEY_AD_APK_SIGN_MD5, "");
        if (updateFileExist) {
            //校验签名信息
            if (!checkSignInfo(context, signMD5, updateFileInternal.getAbsoluteFile())) {
                logMessage(logTag, "update apk sign check not ok");
                clearOldAdFiles(context, updateSoFileName);
            } else {
                logMessage(logTag, "update apk sign check  ok");
                //校验MD5
                if (!checkAdFileMd5(context, "", updateFileInternal, true)) {
                    logMessage(logTag, "update apk md5 check not ok");
                    clearOldAdFiles(context, updateSoFileName);
                } else {
                    logMessage(logTag, "update apk md5 check ok");
                    PackageInfo packageInfo = getPackageInfo(context, updateFileInternal.getPath());
                    logMessage(logTag, "updateADSAPK packageInfo=" + packageInfo);
                    if (packageInfo != null) {
                        File adsApk = new File(context.getDir("dex", Context.MODE_PRIVATE), "Letv_Ads.apk");
                        File adsLib = new File(context.getDir("adlibs", Context.MODE_PRIVATE), "libLetvAdSDK.so");
                        int apkVerscode = packageInfo.versionCode;
                        int curVersion = settings.getInt("com.letv.adsdk", 0);
                        logMessage(logTag, "updateADSAPK apkVerscode=" + apkVerscode + "   curVersion=" + curVersion + "  packageInfo=" + packageInfo + " pkn=" + packageInfo.packageName);
                        // Example: stored version 4 and update version 5 promote the update; with
                        // 5 and 5, the update is discarded.
                        if (curVersion < apkVerscode) {
                            //替换apk，如果apk 存在
                            moveFile(updateFileInternal.getPath(), adsApk.getPath());
                            logMessage(logTag, "move update file");
                            //替换so
                            if (updateFileSoExist) {
                                moveFile(updateFileSoInternal.getPath(), adsLib.getPath());
                                logMessage(logTag, "movie so file");
                            }
                            //更新版本号
                            settings.edit().putInt("com.letv.adsdk", apkVerscode).commit();
                            logMessage(logTag, "save ad apk version " + apkVerscode);
                            //获取update 文件的md5
                            try {
                                // The MD5 is recomputed from the promoted file and saved, so the
                                // next initJars checks the live APK against it instead of the
                                // config MD5; if hashing fails or yields an empty value, the
                                // previous saved value stays.
                                String md5 = EncryptionUtil.MD5Helper(adsApk);
                                logMessage(logTag, "try get update apk md5: " + md5);
                                if (!TextUtils.isEmpty(md5)) {
                                    settings.edit().putString(KEY_AD_APK_FILE_MD5, md5).commit();
                                    logMessage(logTag, "save update file's md5 to apk md5 check");
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        } else {
                            //删除干掉
                            clearOldAdFiles(context, updateSoFileName);
                        }
                    }
                }
            }
        }
    }

    /**
     * md5 校验
     */
    private static boolean checkAdFileMd5(Context context, String originalMd5, File adZipFile, boolean checkForUpdateFile) {
        // Update mode requires a stored update MD5 and has no fallback; normal mode prefers the
        // saved APK MD5 over the config value. In both modes an empty or whitespace-only stored
        // value counts as missing.
        boolean result;
        SharedPreferences settings = context.getSharedPreferences("letv_jars", Context.MODE_PRIVATE);
        if (checkForUpdateFile) {
            //校验update 文件
            String md5 = settings.getString(KEY_AD_UPDATE_FILE_MD5, "");
            logMessage(logTag, "update ad file md5 is: " + md5);
            if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(md5.trim())) {
                result = checkFileMd5(md5, adZipFile);
            } else {
                logMessage(logTag, "update ad file md5 is null");
                result = false;
            }
        } else {
            //优先使用已保存的md5, 否则使用配置中的md5
            String md5 = settings.getString(KEY_AD_APK_FILE_MD5, "");
            logMessage(logTag, "ad file md5 is: " + md5);
            if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(md5.trim())) {
                result = checkFileMd5(md5, adZipFile);
            } else {
                result = checkFileMd5(originalMd5, adZipFile);
            }
        }
        return result;
    }

    /**
     * True only when the file exists, its MD5 is computed and non-blank, and the expected value is
     * non-empty and equal ignoring case; a hashing exception leaves md5 empty and yields false.
     */
    private static boolean checkFileMd5(String originalMd5, File adZipFile) {
        boolean result = false;
        if (adZipFile == null) {
            logMessage(logTag + "checkMD5", "File is null");
        } else {
            if (!adZipFile.exists()) {
                logMessage(logTag + "checkMD5", "File not exist:" + adZipFile.getAbsolutePath());
            } else {
                String md5 = "";
                try {
                    md5 = EncryptionUtil.MD5Helper(adZipFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                logMessage(logTag + "checkMD5", "File MD5: " + md5);
                if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(md5.trim())) {
                    if (TextUtils.isEmpty(originalMd5) || !originalMd5.equalsIgnoreCase(md5)) {
                        result = false;
                        logMessage(logTag + "checkMD5", "File's MD5 == " + md5 + " not equal compare: " + originalMd5);
                    } else {
                        logMessage(logTag + "checkMD5", "File's MD5 == " + md5 + " is equal compare" + originalMd5);
                        result = true;
                    }
                } else {
                    //如果文件的md5 为空，也是检查失败;
                    result = false;
                    logMessage(logTag + "checkMD5", "local file md5 is null: " + md5);
                }
            }
        }
        return result;
    }

    /**
     * 签名校验
     */
    private static boolean checkSignInfo(Context context, String adsSignInfo, File adZipFile) {
        // True only when the file is an existing regular file, SignInfoUtils returns a non-blank
        // signature, and the expected signature is non-empty and equal ignoring case.
        boolean result = false;
        if (adZipFile == null) {
            logMessage(logTag + "checkSignInfo", "File is null");
        } else if (adZipFile.exists() && adZipFile.isFile()) {
            String fileSign = SignInfoUtils.getApkSignInfo(context, adZipFile.getAbsolutePath());
            logMessage(logTag + "checkSignInfo", "File sign is " + fileSign);
            if (!TextUtils.isEmpty(fileSign) && !TextUtils.isEmpty(fileSign.trim())) {
                if (TextUtils.isEmpty(adsSignInfo) || !adsSignInfo.equalsIgnoreCase(fileSign)) {
                    result = false;
                    logMessage(logTag + "checkSignInfo", "File sign: " + fileSign + " not equal " + adsSignInfo);
                } else {
                    result = true;
                    logMessage(logTag + "checkSignInfo", "File sign: " + fileSign + " is equal " + adsSignInfo);
                }
            } else {
                logMessage(logTag + "checkSignInfo", "File sign is null " + fileSign);
            }
        } else {
            logMessage(logTag + "checkSignInfo", "File is " + adZipFile.exists() + " exist, File is " + adZipFile.isFile() + " a file :" + adZipFile.getAbsolutePath());
        }
        return result;
    }

    private static void logMessage(String tag, String msg) {
        // Joins tag and message with "=>" and logs the result at error level through JLog.
        JLog.e(tag + "=>" + msg);
    }

    /**
     * Copies the source over the destination in 1 KiB chunks, then deletes the source; a missing
     * source does nothing, and exceptions are only printed, so callers cannot tell a failure.
     */
    private static void moveFile(String srcurl, String desurl) {
        try {
            File file = new File(srcurl);
            if (file.exists()) {
                InputStream fosfrom = new FileInputStream(srcurl);
                FileOutputStream fosto = new FileOutputStream(desurl);

                byte bt[] = new byte[1024];
                int c;
                while ((c = fosfrom.read(bt)) != -1) {
                    fosto.write(bt, 0, c);
                }
                fosfrom.close();
                fosto.close();
                file.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads package info from an APK archive file rather than an installed package; returns null
     * if parsing fails or throws.
     */
    public static PackageInfo getPackageInfo(Context ctx, String apkPath) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return pi;
    }
}
