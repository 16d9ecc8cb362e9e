/*
 * Keeps the display density in a static field set by init. Also reports the screen orientation and
 * loads a packaged drawable from a file-style name, scaling its bitmap by a factor.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The overlay's screen helpers. init stores the screen density; the overlay's pictures are
 * drawables named tvk_DIRECTORY_NAME (battery_full.png of COMMON: tvk_common_battery_full).
 */
public class Utils {
	public enum DIRECTORY {
		COMMON
	}

	/**
	 * Stays 1.0 until init runs, so sizes computed before then use the baseline density.
	 */
	public static float density = 1.0F;

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	/** 1 portrait, 2 landscape (Configuration.orientation). */
	public static int getScreenOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	/** The picture at its own size times scale; null when there is none. */
	public static Drawable loadDrawable(String name, DIRECTORY directory, Context context, float scale) {
		// Drops the extension, so name must contain a dot: with none, lastIndexOf returns -1 and
		// substring throws.
		String res = "tvk_" + directory.name().toLowerCase() + "_" + name.substring(0, name.lastIndexOf('.'));
		int id = context.getResources().getIdentifier(res, "drawable", context.getPackageName());
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inScaled false the bitmap keeps its pixel size instead of being density-scaled, so
		// scale alone sets the result.
		options.inScaled = false;
		Bitmap bitmap = id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id, options);
		if (bitmap == null) {
			return null;
		}
		// Each side is clamped to at least 1 pixel so createScaledBitmap never gets a zero size; a
		// 3 px side at scale 0.2 gives 1.
		int w = Math.max(1, (int) (bitmap.getWidth() * scale));
		int h = Math.max(1, (int) (bitmap.getHeight() * scale));
		return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, w, h, true));
	}
}
