/*
 * Binds a VideoItem to a recommendation layout by copying its name and subname into two TextViews;
 * the poster image view is only exposed as a field and is not written here. setRecommendItem or
 * invalidateAll sets a dirty bit and requests a rebind. executeBindings then snapshots and clears
 * the bits under the object's lock and refreshes both texts together. The inflate and bind entry
 * points create the binding, and bind rejects any view whose root tag is not this layout's.
 */
package com.belnodex.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviza.infinitemovies.model.VideoItem;
import com.belviza.infinitemovies.view.EqualRatioImageView;
import com.belnodex.video.R;

public class AlbumSpecialBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Holds only the poster: it is reached by id as slot 3, so unlike the tagged views its tag is
     * left in place.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private VideoItem recommendItem;
    public final RelativeLayout root;
    public final EqualRatioImageView poster;
    public final TextView nameView;
    public final TextView subnameView;
    /**
     * Initially all bits set, but the constructor's invalidateAll overwrites it with 2 before the
     * first pass.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.recommend_grid_item_poster, 3);
    }

    public AlbumSpecialBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Array of 4 slots: 0 root, 1 name, 2 subname, 3 poster.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.poster = (EqualRatioImageView) bindings[3];
        this.nameView = (TextView) bindings[1];
        this.nameView.setTag(null);
        this.subnameView = (TextView) bindings[2];
        this.subnameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 forces a full refresh; together with bit 0 it forms the mask 3 that
            // executeBindings checks.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Only variable id 1 is accepted; a value of another type would fail the cast with
            // ClassCastException, and any other id returns false so the caller knows it was not
            // handled.
            case 1:
                setRecommendItem((VideoItem) variable);
                return true;
            default:
                return false;
        }
    }

    public void setRecommendItem(VideoItem recommendItem) {
        // Stored before bit 0 is raised, so the requested rebind sees this item.
        this.recommendItem = recommendItem;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public VideoItem getRecommendItem() {
        return this.recommendItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String name = null;
        String subname = null;
        synchronized (this) {
            // Reading and zeroing under one lock means a setter that runs after this line marks
            // the binding dirty again rather than having its change dropped.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        VideoItem recommendItem = this.recommendItem;
        // When the item is null both strings stay null, so a dirty pass clears both TextViews
        // instead of leaving old text behind.
        if (!((dirtyFlags & 3) == 0 || recommendItem == null)) {
            name = recommendItem.getName();
            subname = recommendItem.getSubname();
        }
        // Example: flags 2 from invalidateAll give 2 & 3 = 2, so both texts are written even if no
        // item was set.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.nameView, name);
            TextViewBindingAdapter.setText(this.subnameView, subname);
        }
    }

    public static AlbumSpecialBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumSpecialBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (AlbumSpecialBinding) DataBindingUtil.inflate(inflater, R.layout.layout_album_special, root, attachToRoot, bindingComponent);
    }

    public static AlbumSpecialBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumSpecialBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then validates and wraps the view through
        // bind.
        return bind(inflater.inflate(R.layout.layout_album_special, null, false), bindingComponent);
    }

    public static AlbumSpecialBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumSpecialBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or foreign tag fails this check, and the exception message shows the tag actually
        // found.
        if ("layout/layout_album_special_0".equals(view.getTag())) {
            return new AlbumSpecialBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
