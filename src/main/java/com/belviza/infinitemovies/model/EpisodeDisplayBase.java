/*
 * Turns four values supplied by subclasses into a short display label: the current episode count,
 * an end flag, a rating and a video type code. The type code picks the format: "1" or "3" give
 * episode progress built from string resources, "4" gives a count, and any other code shows the
 * rating. One method returns plain text, and the other wraps similar text in a span sized in
 * density-independent pixels.
 */
package com.belviza.infinitemovies.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.belnodex.video.R;

public abstract class EpisodeDisplayBase {

	public abstract String getNowepisodes();

	public abstract String getIsend();

	public abstract String getRating();

	public abstract String getVt();

	/**
	 * Example: vt "1", isend "0" and nowepisodes "12" give the updateto resource, then "12", then
	 * the episode resource. isend "1" gives "12" plus episode_total, and any other isend value
	 * yields an empty string.
	 */
	public String getEpisodeInfoInString(Context context) {
		if (this == null) {
			return null;
		}
		String vt = getVt();
		if ("3".equals(vt)|| "1".equals(vt)) {
			String isend = getIsend();
			if (TextUtils.isEmpty(isend) || TextUtils.isEmpty(getNowepisodes())) {
				return null;
			}
			StringBuffer sb = new StringBuffer();
			isend = getIsend();
			if ("0".equals(isend)) {
				sb.append(context.getString(R.string.updateto));
				sb.append(getNowepisodes());
				sb.append(context.getString(R.string.episode));
			} else if ("1".equals(isend)) {
				sb.append(getNowepisodes());
				sb.append(context.getString(R.string.episode_total));
			}
			if (TextUtils.isEmpty(getNowepisodes())) {
				return "";
			}
			return sb.toString();
		} else if ("4".equals(vt)) {
			if (TextUtils.isEmpty(getNowepisodes())) {
				return "";
			}
			return getNowepisodes() + "期";
		} else {
			if (TextUtils.isEmpty(getRating())) {
				return "";
			}
			return getRating() + "分";
		}
	}

	public SpannableString getEpisodeInfoInSpannableString(Context context, int ratingSize, int episodeSize) {
		if (this == null) {
			return null;
		}
		String vt = getVt();
		if (TextUtils.isEmpty(vt)) {
			return null;
		}
		SpannableString sb = null;
		if ("2".equals(vt)) {
			sb = new SpannableString(getRating() + "分");
			sb.setSpan(new AbsoluteSizeSpan(ratingSize, true), 0, sb.length(), 0);

			return sb;
		} else if ("3".equals(vt)|| "1".equals(vt)) {
			String isend = getIsend();
			if (TextUtils.isEmpty(isend) || TextUtils.isEmpty(getNowepisodes())) {
				return null;
			}
			StringBuffer sbTemp = new StringBuffer();
			isend = getIsend();
			if ("0".equals(isend)) {
				sbTemp.append(context.getString(R.string.updateto));
				sbTemp.append(getNowepisodes());
				sbTemp.append(context.getString(R.string.episode));
			} else if ("1".equals(isend)) {
				sbTemp.append(getNowepisodes());
				sbTemp.append(context.getString(R.string.episode_total));
			}
			sb = new SpannableString(sbTemp.toString());
			sb.setSpan(new AbsoluteSizeSpan(episodeSize, true), 0, sb.length(), 0);

			return sb;
		} else if ("4".equals(vt)) {
			// Unlike the string version, no "期" suffix and no empty check; a null episode count
			// returns null.
			if (getNowepisodes() == null) {
				return null;
			}
			sb = new SpannableString(getNowepisodes());
			sb.setSpan(new AbsoluteSizeSpan(episodeSize, true), 0, sb.length(), 0);

			return sb;
		} else {
			if (getRating() == null) {
				return null;
			}
			sb = new SpannableString(getRating());
			// The fixed 13 dip size here ignores both size arguments, and no "分" suffix is added.
			sb.setSpan(new AbsoluteSizeSpan(13, true), 0, sb.length(), 0);

			return sb;
		}
	}

	/**
	 * Uses 10 dip for both the rating text and the episode text.
	 */
	public SpannableString getEpisodeInfoInSpannableString(Context context) {
		return getEpisodeInfoInSpannableString(context, 10, 10);
	}
}
