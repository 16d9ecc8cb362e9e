/*
 * Binds the ad banner layout to two view fields and nothing else. The root container and the
 * banner ImageView are found once, at construction, through mapBindings. With no variables, every
 * rebinding method is empty or returns false. bind only accepts a view carrying this layout's tag.
 */
package com.belnodex.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnodex.video.R;

/**
 * Binds layout_ad_banner: the container the ad SDK view goes into and the image banner. No
 * variables.
 */
public class LayoutAdBannerBinding extends ViewDataBinding {
    /**
     * Maps the banner's view id to slot 1 of the bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RelativeLayout rootLayout;
    public final ImageView homeBannerAd;

    static {
        sViewsWithIds.put(R.id.home_banner_ad, 1);
    }

    public LayoutAdBannerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills an array of 2 slots: slot 0 holds the root and slot 1 the view whose id sits in
        // sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.homeBannerAd = (ImageView) bindings[1];
        setRootTag(root);
    }

    /**
     * The layout has no variables or expressions, so nothing is ever dirty and these overrides
     * have no work.
     */
    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    public static LayoutAdBannerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutAdBannerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged layout/layout_ad_banner_0 is accepted; any other view makes bind
        // throw.
        if ("layout/layout_ad_banner_0".equals(view.getTag())) {
            return new LayoutAdBannerBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
