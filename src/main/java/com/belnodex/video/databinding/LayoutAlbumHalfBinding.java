/*
 * Binds the two-per-row album layout using the feed binding's constructor and executeBindings
 * unchanged. Only the tag bind accepts differs.
 */
package com.belnodex.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.View;

/**
 * Binds layout_album_half (two posters a row): the same views and VideoItem fields as
 * layout_album_feed, whose binding does the work.
 */
public class LayoutAlbumHalfBinding extends LayoutAlbumFeedBinding {

    public LayoutAlbumHalfBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }

    public static LayoutAlbumHalfBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Only a view tagged layout/layout_album_half_0 is accepted; any other view makes bind throw.
     */
    public static LayoutAlbumHalfBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/layout_album_half_0".equals(view.getTag())) {
            return new LayoutAlbumHalfBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
