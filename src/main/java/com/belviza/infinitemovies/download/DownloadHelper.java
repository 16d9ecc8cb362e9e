/*
 * Works out where downloaded movies are stored and builds the file paths used to find or write
 * them. It reads the device's storage volumes by reflection and the app's shared preferences file
 * "setting_relative_sharepreference". getDownloadPath, restoreUserDownloadPath and
 * getDefaultDownloadPath all read and write the static fields REALLY_DOWNLOAD_FILEPATH,
 * DOWNLOAD_FILEPATH_NUMBER and RESTORE_FLAG, so which one ran last decides the path later calls
 * see. getDownLoadAbsolutePath, getAbsolutePath, getPath and getDownloadedFile then join that
 * directory with the entity's save name and download type. The size helpers turn StatFs block
 * counts into whole megabytes for the storage menu and for choosing the default volume.
 */
package com.belviza.infinitemovies.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.base.log.Log2;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.utils.StringUtils2;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DownloadHelper {

    /**
     * Preference key holding the full directory path picked in the storage menu, as opposed to
     * "download_path", which holds a volume index as a string.
     */
    public static final String REALLY_DOWNLOADPATH_FOR_SP = "really_download_path";
    public static final String SDCARD_COUNT = "sdcard_count";
    public static final String ALL_EXTSDCARD_PATH = "all_sdcard_path";
    private static final String TAG = "DownloadHelper";
    /**
     * Set only by restoreUserDownloadPath and never cleared in this class; once it is true,
     * getDownloadPath stops rebuilding the path from DOWNLOAD_FILEPATH_NUMBER.
     */
    public static boolean RESTORE_FLAG = false;
    /**
     * Index into the volume list returned by getExternalSdPath. When primary storage is mounted, 0
     * means the phone path rather than volume 0. getDefaultDownloadPath writes it.
     */
    public static int DOWNLOAD_FILEPATH_NUMBER = 0;
    /**
     * Current download directory, shared by all static callers; the resolving methods below
     * overwrite it.
     */
    public static String REALLY_DOWNLOAD_FILEPATH = DeviceUtils2.PHONE_PATH;
    /**
     * Only storageSdcardCount writes this in this class, setting it to empty.
     */
    public static String NEW_ADDED_SDCARDPATH = "";

    public static String getDownloadPath() {
        String mReallyDownloadFrom;
        String downLoadPathForSetting = MoviesApplication.getInstance()
                .getSharedPreferences("setting_relative_sharepreference", Context.MODE_PRIVATE).getString("download_path", "-1");
        // "-1" is the default when the "download_path" key is absent. The saved string itself is
        // not parsed here; the index comes from DOWNLOAD_FILEPATH_NUMBER.
        if (!"-1".equals(downLoadPathForSetting) && !RESTORE_FLAG) {
            ArrayList<String> externalPaths = getExternalSdPath(MoviesApplication.getInstance());
            if (isSdcardOptional()) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // With primary storage mounted, index 0 stands for the phone path, and a
                    // positive index selects that volume's movies subfolder.
                    if (DOWNLOAD_FILEPATH_NUMBER == 0) {
                        REALLY_DOWNLOAD_FILEPATH = DeviceUtils2.PHONE_PATH;
                    } else if (DOWNLOAD_FILEPATH_NUMBER > 0) {
                        REALLY_DOWNLOAD_FILEPATH =
                                externalPaths.get(DOWNLOAD_FILEPATH_NUMBER) + "/" + DeviceUtils2.getMoviesPath();
                    }
                } else {
                    // With primary storage unmounted, the index goes straight into the volume
                    // list, so 0 is the first volume.
                    REALLY_DOWNLOAD_FILEPATH =
                            externalPaths.get(DOWNLOAD_FILEPATH_NUMBER) + "/" + DeviceUtils2.getMoviesPath();
                }
            } else {
                // With only one usable location, the phone path wins whenever primary storage is
                // mounted. Otherwise the first volume is used, and the path is left unchanged if
                // there are no volumes.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    REALLY_DOWNLOAD_FILEPATH = DeviceUtils2.PHONE_PATH;
                } else if (externalPaths != null && externalPaths.size() > 0) {
                    REALLY_DOWNLOAD_FILEPATH = externalPaths.get(0) + "/" + DeviceUtils2.getMoviesPath();
                }
            }
            Log2.e("final下载路径 == " + REALLY_DOWNLOAD_FILEPATH);
            mReallyDownloadFrom = REALLY_DOWNLOAD_FILEPATH;
        } else {
            // Removes the movies subfolder so StatFs measures the volume root. For example,
            // "<vol>/"+moviesPath becomes "<vol>". A size of 0 means StatFs failed, so the default
            // path is chosen instead.
            double size = getSdTotalSize(REALLY_DOWNLOAD_FILEPATH.contains("/" + DeviceUtils2.getMoviesPath())
                    ? REALLY_DOWNLOAD_FILEPATH.replace("/" + DeviceUtils2.getMoviesPath(), "")
                    : REALLY_DOWNLOAD_FILEPATH);
            mReallyDownloadFrom = size > 0 ? REALLY_DOWNLOAD_FILEPATH : getDefaultDownloadPath();
        }
        return mReallyDownloadFrom;
    }

    /**
     * Builds the full file path for an entity under the given directory, or under
     * getDownloadPath() when the directory is null. The file name comes from the entity's save
     * name.
     */
    public static String getDownLoadAbsolutePath(DownloadEntity entity, String path) {
        if (path == null) {
            path = getDownloadPath();
        }
        String outPutSaveName = getSaveName(entity);
        String filePath = null;
        if ("mp4".equals(entity.getDownloadType())) {
            filePath = path + "/" + outPutSaveName + ".mp4";
            File file = new File(path, outPutSaveName + ".mp4");
            // For mp4, the name with ".mp4" is preferred. If that file is not on disk and a URL is
            // set, the bare save name without an extension is returned instead. No file existence
            // is checked for m3u8 or other types.
            if (entity.getDownloadUrl() != null && !file.exists()) {
                filePath = path + "/" + entity.getSaveName();
            }

        } else if ("m3u8".equals(entity.getDownloadType())) {
            // m3u8 entries use the save name with no extension. Every other type, including an
            // unknown or null one, gets ".mp4".
            filePath = path + "/" + outPutSaveName;
        } else {
            filePath = path + "/" + outPutSaveName + ".mp4";
        }
        return filePath;
    }
    // 其他下载路径通过此方法获取

    public static String getDownLoadAbsolutePath(DownloadEntity entity, String path, String saveName) {
        // Same rules as the two-argument overload, but the caller supplies the base name. Note
        // that the mp4 fallback still uses entity.getSaveName(), not saveName.
        if (path == null) {
            path = getDownloadPath();
        }
        String filePath = null;
        if ("mp4".equals(entity.getDownloadType())) {
            File file = new File(path, saveName + ".mp4");
            filePath = path + "/" + saveName + ".mp4";
            if (entity.getDownloadUrl() != null && !file.exists()) {
                filePath = path + "/" + entity.getSaveName();
            }

        } else if ("m3u8".equals(entity.getDownloadType())) {
            filePath = path + "/" + saveName;
        } else {
            filePath = path + "/" + saveName + ".mp4";
        }
        return filePath;
    }

    public static String getAbsolutePath(DownloadEntity entity, String path) {
        if (path == null) {
            path = getDownloadPath();
        }
        String outPutSaveName = getSaveName(entity);
        String filePath = null;
        if ("mp4".equals(entity.getDownloadType())) {
            File file = new File(path, outPutSaveName + ".mp4");
            // When the plain .mp4 file is missing, the path nests a folder named after the save
            // name and joins the save name with the last URL segment. For example, save name "x"
            // and URL ".../a/part.mp4" give path/x/xpart.mp4. A URL with no "/" yields the whole
            // URL as its only segment.
            if (entity.getDownloadUrl() != null && !file.exists()) {
                String[] urlList = entity.getDownloadUrl().split("/");
                filePath = path + "/" + entity.getSaveName() + "/" + outPutSaveName + urlList[urlList.length - 1];
            } else {
                filePath = path + "/" + outPutSaveName + ".mp4";
            }
        } else if ("m3u8".equals(entity.getDownloadType())) {
            filePath = path + "/" + outPutSaveName;
        } else {
            filePath = path + "/" + outPutSaveName + ".mp4";
        }

        return filePath;
    }

    public static long getDownloadedFileSize(DownloadEntity entity, String savePath) {
        // getPath chooses between the plain save name and its hashed form, so the size is measured
        // on whichever one exists.
        String filePath = getPath(entity, savePath);
        File file = new File(filePath);
        return getDirectorySize(file);
    }

    /**
     * Tries the entity's own save name first. If nothing exists there, it retries with the base-36
     * MD5 of that name, and that second path is returned whether or not it exists.
     */
    public static String getPath(DownloadEntity entity, String savePath) {
        String filePath = getDownLoadAbsolutePath(entity, savePath);
        File file = new File(filePath);
        if (!file.exists()) {
            filePath = getDownLoadAbsolutePath(entity, savePath, getSaveName(entity.getSaveName()));
        }
        return filePath;
    }

    public static String getSaveName(String url) {
        // The signed BigInteger built from the 16-byte digest is negative whenever the first byte
        // has its high bit set. abs() makes it non-negative, and toString(36) writes it with
        // digits 0-9 and lowercase a-z.
        byte[] data = getMD5(url.getBytes());
        BigInteger biData = new BigInteger(data);
        biData = biData.abs();
        String saveName = biData.toString(36);
        return saveName;
    }

    /**
     * Returns null only if the platform has no MD5 provider; the exception is logged through the
     * image loader's logger.
     */
    private static byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            L.e(e);
        }
        return hash;
    }

    /**
     * Sums the lengths of the direct entries only and does not descend into subdirectories. A
     * missing path, an empty directory or a directory that cannot be listed gives 0.
     */
    public static long getDirectorySize(File file) {
        long size = 0;
        if (file.isFile()) {
            size = file.length();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return size;
            }
            for (int i = 0; i < files.length; i++) {
                size = size + files[i].length();
            }
        }
        return size;
    }

    /**
     * Search order: phone storage if mounted, then each volume's movies subfolder in list order,
     * then the current download path. The first file with a length above zero is returned.
     */
    public static File getDownloadedFile(DownloadEntity entity) {
        File downloadedFile = null;
        try {
            ArrayList<String> externalPaths = getExternalSdPath(MoviesApplication.getInstance());
            String downloadPath;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                downloadPath = getAbsolutePath(entity, DeviceUtils2.PHONE_PATH);
                // Every probe calls createFilePath, so the entity's path ends up as the last
                // directory tried, and that directory is created even when no file is found there.
                createFilePath(DeviceUtils2.PHONE_PATH, entity);
                downloadedFile = new File(downloadPath);
                if (downloadedFile.exists() && downloadedFile.length() > 0) {
                    return downloadedFile;
                }
            }

            if (externalPaths != null && externalPaths.size() > 0) {
                for (int i = 0; i < externalPaths.size(); i++) {
                    downloadPath = getAbsolutePath(entity, externalPaths.get(i) + "/" + DeviceUtils2.getMoviesPath());
                    createFilePath(externalPaths.get(i) + "/" + DeviceUtils2.getMoviesPath(), entity);
                    downloadedFile = new File(downloadPath);
                    if (downloadedFile.exists() && downloadedFile.length() > 0) {
                        return downloadedFile;
                    }
                }

            }
            // Fallback when no non-empty file was found. The returned File may not exist yet, and
            // the entity's path is set to the current download directory.
            downloadPath = getAbsolutePath(entity, DownloadHelper.getDownloadPath());
            createFilePath(DownloadHelper.getDownloadPath(), entity);
            downloadedFile = new File(downloadPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadedFile;
    }

    private static void createFilePath(String path, final DownloadEntity entity) {
        // Records the directory on the entity before the directory exists. The mkdirs result is
        // not checked.
        entity.setPath(path);
        final File dirs = new File(path);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
    }

    private static String getSaveName(DownloadEntity entity) {
        return entity.getSaveName();
    }

    /**
     * 得到选中的正在缓存的文件名称
     */
    public static String constructName(DownloadEntity entity) {
        // The media name is passed through StringFilter, so punctuation is stripped but spaces are
        // kept.
        return StringFilter(entity.getMedianame());
    }

    /**
     * 过滤掉特殊字符
     */
    public static String StringFilter(String stringName) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        // Removes every character in the class (ASCII and full-width punctuation), then trims. For
        // example, "Movie: Part 1!" becomes "Movie Part 1". Spaces are not in the class, so inner
        // spaces stay.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(stringName);
        return m.replaceAll("").trim();
    }

    /**
     * 得到所有外置设备路径
     */
    private static ArrayList<String> getExternalSdPath(Context mContext) {
        // Calls StorageManager.getVolumeList and StorageVolume.getPath through reflection and
        // returns the path of every volume, primary storage included if the system lists it. Any
        // reflective or cast failure returns null, so callers must null-check.
        StorageManager mStorageManager =
                (StorageManager) mContext.getApplicationContext().getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        ArrayList<String> pathList = null;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Object result = getVolumeList.invoke(mStorageManager);
            final int length = Array.getLength(result);
            String[] paths = new String[length];
            pathList = new ArrayList<String>();
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                paths[i] = (String) getPath.invoke(storageVolumeElement);
                pathList.add((String) getPath.invoke(storageVolumeElement));
            }
        } catch (Exception e) {
            e.printStackTrace();
            pathList = null;
        }
        return pathList;
    }

    /**
     * 获取SD卡总储存容量
     */
    private static double getSdTotalSize(String sdcardPath) {
        // Returns total size in whole megabytes, or 0 when StatFs throws, for example for a path
        // that does not exist.
        double result = 0;
        try {
            // The block product is a long divided as integers, so fractions are dropped before the
            // conversion to double. For example, 262144 blocks of 4096 bytes give 1073741824
            // bytes, which is 1024 MB.
            StatFs statFs = new StatFs(sdcardPath);
            long blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();
            // 以M为单位显示
            result = totalBlocks * blockSize / 1024 / 1024;
        } catch (Exception e) {
            LogUtil.logDebug(TAG, "Get StatFs error:" + e.getMessage());
        }
        return result;
    }

    /**
     * 获取SD卡可用储存容量
     */
    public static double getSdcardStorage(String sdcardPath) {
        // Free megabytes counted from available blocks. It returns 0 without calling StatFs when
        // isSdcardExist rejects the path.
        double result = 0;
        if (isSdcardExist(sdcardPath)) {
            try {
                StatFs statFs = new StatFs(sdcardPath);
                long blockSize = statFs.getBlockSize();
                long availableBlocks = statFs.getAvailableBlocks();
                // 以M为单位显示
                result = availableBlocks * blockSize / 1024 / 1024;
            } catch (Exception e) {
                LogUtil.logDebug(TAG, "Get StatFs error:" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * 获取SD卡已用储存容量
     */
    public static double getSdUsedStorage(String sdcardPath) {
        // Used megabytes equal total blocks minus available blocks. Unlike the two methods above,
        // a StatFs exception here is not caught and reaches the caller.
        double result = 0;
        if (isSdcardExist(sdcardPath)) {
            StatFs statFs = new StatFs(sdcardPath);
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            long totalBlocks = statFs.getBlockCount();
            // 以M为单位显示
            result = (totalBlocks - availableBlocks) * blockSize / 1024 / 1024;
        }
        return result;
    }

    /**
     * 判断所选SD卡是否存在
     */
    public static boolean isSdcardExist(String sdcardPath) {
        // A path counts as present if it equals the primary external storage directory or matches
        // a volume path exactly. An empty or null path only matches a volume whose path equals it,
        // so it gives false.
        boolean result = false;

        ArrayList<String> externalPaths = getExternalSdPath(MoviesApplication.getInstance());
        // An exact string match is required, so a path with a trailing slash or a subfolder does
        // not count.
        if (!TextUtils.isEmpty(sdcardPath) && sdcardPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            result = true;
        } else if (externalPaths != null && externalPaths.size() > 0) {
            for (int i = 0; i < externalPaths.size(); i++) {
                if (externalPaths.get(i).equals(sdcardPath)) {
                    result = true;
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * 判断是否有多个可选的存储位置
     */
    public static boolean isSdcardOptional() {
        // Decides whether the storage menu offers more than one location. The result is true only
        // through the two early returns; hasExtentSdCard itself is never set.
        boolean hasExtentSdCard = false;
        ArrayList<String> externalPaths = getExternalSdPath(MoviesApplication.getInstance());

        boolean INITIAL_EXTERNAL_SDCARD = false;
        if (externalPaths != null && externalPaths.size() > 0) {
            // Every volume in the list, the last one included, is checked as a possible extra card
            // here.
            for (int i = 0; i < externalPaths.size(); i++) {
                // Volumes whose StatFs fails or reports 0 MB are ignored, as are all volumes while
                // primary storage is unmounted.
                if (getSdTotalSize(externalPaths.get(i)) > 0) {
                    String externalSdcardPath = externalPaths.get(i);
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        if (getSdTotalSize(Environment.getExternalStorageDirectory().getPath()) > 0) {
                            String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
                            /*
                             * 路径包含手机存储路径且和手机容量一样大的情况下，不算作另一张sd卡
                             */
                            if (!externalSdcardPath.contains(externalStoragePath)
                                    || getSdTotalSize(externalSdcardPath) != getSdTotalSize(externalStoragePath)) {
                                INITIAL_EXTERNAL_SDCARD = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // When primary storage is usable, a second location exists only if the loop above found a
        // separate volume.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && getSdTotalSize(Environment.getExternalStorageDirectory().getPath()) > 0) {
            if (INITIAL_EXTERNAL_SDCARD) {
                return true;
            }
        } else {
            // When primary storage is unmounted or 0 MB, at least two volumes with a non-zero size
            // are needed. For example, sizes [0, 500, 700] reach a count of 2 and return true.
            if (externalPaths != null && externalPaths.size() > 1) {
                // 存在两张可用SD卡时，也可选择
                int customerCounter = 0;
                for (int i = 0; i < externalPaths.size(); i++) {
                    if (getSdTotalSize(externalPaths.get(i)) > 0) {
                        customerCounter++;
                        if (customerCounter >= 2) {
                            return true;
                        }
                    }
                }
                return hasExtentSdCard;
            }
        }

        return hasExtentSdCard;
    }

    private static String getReallyDownloadPath() {
        return MoviesApplication.getInstance().getSharedPreferences("setting_relative_sharepreference", Context.MODE_PRIVATE)
                .getString(DownloadHelper.REALLY_DOWNLOADPATH_FOR_SP, "");
    }

    /**
     * 创建下载路径选择菜单条目
     */
    public static SpannableStringBuilder[] getShowingItems() {
        // Builds the menu labels, each being the location name, a newline and the free size in
        // grey. Item positions are later passed to saveReallyDownloadPath as an index.
        SpannableStringBuilder[] items = null;
        ContainSizeManager mContainSizeManager = new ContainSizeManager();
        ArrayList<String> usedPaths = getExternalSdPath(MoviesApplication.getInstance());
        if (DownloadHelper.isSdcardOptional()) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Exactly one volume gives two items: the phone path, and the free space of volume
                // 0 under the SD label.
                if (usedPaths.size() == 1) {
                    items = new SpannableStringBuilder[]{
                            getSpannableStringBuilder(mContainSizeManager.getFreeSizeForSetting(DeviceUtils2.PHONE_PATH), MoviesApplication.getInstance().getString(R.string.download_phone_path) + "\n"),
                            getSpannableStringBuilder(mContainSizeManager.getFreeSizeForSetting(usedPaths.get(0)), MoviesApplication.getInstance().getString(R.string.download_sd_path) + "\n"),};
                } else if (usedPaths.size() > 1) {
                    // Entries that are empty or contain "otg" are dropped. Item 0 is always the
                    // phone path, and item i (from 1) shows filtered volume i labelled with the SD
                    // name followed by i. So filtered volume 0 gets no item of its own.
                    ArrayList<String> mReallySdPaths = new ArrayList<String>();
                    for (int i = 0; i < usedPaths.size(); i++) {
                        if (!TextUtils.isEmpty(usedPaths.get(i)) && !usedPaths.get(i).contains("otg")) {
                            mReallySdPaths.add(usedPaths.get(i));
                        }
                    }

                    items = new SpannableStringBuilder[mReallySdPaths.size()];
                    items[0] = getSpannableStringBuilder(mContainSizeManager.getFreeSizeForSetting(DeviceUtils2.PHONE_PATH), MoviesApplication.getInstance().getString(R.string.download_phone_path) + "\n");
                    for (int i = 1; i < mReallySdPaths.size(); i++) {
                        items[i] = getSpannableStringBuilder(mContainSizeManager.getFreeSizeForSetting(mReallySdPaths.get(i)), MoviesApplication.getInstance().getString(R.string.download_sd_path) + i + "\n");
                    }
                }
            } else {
                // Without mounted primary storage, each raw volume path is shown with "/mnt/"
                // removed and no size text, and the list is not filtered.
                items = new SpannableStringBuilder[usedPaths.size()];
                for (int i = 0; i < usedPaths.size(); i++) {
                    //这里去掉系统路径"/mnt"，这样相对固定
                    items[i] = new SpannableStringBuilder(usedPaths.get(i).replace("/mnt/", ""));
                }
            }
        } else {
            items = new SpannableStringBuilder[]{
                    getSpannableStringBuilder(mContainSizeManager.getFreeSizeForSetting(DeviceUtils2.PHONE_PATH), MoviesApplication.getInstance().getString(R.string.download_phone_path) + "\n")};
        }
        return items;
    }

    /**
     * Volume paths with empty entries and any path containing "otg" removed. If the volume query
     * fails, the list is empty.
     */
    public static List<String> getStorageList() {
        ArrayList<String> externalPaths = getExternalSdPath(MoviesApplication.getInstance());
        List storageList = new ArrayList();
        if (externalPaths != null) {
            for (int i = 0; i < externalPaths.size(); i++) {
                if (!TextUtils.isEmpty(externalPaths.get(i)) && !externalPaths.get(i).contains("otg")) {
                    storageList.add(externalPaths.get(i));
                }
            }
        }
        return storageList;
    }

    /**
     * The prefix stays unstyled. The colour and absolute-size spans cover only the appended size
     * text, from 0 to its length.
     */
    private static SpannableStringBuilder getSpannableStringBuilder(String freeSizeForSetting, String prefix) {
        SpannableString storageText = new SpannableString(freeSizeForSetting);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(MoviesApplication.getInstance().getResources()
                .getColor(R.color.color_777777));
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(MoviesApplication.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.font_16));
        storageText.setSpan(spanColor, 0, freeSizeForSetting.length(), 0);
        storageText.setSpan(spanSize, 0, freeSizeForSetting.length(), 0);
        SpannableStringBuilder mSettingPathForShow = new SpannableStringBuilder(prefix);
        mSettingPathForShow.append(storageText);
        return mSettingPathForShow;
    }

    /**
     * Re-resolves REALLY_DOWNLOAD_FILEPATH from the saved "download_path" index at a restore
     * point, and sets RESTORE_FLAG so that getDownloadPath keeps this result afterwards.
     */
    public static void restoreUserDownloadPath() {
        RESTORE_FLAG = true;
        String downLoadPathForSetting = MoviesApplication.getInstance()
                .getSharedPreferences("setting_relative_sharepreference", Context.MODE_PRIVATE).getString("download_path", "-1");
        if (!"-1".equals(downLoadPathForSetting)) {

            if (DownloadHelper.isSdcardOptional()) {
                // The saved value is the index string written by getDefaultDownloadPath, or "-1";
                // any other non-numeric text would make parseInt throw.
                int mSdcardNumber = Integer.parseInt(downLoadPathForSetting);
                ArrayList<String> externalPaths = getExternalSdPath(MoviesApplication.getInstance());
                if (DownloadHelper.isSdcardOptional()) {
                    // Unlike getDownloadPath, the index is checked against the volume count, and
                    // falls back to getDefaultDownloadPath when it is out of range.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        if (mSdcardNumber == 0) {
                            REALLY_DOWNLOAD_FILEPATH = DeviceUtils2.PHONE_PATH;
                        } else if (mSdcardNumber > 0 && externalPaths.size() > mSdcardNumber) {
                            REALLY_DOWNLOAD_FILEPATH =
                                    externalPaths.get(mSdcardNumber) + "/" + DeviceUtils2.getMoviesPath();
                        } else {
                            REALLY_DOWNLOAD_FILEPATH = DownloadHelper.getDefaultDownloadPath();
                        }
                    } else {
                        if (mSdcardNumber >= 0 && externalPaths.size() > mSdcardNumber) {
                            REALLY_DOWNLOAD_FILEPATH =
                                    externalPaths.get(mSdcardNumber) + "/" + DeviceUtils2.getMoviesPath();
                        } else {
                            REALLY_DOWNLOAD_FILEPATH = DownloadHelper.getDefaultDownloadPath();
                        }
                    }
                } else {
                    // Reached only if the second isSdcardOptional call disagrees with the first.
                    // When the first call returns false, nothing is assigned and
                    // REALLY_DOWNLOAD_FILEPATH keeps its earlier value.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        REALLY_DOWNLOAD_FILEPATH = DeviceUtils2.PHONE_PATH;
                    } else if (externalPaths != null && externalPaths.size() > 0) {
                        REALLY_DOWNLOAD_FILEPATH = externalPaths.get(0) + "/" + DeviceUtils2.getMoviesPath();
                    } else {
                        REALLY_DOWNLOAD_FILEPATH = DeviceUtils2.PHONE_PATH;
                    }
                }
                //当前路径和sp中不一致，且sp存储不为空时，改用默认路径
                if (!REALLY_DOWNLOAD_FILEPATH.equals(getReallyDownloadPath())
                        && !StringUtils2.isBlank(getReallyDownloadPath())) {
                    // A non-blank saved path that differs from the resolved one switches to the
                    // default path. A blank saved path leaves the resolved path in place.
                    REALLY_DOWNLOAD_FILEPATH = DownloadHelper.getDefaultDownloadPath();
                }
            }

        } else {
            // With no saved index, the default is computed, and getDefaultDownloadPath stores a
            // fresh index.
            REALLY_DOWNLOAD_FILEPATH = DownloadHelper.getDefaultDownloadPath();
        }
    }

    /**
     * Saves the directory for a menu position under REALLY_DOWNLOADPATH_FOR_SP. When primary
     * storage is mounted, position 0 is the phone path and other positions index the unfiltered
     * volume list. It does nothing when only one location exists.
     */
    public static void saveReallyDownloadPath(int position) {
        if (DownloadHelper.isSdcardOptional()) {
            ArrayList<String> externalPaths = DownloadHelper.getExternalSdPath(MoviesApplication.getInstance());
            SharedPreferences.Editor editor = MoviesApplication.getInstance()
                    .getSharedPreferences("setting_relative_sharepreference", Context.MODE_PRIVATE).edit();
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (position == 0) {
                    editor.putString(DownloadHelper.REALLY_DOWNLOADPATH_FOR_SP, DeviceUtils2.PHONE_PATH);
                    editor.commit();
                } else if (position > 0) {
                    editor.putString(DownloadHelper.REALLY_DOWNLOADPATH_FOR_SP,
                            externalPaths.get(position) + "/" + DeviceUtils2.getMoviesPath());
                    editor.commit();
                }

            } else {
                // With primary storage unmounted, the position is used directly as a volume index,
                // 0 included.
                editor.putString(DownloadHelper.REALLY_DOWNLOADPATH_FOR_SP,
                        externalPaths.get(position) + "/" + DeviceUtils2.getMoviesPath());
                editor.commit();
            }
        }
    }

    public static void initSdcardCount() {
        // Stores the count only the first time, while the key is still missing and reads as -1.
        if (-1 == MoviesApplication.getInstance().getSharedPreferences("setting_relative_sharepreference", Context.MODE_PRIVATE)
                .getInt(DownloadHelper.SDCARD_COUNT, -1)) {
            storageSdcardCount();
        }
    }

    public static void storageAllExtSdcardPath() {
        ArrayList<String> externalPaths = getExternalSdPath(MoviesApplication.getInstance());
        if (externalPaths != null && externalPaths.size() > 0) {
            SharedPreferences.Editor editor = MoviesApplication.getInstance()
                    .getSharedPreferences("setting_relative_sharepreference", Context.MODE_PRIVATE).edit();
            // ArrayList.toString gives "[a, b]"; removing the brackets stores "a, b", separated by
            // a comma and a space.
            String allsdcardpath = externalPaths.toString().replace("[", "").replace("]", "");
            Log2.log("all extsd paths == " + allsdcardpath);
            editor.putString(DownloadHelper.ALL_EXTSDCARD_PATH, allsdcardpath);
            editor.commit();
        }
    }

    // 选择可用空间较大的存储路径作为默认下载路径
    public static String getDefaultDownloadPath() {
        // Picks the default location and saves its index under "download_path", and it also
        // updates DOWNLOAD_FILEPATH_NUMBER in every branch except the first.
        String defaultDownloadPath = "";
        SharedPreferences.Editor edit = MoviesApplication.getInstance()
                .getSharedPreferences("setting_relative_sharepreference", Context.MODE_PRIVATE).edit();
        ArrayList<String> externalPaths = getExternalSdPath(MoviesApplication.getInstance());

        if (DownloadHelper.isSdcardOptional()) {
            // With primary storage mounted and exactly one volume, "1" is saved while volume 0 is
            // returned, and DOWNLOAD_FILEPATH_NUMBER is left unchanged.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && externalPaths.size() == 1) {
                edit.putString("download_path", String.valueOf(1));
                edit.commit();
                defaultDownloadPath = externalPaths.get(0) + "/" + DeviceUtils2.getMoviesPath();
            } else {
                // Keeps the index with the most free megabytes. Because the comparison is >=, ties
                // go to the later index. For example, free [100, 300, 300] ends with high = 2.
                int high = 0;
                double mClosedValue = 0;
                for (int i = 0; i < externalPaths.size(); i++) {
                    double mCloseToValue = getSdcardStorage(externalPaths.get(i));
                    if (mCloseToValue >= mClosedValue) {
                        mClosedValue = mCloseToValue;
                        high = i;
                    }
                    if (externalPaths.size() > i + 1) {
                        // The inner loop runs j from i+1 up to size-2, so the last volume is
                        // compared only when the outer loop reaches it.
                        for (int j = i + 1; j < externalPaths.size() - 1; j++) {
                            mCloseToValue = getSdcardStorage(externalPaths.get(j));
                            if (mCloseToValue >= mClosedValue) {
                                mClosedValue = mCloseToValue;
                                high = j;
                            }
                        }
                    }
                }
                edit.putString("download_path", String.valueOf(high));
                edit.commit();
                DOWNLOAD_FILEPATH_NUMBER = high;
                defaultDownloadPath = externalPaths.get(high) + "/" + DeviceUtils2.getMoviesPath();
            }
        } else {
            // Single-location case: index 0 and the phone path are used if primary storage is
            // mounted, otherwise volume 0. With no volumes either, the phone path is returned and
            // nothing is saved.
            defaultDownloadPath = DeviceUtils2.PHONE_PATH;
            DOWNLOAD_FILEPATH_NUMBER = 0;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                edit.putString("download_path", String.valueOf(0));
                edit.commit();
                defaultDownloadPath = DeviceUtils2.PHONE_PATH;
            } else if (externalPaths != null && externalPaths.size() > 0) {
                edit.putString("download_path", String.valueOf(0));
                edit.commit();
                defaultDownloadPath = externalPaths.get(0) + "/" + DeviceUtils2.getMoviesPath();
            }
        }
        return defaultDownloadPath;
    }

    public static void storageSdcardCount() {
        // Clears NEW_ADDED_SDCARDPATH before saving the current count.
        NEW_ADDED_SDCARDPATH = "";
        SharedPreferences.Editor editor = MoviesApplication.getInstance()
                .getSharedPreferences("setting_relative_sharepreference", Context.MODE_PRIVATE).edit();
        editor.putInt(DownloadHelper.SDCARD_COUNT, getSdcardCount());
        editor.commit();
    }

    /**
     * The count is 1 for mounted primary storage plus the number of volumes. For example, mounted
     * with 2 volumes gives 3, unmounted with 2 volumes gives 2, and no storage gives 0.
     */
    private static int getSdcardCount() {
        int sdcardCount = 0;
        ArrayList<String> externalPaths = getExternalSdPath(MoviesApplication.getInstance());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdcardCount = 1;
            if (externalPaths != null && externalPaths.size() > 0) {
                sdcardCount = externalPaths.size() + 1;
            }
        } else {
            if (externalPaths != null && externalPaths.size() > 0) {
                sdcardCount = externalPaths.size();
            }
        }
        return sdcardCount;
    }
}
