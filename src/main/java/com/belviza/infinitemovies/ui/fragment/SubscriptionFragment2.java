/*
 * Displays one subscription album's videos and opens the player for a tapped video. onCreate
 * builds a load layout in its loading state. onCreateView looks up the list, title and header icon
 * and, if no album is held yet, starts a PlayVideoTask whose callback fills the list. That
 * callback creates the adapter on the first response and later appends or replaces the album
 * depending on isLoadMore. It then advances page only when exactly 10 videos arrive (7 leaves it
 * unchanged), ends the refresh and shows the content. Item clicks read the album stored from the
 * first response.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belviza.infinitemovies.adapter.VideoListAdapter;
import com.belviza.infinitemovies.model.SubscriptionAlbum;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.request.PlayVideoTask;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.ui.activity.play.PlayActivitySelfOwn;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.view.CircleImageView;
import com.belviza.infinitemovies.view.PublicLoadLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvolin.http.bean.Response;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 订阅内容界面
 */
public class SubscriptionFragment2 extends BaseFragment {
    public static final String TAG = "SubscriptionContentFragment";

    private PublicLoadLayout loadLayout;
    private PullToRefreshListView listView;
    private TextView titleView;
    private CircleImageView headerIcon;

    /**
     * Album from the first successful response; it is set only while the adapter is still null,
     * and the item-click handler reads it to build playback data.
     */
    private SubscriptionAlbum subscriptionInfo;

    private VideoListAdapter adapter;

    private PlayVideoTask request;
    private int page = 1;//页码，默认从第1页

    private static final String HEAD_IMAGE_KEY = "head_image";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView, so each onCreateView call returns this same
        // layout, already in its loading state until the first result arrives.
        loadLayout = ViewUtils.createLoadLayout(getActivity(), R.layout.subscription_main);
        loadLayout.showLoading(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //获取视频列表控件
        listView = (PullToRefreshListView) loadLayout.findViewById(R.id.prlv_subscription_info);
        titleView = (TextView) loadLayout.findViewById(R.id.subscription_title);
        headerIcon = (CircleImageView) loadLayout.findViewById(R.id.subscription_header_icon_iv);

        // Fetch only while no album is held; once one has arrived, a recreated view reuses the
        // existing data without a new request.
        if (subscriptionInfo == null) {
            request = new PlayVideoTask(getActivity(),
                    "318778", "0", "10", false);
            request.setListener(new RequestCallback() {
                @Override
                public void onRequestSuccess(int requestId, Response response) {
                    showResult(requestId, (SubscriptionAlbum) response);
                }

                @Override
                public boolean onRequestFailed() {
                    return false;
                }

                public void showResult(int requestId, SubscriptionAlbum response) {

                    // The first response creates the adapter and is stored in subscriptionInfo;
                    // later responses append for load-more or replace the album, then the list is
                    // notified.
                    if (adapter == null) {
                        subscriptionInfo = response;
                        adapter = new VideoListAdapter(getActivity(), response);
                        listView.setAdapter(adapter);
                    } else {
                        if (response.isLoadMore()) {
                            adapter.appendAlbum(response);
                        } else {
                            adapter.setAlbum(response);
                        }

                        adapter.notifyDataSetChanged();
                    }

                    //更新页码
                    if (response.getVideoList().size() == 10) {
                        //如果获取的视频列表大小是10，进行自增
                        page++;
                    }

                    //刷新列表控件
                    listView.onRefreshComplete();

                    // Title and header icon are refreshed on every response; the icon URL is the
                    // host activity's intent extra under HEAD_IMAGE_KEY, not a value from the
                    // album.
                    titleView.setText(response.getName());

                    //头像
                    ImageLoader.getInstance().displayImage(getActivity().getIntent().getStringExtra(HEAD_IMAGE_KEY), headerIcon);

                    //显示列表界面
                    loadLayout.showContent();
                }

                @Override
                public void onPreRequest() {

                }
            });
            request.start();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored until an album with at least one video is held.
                if (subscriptionInfo == null ||
                        subscriptionInfo.getVideoList() == null ||
                        subscriptionInfo.getVideoList().size()<1
                        ) {
                    return;
                }
                // The play screen receives the whole album paired with the clicked video's porder
                // value under the play_data key, with the half-screen flag set on the intent.
                VideoInfo info = new VideoInfo(subscriptionInfo, (subscriptionInfo.getVideoList().get(position)).getPorder());
                Intent intent = new Intent(getActivity(), PlayActivitySelfOwn.class);
                //播放页面以半屏显示
                intent.putExtra("mIsHalfScreen", true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("play_data", info);
                intent.putExtras(bundle);

                getActivity().startActivity(intent);
            }
        });

        return loadLayout;
    }

}
