/*
 * Hosts a RecyclerView inside a SwipeRefreshLayout and turns two gestures into calls on a
 * BaseRefreshListener: pulling down calls onRefresh, and scrolling down until the last item shows
 * calls onLoadMore. The listener's loading flag stops a second load from starting while one runs;
 * it stays set until onFinish, which BaseLoadListener reaches through finishLoadMore when a
 * request succeeds or fails. The views exist only after onCreateView, so setLayoutManager and
 * setAdapter must be called after it.
 */
package com.belviza.infinitemovies.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belviza.infinitemovies.request.RequestCallback;
import com.belnodex.video.R;
import com.ixvolin.http.bean.Response;

/**
 * A page of one RecyclerView: pull down to refresh, scrolling to the last item loads more, and an
 * image over the list for a layer ad. Subclasses set the layout manager and adapter, and a
 * BaseRefreshListener whose loads end through a BaseLoadListener.
 */
public class BaseListFragment extends Fragment {

    protected RecyclerView recyclerView;
    protected ImageView layerAdView;
    private SwipeRefreshLayout refreshLayout;
    private BaseRefreshListener refreshListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_list_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.base_list_recycler);
        layerAdView = (ImageView) view.findViewById(R.id.home_layer_ad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no listener, or with a load already running, the spinner is stopped at
                // once, since nothing would stop it later.
                if (refreshListener != null && !refreshListener.isLoading()) {
                    refreshListener.onRefresh();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                // Only downward scrolls count, and only LinearLayoutManager and its subclasses are
                // checked; e.g. with 20 items, showing position 19 starts a load.
                if (dy > 0 && lm instanceof LinearLayoutManager && refreshListener != null && !refreshListener.isLoading()
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
                    // onLoadMore sets loading, so later scroll events are ignored until onFinish.
                    refreshListener.onLoadMore();
                }
            }
        });
        return view;
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // recyclerView is null until onCreateView has run.
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /** Ends a load-more that found nothing to load. */
    public void finishLoadMore() {
        if (refreshListener != null) {
            refreshListener.onFinish();
        }
    }

    /** Follows one refresh or load-more from its start to its end. */
    public class BaseRefreshListener {

        /**
         * Set when a refresh or load-more starts and cleared by reset; both gestures check it
         * before starting a load.
         */
        private boolean loading;

        public void onRefresh() {
            // Subclasses that override onRefresh or onLoadMore must call super, or loading stays
            // false and loads can overlap.
            loading = true;
        }

        public void onLoadMore() {
            loading = true;
        }

        public void onFinish() {
            // Clears loading first, then stops the pull-down spinner if the view has been created.
            reset();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }

        protected void reset() {
            loading = false;
        }

        protected boolean isLoading() {
            return loading;
        }
    }

    /** Ends the refresh or load-more in progress when its request answers. */
    public class BaseLoadListener<T extends Response> implements RequestCallback<T> {

        @Override
        public void onPreRequest() {
        }

        @Override
        public void onRequestSuccess(int reqCode, T response) {
            // Both outcomes end the current load, whether it was a refresh or a load-more.
            finishLoadMore();
        }

        @Override
        public boolean onRequestFailed() {
            finishLoadMore();
            return false;
        }
    }
}
