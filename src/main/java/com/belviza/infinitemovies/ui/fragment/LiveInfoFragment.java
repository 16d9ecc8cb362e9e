/*
 * Lists a live category's channels in a pull-to-refresh list, loading ten at a time, and opens a
 * channel in the live player when tapped. onCreate builds the load layout and starts a paged
 * request for page 1 of the identifier passed in the arguments, with this fragment as the
 * callback. handleLiveInfo replaces the data and adapter for page 1, appends for later pages, and
 * then advances page. So pull-down restarts at page 1 and pull-up asks for the next one. An empty
 * page switches the pull-up labels to a no-more message.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvolin.http.bean.Response;
import com.belviza.infinitemovies.adapter.LiveInfoAdapter;
import com.belviza.infinitemovies.model.LiveChannel;
import com.belviza.infinitemovies.model.LiveInfo;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.request.PagedBundleRequest;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.listener.PullRefreshHandler;
import com.belviza.infinitemovies.ui.activity.play.PlayActivityLive;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.view.PublicLoadLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnodex.video.R;

public class LiveInfoFragment extends Fragment implements RequestCallback {
    private static final String TAG = "LiveInfoFragment";
    public static final String KEY_IDENTIFIER = "identifier";
    public static final String KEY_CHINESE_NAME = "chinesename";
    private PublicLoadLayout loadLayout;
    private PullToRefreshListView listView;
    private LiveInfoAdapter adapter;
    private PagedBundleRequest loader;
    /**
     * Set false by showNoMore and true by showLoading.
     */
    private boolean hasMore = true;
    private LiveInfo liveInfo = new LiveInfo();
    /**
     * Next page index to request; starts at 1 and rises by one after each successful response.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadLayout = ViewUtils.createLoadLayout(getActivity(), R.layout.fragment_liveinfo);
        loadLayout.startLoading(false);

        // The arguments must carry KEY_IDENTIFIER and KEY_CHINESE_NAME; getArguments() is read
        // without a null check.
        liveInfo.setIdentifier(getArguments().getString(KEY_IDENTIFIER));
        liveInfo.setCheineseName(getArguments().getString(KEY_CHINESE_NAME));

        loader = new PagedBundleRequest(getActivity());
        loader.setChannel(liveInfo.getIdentifier());
        loader.setPageIndex(page);
        loader.setPageSize(10);
        loader.setListener(this);
        loader.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        initList();

        // The layout built in onCreate is reused as the root view.
        return (View) loadLayout;
    }

    private void initList(){
        listView = (PullToRefreshListView) loadLayout.findViewById(R.id.liveinfo_list);
        showLoading();
        // adapter is null until the first response arrives, when handleLiveInfo creates and sets
        // the real one.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ChannelClickListener());
        listView.setOnRefreshListener(new RefreshListener());
    }

    private class ChannelClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            // List positions count header views, so the header count is subtracted to index the
            // channel list.
            position=position-listView.getRefreshableView().getHeaderViewsCount();
            LiveChannel channel = liveInfo.getmChannels().get(position);
            VideoInfo video = new VideoInfo();
            video.setmLiveId(channel.getId());
            video.setLiveStreams(channel.getStreams());
            video.setmViewName(channel.getName());
            Bundle b = new Bundle();
            b.putSerializable("play_data", video);
            Intent intent = new Intent();
            intent.setClass(getActivity(), PlayActivityLive.class);
            intent.putExtras(b);
            // The player receives, under "play_data", a VideoInfo holding the channel's id,
            // streams and name.
            getActivity().startActivity(intent);
        }

    }

    /**
     * Switches the pull-up drawable and labels to the no-more text.
     */
    private void showNoMore() {
        hasMore = false;
        listView.setLoadingDrawable(getResources().getDrawable(R.drawable.transparent), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setRefreshingLabel(getString(R.string.havenomore), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setReleaseLabel(getString(R.string.havenomore), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setPullLabel(getString(R.string.havenomore), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    }

    /**
     * Restores the pull-up loading labels; called during setup and on every pull-down refresh.
     */
    private void showLoading() {
        hasMore = true;
        listView.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setRefreshingLabel(getString(R.string.loading), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setReleaseLabel(getString(R.string.release_loadmore), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setPullLabel(getString(R.string.pull_loadmore), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    }

    private class RefreshListener extends PullRefreshHandler {

        @Override
        protected void onRefreshData() {
            showLoading();
            // Resetting page makes handleLiveInfo treat the response as a first page and replace
            // the data.
            page = 1;
            loader.setPageIndex(page);
            loader.setPageSize(10);
            loader.start();
        }

        @Override
        protected void onLoadMoreData() {
            // page was already advanced by the last success, so this asks for the next page: after
            // page 1 loads, page is 2.
            loader.setPageIndex(page);
            loader.setPageSize(10);
            loader.start();
        }

    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onRequestSuccess(int requestType, Response result) {
        handleLiveInfo(requestType, (LiveInfo) result);
    }

    @Override
    public boolean onRequestFailed() {
        // Stops the refresh indicator; page is not advanced, so the next pull asks for the same
        // page again.
        listView.onRefreshComplete();
        return false;
    }


    public void handleLiveInfo(int requestType, LiveInfo result) {
        // For example, the first response arrives with page 1: liveInfo and adapter are replaced,
        // loading ends, and page becomes 2.
        if (page == 1) {
            liveInfo = result;
            adapter = new LiveInfoAdapter(getActivity(), result);
            listView.setAdapter(adapter);
            loadLayout.finishLoading();
        } else {
            liveInfo.getmChannels().addAll(result.getmChannels());
            adapter.notifyDataSetChanged();
        }
        // An empty page, whether first or later, switches the labels to no-more.
        if (result.getmChannels().size() == 0) {
            showNoMore();
        }
        page++;
        listView.onRefreshComplete();
    }

    /**
     * Ends the refresh indicator for any message it receives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.onRefreshComplete();
            super.handleMessage(msg);
        }

    };

}
