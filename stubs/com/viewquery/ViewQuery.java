// Stand-in for the outside view query helper: finds a view under a root, then sets its image
// (through the app's image loader), text or click listener.
package com.viewquery;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewQuery {

    private final Activity activity;
    private final View root;
    private View view;

    public ViewQuery(Activity activity) {
        this(activity, null);
    }

    public ViewQuery(View root) {
        this(null, root);
    }

    public ViewQuery(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
        this.view = root;
    }

    public ViewQuery id(int id) {
        view = root != null ? root.findViewById(id) : activity.findViewById(id);
        return this;
    }

    public ViewQuery image(String url) {
        if (view instanceof ImageView) {
            ImageLoader.getInstance().displayImage(url, (ImageView) view);
        }
        return this;
    }

    public ViewQuery image(String url, boolean memCache, boolean fileCache) {
        return image(url);
    }

    public ViewQuery text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public ViewQuery clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }
}
