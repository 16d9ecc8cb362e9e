/*
 * Stores serializable objects as Base64 text files in one directory and returns them only while a
 * file's age is below mCacheTime. Age is System.currentTimeMillis() minus getCacheTime in both
 * saveCache and readCache. So a save inside the lifetime leaves the existing file untouched, and a
 * read past it returns null without deleting anything. Files are removed through FileUtils: one
 * entry, the whole directory, or everything once checkCacheSize finds the directory over its
 * limit.
 */
package com.letv.component.core.http.cache;

import android.util.Base64;

import com.letv.component.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <h2>Cache</h2>
 *
 * 类说明：缓存
 *
 */
public class HttpCache {

    /** 默认时间 */
    protected static final long CACHE_TIME = 10 * 60 * 1000;

    /** 强制加载间隔 */
    protected static final long MUST_LOAD_TIME = 7 * 24 * 60 * 60 * 1000;

    /** 默认缓存大小 */
    protected static final long DEFAULT_CACHE_AVILABLE_SPACE = (long) 5 * 1024 * 1024;

    /** 缓存路径 */
    protected String mCacheDir;

    /** 缓存时间 */
    protected long mCacheTime;

    public HttpCache(String cacheDir, long time) {
        this.mCacheDir = cacheDir;
        this.mCacheTime = time;
    }

    /** 写本地缓存 */
    public synchronized void saveCache(Object object, String cacheName) {
        try {
            File dir = new File(mCacheDir);
            // 如果目录不存在，则建立一个目录
            if (!dir.exists()) {
                // mkdir creates only the last path element; if a parent is missing, the
                // FileOutputStream below throws FileNotFoundException, which is caught and
                // printed.
                dir.mkdir();
            }
            File file = new File(dir, cacheName);
            // With a 600000 ms lifetime, a file written three minutes ago gives 180000 < 600000,
            // so it is kept and the new object is not stored; at 600000 or more the file is
            // replaced.
            long now = System.currentTimeMillis();
            // 缓存不存在或已超过缓存时间时重新写入
            if (!isExistCache(file) || (now - getCacheTime(file)) >= mCacheTime) {
                // 目标文件存在的情况下，把目标文件删除
                if (file.exists()) {
                    file.delete();
                }
                /* 1.把数据写入ByteArrayOutputStream中转成二进制 */
                ByteArrayOutputStream byteoutputStream = new ByteArrayOutputStream();
                // object and everything it references must be Serializable; otherwise writeObject
                // throws an IOException caught below, after the old file has already been deleted.
                ObjectOutputStream oos = new ObjectOutputStream(byteoutputStream);
                oos.writeObject(object);
                byte[] bytes = byteoutputStream.toByteArray();

                byteoutputStream.close();
                oos.close();
                /* 2.将二进制的字符转成String再写入文件中 */
                String data = Base64.encodeToString(bytes, Base64.DEFAULT);
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data.getBytes());
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 读本地缓存 */
    public synchronized Object readCache(String cacheName) {
        File file = new File(mCacheDir, cacheName);
        long now = System.currentTimeMillis();
        // Same boundary as saveCache: age 540000 with a 600000 lifetime is read, while age 600000
        // counts as expired and yields null.
        if (isExistCache(file) && (now - getCacheTime(file)) < mCacheTime) {
            String str_data = FileUtils.readFile(file);
            Object object = null;
            if (str_data != null) {
                try {
                    byte[] bytes = Base64.decode(str_data, Base64.DEFAULT);
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    object = ois.readObject();
                    bais.close();
                    ois.close();
                } catch (Exception e) {
                    System.out.println("---" + e);
                }
            }
            return object;
        } else {
            return null;
        }
    }

    /** 检查缓存大小 */
    public void checkCacheSize() {
        File dir = new File(mCacheDir);
        long size = 0;
        try {
            // If the size lookup throws, size stays 0 and nothing is deleted.
            size = FileUtils.getFileSize(dir);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Once the directory exceeds 5242880 bytes, the whole directory goes to
        // FileUtils.deleteFile in one step instead of single entries being trimmed.
        if (size > DEFAULT_CACHE_AVILABLE_SPACE) {// 超过这个大小才删除
            FileUtils.deleteFile(dir);
        }

    }

    /** 删除指定时间缓存的文件 */
    public void deleteFileByCacheTime(String cacheName) {
        // The path is joined by string concatenation, so mCacheDir must end with a separator to
        // name the file saveCache wrote with new File(dir, name).
        File file = new File(mCacheDir + cacheName);
        long now = System.currentTimeMillis();
        // A missing file has lastModified 0, so its age is huge and delete is just attempted; an
        // age exactly equal to mCacheTime is kept here but counts as expired in readCache.
        if ((now - getCacheTime(file)) > mCacheTime) {
            file.delete();
        }
    }

    /** 删除缓存 */
    public synchronized void deleteCache(String cacheName) {
        File file = new File(mCacheDir + cacheName);
        FileUtils.deleteFile(file);
    }

    /** 删除所有的缓存 */
    public synchronized void deleteAllCache() {
        File file = new File(mCacheDir);
        FileUtils.deleteFile(file);
    }

    /** 判断缓存是否存在 */
    public boolean isExistCache(File file) {
        return file.exists();
    }

    /** 获取缓存文件的修改时间 */
    public synchronized long getCacheTime(File file) {
        return file.lastModified();
    }

}
