/*
 * A single shared instance holds the pending entries of every file under one lock and turns them
 * into a JSON line when a write is requested. The disk write runs on Constants.executor, so the
 * caller never waits on file I/O. Files go in Constants.LOG_DIR under the app's files directory.
 */
package com.ixdeto.sdk.player.manager.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Play log files: entries gather per file name and are written as one JSON line when flushed.
 * A per-play file is rewritten with all its entries; the shared file gets each flush appended.
 */
public class HomeJsonFileUtil {
    private static HomeJsonFileUtil sInstance;
    /**
     * Pending entries per file name; every read and change happens inside synchronized (mPending).
     */
    private final Map<String, Map<Object, Object>> mPending = new HashMap<String, Map<Object, Object>>();

    public static synchronized HomeJsonFileUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HomeJsonFileUtil();
        }
        return sInstance;
    }

    public void writeAsync(Context context, String fileName, String key, String value, boolean writeNow, boolean shared) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put(key, value);
        writeAsync(context, fileName, map, writeNow, shared);
    }

    public void writeAsync(final Context context, final String fileName, Map<Object, Object> map, boolean writeNow, final boolean shared) {
        final String text;
        synchronized (mPending) {
            Map<Object, Object> entries = mPending.get(fileName);
            if (entries == null) {
                // Keeps first-insertion order; a repeated key keeps its place and takes the newest
                // value.
                entries = new LinkedHashMap<Object, Object>();
                mPending.put(fileName, entries);
            }
            entries.putAll(map);
            // Without writeNow, or without a context to locate the files directory, entries only
            // accumulate.
            if (!writeNow || context == null) {
                return;
            }
            JSONObject json = new JSONObject();
            for (Map.Entry<Object, Object> entry : entries.entrySet()) {
                try {
                    // Keys and values are stored through String.valueOf, so a null value becomes
                    // the text "null".
                    json.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
            text = json.toString();
            // A shared file is appended to, so its entries are cleared to avoid writing them
            // twice; a per-play file keeps them for the next full rewrite.
            if (shared) {
                entries.clear();
            }
        }
        Constants.executor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(context.getFilesDir(), Constants.LOG_DIR);
                dir.mkdirs();
                try {
                    // The second argument is the append flag: true for shared files, while false
                    // truncates the file.
                    FileWriter writer = new FileWriter(new File(dir, fileName + Constants.LOG_SUFFIX), shared);
                    writer.write(text + "\n");
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
