/*
 * Binds a VideoItem to an episode layout, copying four strings from it (episode info, name, corner
 * title, subname) into four TextViews; the poster is exposed but not written. A setter or
 * invalidateAll marks bits in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears the bits under the lock and rewrites all four texts whenever bit 0 or bit 1 is set.
 * Static inflate and bind methods construct the binding, with bind checking the root's layout tag
 * first.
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

public class AlbumThirdBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private VideoItem episode;
    public final RelativeLayout root;
    public final TextView eposidesInfoView;
    public final TextView subnameView;
    public final EqualRatioImageView poster;
    public final TextView nameView;
    public final TextView cornerTitleView;
    private long mDirtyFlags = -1L;

    static {
        // The poster is located by id into slot 5; the other views come from tags and have their
        // tags cleared in the constructor.
        sViewsWithIds.put(R.id.recommend_grid_item_poster, 5);
    }

    public AlbumThirdBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: 0 root, 1 corner title, 2 episode info, 3 name, 4 subname, 5 poster.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.eposidesInfoView = (TextView) bindings[2];
        this.eposidesInfoView.setTag(null);
        this.subnameView = (TextView) bindings[4];
        this.subnameView.setTag(null);
        this.poster = (EqualRatioImageView) bindings[5];
        this.nameView = (TextView) bindings[3];
        this.nameView.setTag(null);
        this.cornerTitleView = (TextView) bindings[1];
        this.cornerTitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 is the full-refresh bit; it lies inside the mask 3, so the first pass writes
            // all four texts.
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
            // Id 1 is the only variable this layout takes; a wrong object type throws
            // ClassCastException at the cast, and other ids return false.
            case 1:
                setEpisode((VideoItem) variable);
                return true;
            default:
                return false;
        }
    }

    public void setEpisode(VideoItem episode) {
        // The field is assigned before the dirty bit so the rebind requested afterwards reads this
        // episode.
        this.episode = episode;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public VideoItem getEpisode() {
        return this.episode;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String name;
        String cornerTitle;
        String subname;
        // Starts as null so it needs no else branch; the other three are given null in the else
        // branch below.
        String eposidesInfo = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Zeroing the flags while holding the lock lets a concurrent setEpisode re-mark the
            // binding and trigger a later pass.
            this.mDirtyFlags = 0L;
        }
        VideoItem episode = this.episode;
        // All four views are rewritten as a group: with flags 1 and a non-null episode each getter
        // feeds its TextView, and with flags 0 none is touched.
        if ((dirtyFlags & 3) != 0) {
            if (episode != null) {
                eposidesInfo = episode.getEposidesInfo();
                name = episode.getName();
                cornerTitle = episode.getCornerTitle();
                subname = episode.getSubname();
            } else {
                subname = null;
                name = null;
                cornerTitle = null;
            }
            TextViewBindingAdapter.setText(this.eposidesInfoView, eposidesInfo);
            TextViewBindingAdapter.setText(this.subnameView, subname);
            TextViewBindingAdapter.setText(this.nameView, name);
            TextViewBindingAdapter.setText(this.cornerTitleView, cornerTitle);
        }
    }

    public static AlbumThirdBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumThirdBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (AlbumThirdBinding) DataBindingUtil.inflate(inflater, R.layout.layout_album_third, root, attachToRoot, bindingComponent);
    }

    public static AlbumThirdBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumThirdBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates the layout detached from any parent and passes the view to bind for the tag
        // check.
        return bind(inflater.inflate(R.layout.layout_album_third, null, false), bindingComponent);
    }

    public static AlbumThirdBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumThirdBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view not tagged with this layout's name, including one with no tag, gets a
        // RuntimeException naming its tag.
        if ("layout/layout_album_third_0".equals(view.getTag())) {
            return new AlbumThirdBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
