/*
 * Wraps a layout consisting of a single plain View, with no variables and no data written to it.
 * invalidateAll marks one dirty bit and requests a rebind, and executeBindings just clears the
 * flags, so hasPendingBindings is true only between those two calls. The static inflate and bind
 * methods construct it, and bind insists the view carries this layout's tag.
 */
package com.belnodex.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnodex.video.R;

public class IntervalBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Null because no view here is looked up by id; mapBindings fills its single slot with the
     * root alone.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final View intervalView;
    private long mDirtyFlags = -1L;

    public IntervalBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array has one slot, and slot 0 is the root View, so it is also the only view this
        // binding holds.
        this.intervalView = (View) mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds)[0];
        this.intervalView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The only bit in use, set to make the pending-binding state observable until
            // executeBindings runs.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The value read here is discarded; zeroing the flags is the whole effect of the pass.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static IntervalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static IntervalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (IntervalBinding) DataBindingUtil.inflate(inflater, R.layout.layout_interval, root, attachToRoot, bindingComponent);
    }

    public static IntervalBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static IntervalBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated detached, with a null parent, before bind validates and wraps it.
        return bind(inflater.inflate(R.layout.layout_interval, null, false), bindingComponent);
    }

    public static IntervalBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static IntervalBinding bind(View view, DataBindingComponent bindingComponent) {
        // Views with a different or absent tag fail this check and raise a RuntimeException naming
        // the tag found.
        if ("layout/layout_interval_0".equals(view.getTag())) {
            return new IntervalBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
