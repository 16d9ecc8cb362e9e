/*
 * Builds Universal Image Loader display options for the live screens, each with a single
 * placeholder and both memory and disk caching. A new options object is built on every call.
 */
package com.ixdeto.sdk.ui.util;

import com.ixdeto.sdk.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options of the live screens' images.
 */
public class ImageLoaderUtil {

    private static DisplayImageOptions build(int placeholder) {
        // The same drawable is shown while loading, for an empty address and on failure, so a
        // broken image always looks like the default.
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static DisplayImageOptions getOptions() {
        return build(R.drawable.lehi_mini_avatar_default);
    }

    /**
     * Gives the same options as getOptions and getUserIconOptions; the three are interchangeable.
     */
    public static DisplayImageOptions getAvatrOptions() {
        return build(R.drawable.lehi_mini_avatar_default);
    }

    public static DisplayImageOptions getUserIconOptions() {
        return build(R.drawable.lehi_mini_avatar_default);
    }

    public static DisplayImageOptions getLiveListOptions() {
        return build(R.drawable.lehi_mini_home_item_default);
    }
}
