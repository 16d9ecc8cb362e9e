/*
 * Overlays a spinner and a full-size error text on one inflated content view, and switches among
 * the three with show and finish calls. The spinner and error text are added in the constructor
 * and start hidden. addContent later puts the content beneath them. When the error text is shown
 * it covers the whole layout, so a tap anywhere reaches its listener, which switches back to
 * loading and calls the page's RefreshData.
 */
package com.belviza.infinitemovies.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnodex.video.R;

/**
 * Wraps a page's content with a loading spinner and an error text. A tap on the error text asks
 * the RefreshData set by the page to load again.
 */
public class PublicLoadLayout extends FrameLayout {

    public interface RefreshData {
        void refreshData();
    }

    private final ProgressBar loadingView;
    private final TextView errorView;
    private View content;
    private RefreshData refreshData;

    public PublicLoadLayout(Context context) {
        super(context);
        loadingView = new ProgressBar(context);
        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no RefreshData set, a tap does nothing and the error stays. Loading is
                // shown before refreshData runs, so a show or finish call made inside refreshData
                // is not overwritten.
                if (refreshData != null) {
                    showLoading(false);
                    refreshData.refreshData();
                }
            }
        });
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    /** Inflates the page's layout as the content, under the loading and error views. */
    public void addContent(int layoutId) {
        // Passing this with attachToRoot false gives the view FrameLayout layout params without
        // attaching it. Index 0 puts it first in the child order, so the spinner and error text
        // draw on top. A second call adds another view, and only the latest is switched by the
        // methods below.
        content = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(content, 0);
    }

    /** Shows the spinner; the content stays visible under it when keepContent is set. */
    public void showLoading(boolean keepContent) {
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        setContentVisible(keepContent);
    }

    /** Shows the error text (network or data error); the content stays when keepContent is set. */
    public void showError(boolean netError, boolean keepContent) {
        loadingView.setVisibility(GONE);
        errorView.setText(netError ? R.string.neterror : R.string.data_error_retry);
        errorView.setVisibility(VISIBLE);
        setContentVisible(keepContent);
    }

    /** Hides the spinner and the error text and shows the content. */
    public void finishLoading() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        setContentVisible(true);
    }

    public void loading(boolean keepContent) {
        showLoading(keepContent);
    }

    public void startLoading(boolean keepContent) {
        showLoading(keepContent);
    }

    public void dataError(boolean netError, boolean keepContent) {
        showError(netError, keepContent);
    }

    /** The error text alone, the content hidden. */
    public void showErrorPage(boolean netError) {
        showError(netError, false);
    }

    public void showContent() {
        finishLoading();
    }

    public void finish() {
        finishLoading();
    }

    public void setmRefreshData(RefreshData refreshData) {
        this.refreshData = refreshData;
    }

    /**
     * INVISIBLE keeps the content's space in the layout. Before addContent there is no content, so
     * only the spinner and error text change.
     */
    private void setContentVisible(boolean visible) {
        if (content != null) {
            content.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }
}
