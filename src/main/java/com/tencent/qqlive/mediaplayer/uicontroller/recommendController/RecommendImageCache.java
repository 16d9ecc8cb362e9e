/*
 * A lazily created process-wide LRU cache of cover bitmaps keyed by url. It is sized in bytes, so
 * the least recently used covers are evicted once the total passes 8 MB.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The recommended covers decoded so far, by url, up to 8 MB. */
public class RecommendImageCache {
	private static RecommendImageCache instance = null;
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counting bytes rather than entries makes the 8 MB limit real; a 100x100 ARGB_8888
			// cover weighs 40000 bytes.
			return value.getByteCount();
		}
	};

	public static synchronized RecommendImageCache getInstance() {
		if (instance == null) {
			instance = new RecommendImageCache();
		}
		return instance;
	}

	public Bitmap get(String url) {
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
