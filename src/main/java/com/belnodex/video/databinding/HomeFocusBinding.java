/*
 * Wraps a focus-slider layout whose root is a SlideImageView containing a SliderLayout and a
 * PagerIndicator, exposing all three as fields. It binds no variables, so setVariable always
 * reports false and executeBindings only clears the dirty flags without writing to any view.
 * invalidateAll still marks the binding dirty and requests a rebind, which keeps
 * hasPendingBindings true until that pass runs. The inflate and bind methods build it, and bind
 * first checks the root's layout tag.
 */
package com.belnodex.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.belviza.infinitemovies.view.SlideImageView;
import com.belnodex.video.R;

public class HomeFocusBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final PagerIndicator indicator;
    public final SliderLayout slider;
    public final SlideImageView focusImage;
    private long mDirtyFlags = -1L;

    static {
        // Both child views are located by id, into slots 1 and 2.
        sViewsWithIds.put(R.id.slider, 1);
        sViewsWithIds.put(R.id.indicator, 2);
    }

    public HomeFocusBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 is the root image view, 1 the slider and 2 the indicator.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.indicator = (PagerIndicator) bindings[2];
        this.slider = (SliderLayout) bindings[1];
        // Only the root's tag is cleared; the two children were found by id and keep their own
        // tags.
        this.focusImage = (SlideImageView) bindings[0];
        this.focusImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because there are no variables; it exists only so a rebind
            // pass is recorded as pending.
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
        // No variable ids exist for this layout, so every call is reported as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The snapshot is never used; the pass only resets the flags so hasPendingBindings
            // returns false afterwards.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static HomeFocusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static HomeFocusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (HomeFocusBinding) DataBindingUtil.inflate(inflater, R.layout.layout_home_focus, root, attachToRoot, bindingComponent);
    }

    public static HomeFocusBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static HomeFocusBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then hands the view to bind.
        return bind(inflater.inflate(R.layout.layout_home_focus, null, false), bindingComponent);
    }

    public static HomeFocusBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HomeFocusBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view carrying any other tag, or none, is rejected with a RuntimeException showing that
        // tag.
        if ("layout/layout_home_focus_0".equals(view.getTag())) {
            return new HomeFocusBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
