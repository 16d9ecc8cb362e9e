/*
 * Binds an AlbumHeaderItem to a header layout: its recname text goes into one TextView, and the
 * root and a second TextView found by id are exposed as fields. setAlbum and invalidateAll record
 * what changed as bits in mDirtyFlags and ask for a rebind. executeBindings later takes and clears
 * those bits under the object's lock, and writes the text only when bit 0 or bit 1 is set. The
 * static inflate variants either go through DataBindingUtil or inflate the layout themselves and
 * pass the view to bind, which checks the root's layout tag before building the binding.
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

import com.belviza.infinitemovies.model.AlbumHeaderItem;
import com.belnodex.video.R;

public class AlbumHeaderBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array; more_tv is located by its id into slot 2
     * rather than through a tag, which is why its tag is never cleared below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private AlbumHeaderItem album;
    public final RelativeLayout root;
    private final TextView recnameView;
    public final TextView moreTv;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 2 before any
     * binding runs.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.more_tv, 2);
    }

    public AlbumHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, slot 1 the recname TextView and slot 2 the view found by id; the 3
        // is the array size.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.recnameView = (TextView) bindings[1];
        this.recnameView.setTag(null);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.moreTv = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 stands for a full refresh; executeBindings tests the mask 3, so this rewrites
            // the text even when no item was ever set.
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
            case 2:
                setAlbum((AlbumHeaderItem) variable);
                return true;
            default:
                return false;
        }
    }

    public void setAlbum(AlbumHeaderItem album) {
        // The item is stored before bit 0 is raised, so the rebind requested below reads the new
        // value.
        this.album = album;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public AlbumHeaderItem getAlbum() {
        return this.album;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String str = null;
        synchronized (this) {
            // Flags are read and zeroed together under the lock; a setAlbum arriving after this
            // point raises its bit again and schedules another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        AlbumHeaderItem album = this.album;
        // Example: with flags 1 and a null album, str stays null and the TextView is cleared; with
        // flags 0 nothing is written at all.
        if (!((dirtyFlags & 3) == 0 || album == null)) {
            str = album.getRecname();
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.recnameView, str);
        }
    }

    public static AlbumHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (AlbumHeaderBinding) DataBindingUtil.inflate(inflater, R.layout.layout_album_header, root, attachToRoot, bindingComponent);
    }

    public static AlbumHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumHeaderBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.layout_album_header, null, false), bindingComponent);
    }

    public static AlbumHeaderBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumHeaderBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag is missing or different fails this equals test and gets a
        // RuntimeException that names the tag it has.
        if ("layout/layout_album_header_0".equals(view.getTag())) {
            return new AlbumHeaderBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
