/*
 * Binds a VideoItem's text to the feed layout's four TextViews. setAlbum or invalidateAll set a
 * bit in mDirtyFlags and request a rebind. executeBindings later clears the flags under the lock
 * and pushes the album's name, subname, corner title and episode text into the views. A null album
 * clears all four. The poster is only located, never bound.
 */
package com.belnodex.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviza.infinitemovies.model.VideoItem;
import com.belviza.infinitemovies.view.EqualRatioImageView;
import com.belnodex.video.R;

/**
 * Binds layout_album_feed (one wide poster a row) to one VideoItem: name, subname, corner title and
 * episode info; the poster is left for callers.
 */
public class LayoutAlbumFeedBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private VideoItem album;
    public final RelativeLayout rootLayout;
    public final TextView cornerTitle;
    public final TextView episodesInfo;
    public final TextView name;
    public final TextView subname;
    public final EqualRatioImageView poster;
    /**
     * Bit 1 means the album changed and bit 2 means everything is invalid. It starts with all bits
     * set, and the constructor's invalidateAll replaces that with 2.
     */
    private long mDirtyFlags = -1L;

    static {
        // The poster is the only view found by id, landing in slot 5 of the six slots mapBindings
        // returns.
        sViewsWithIds.put(R.id.poster_grid_item, 5);
    }

    public LayoutAlbumFeedBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 6, null, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.cornerTitle = (TextView) bindings[1];
        this.episodesInfo = (TextView) bindings[2];
        this.name = (TextView) bindings[3];
        this.subname = (TextView) bindings[4];
        this.poster = (EqualRatioImageView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not ORed, so any pending album bit is replaced; bit 2 alone still triggers
            // the full rebind.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 2 is the album; any other id is rejected with false.
        if (variableId == 2) {
            setAlbum((VideoItem) variable);
            return true;
        }
        return false;
    }

    public void setAlbum(VideoItem album) {
        this.album = album;
        synchronized (this) {
            // Marks the album bit under the same lock executeBindings takes, so a rebind running
            // at the same time can't lose the change.
            this.mDirtyFlags |= 1;
        }
        // Property id 2 matches the id setVariable accepts.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public VideoItem getAlbum() {
        return this.album;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reads and clears the flags in one locked step, so a change made after this point sets
        // new bits and schedules another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Mask 3 covers both bits. Example: after setAlbum the flags are 1, 1 & 3 is nonzero, and
        // the four texts are set.
        if ((dirtyFlags & 3) != 0) {
            VideoItem album = this.album;
            // A null album sets null text in each view, clearing what an earlier album left there.
            TextViewBindingAdapter.setText(this.cornerTitle, album == null ? null : album.getCornerTitle());
            TextViewBindingAdapter.setText(this.episodesInfo, album == null ? null : album.getEposidesInfo());
            TextViewBindingAdapter.setText(this.name, album == null ? null : album.getName());
            TextViewBindingAdapter.setText(this.subname, album == null ? null : album.getSubname());
        }
    }

    public static LayoutAlbumFeedBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutAlbumFeedBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/layout_album_feed_0".equals(view.getTag())) {
            return new LayoutAlbumFeedBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
