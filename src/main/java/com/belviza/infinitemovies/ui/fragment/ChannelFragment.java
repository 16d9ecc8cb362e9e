/*
 * Shows the channel tab: it requests the channel list, builds one block per channel with a header
 * and a grid, and shows a banner ad whose form depends on the ad type from the server.
 * onCreateView wires the views and starts loadChannels. ChannelDataCallback stores the channels
 * field, calls showChannels and then loadAd. loadAd either requests ad data through the
 * application's ad manager or reuses the cached mAdBean. AdDataCallback copies the bean's fields
 * and calls refreshBannerAd, which switches between an SDK AdView, a plain image or nothing, while
 * setUserVisibleHint and onResume decide when ads are loaded or redrawn.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.ixvolin.http.bean.Response;
import com.belviza.infinitemovies.adapter.ChannelGridAdapter;
import com.belviza.infinitemovies.adapter.ChannelListAdapter;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.StatConfig2;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.request.tasks.DataListRequest;
import com.belviza.infinitemovies.model.AdDataBean;
import com.belviza.infinitemovies.model.Channel;
import com.belviza.infinitemovies.model.ChannelInfo;
import com.belviza.infinitemovies.model.ChannelItem;
import com.belviza.infinitemovies.model.ChannelParams;
import com.belviza.infinitemovies.model.ChannelResponse;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.ui.activity.ChannelDetailActivity;
import com.belviza.infinitemovies.ui.activity.LiveActivity;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.view.NoScrollListView;
import com.belviza.infinitemovies.view.PublicLoadLayout;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click listener for the banner image and as the item click listener for
 * mChannelListView; both callbacks branch on what they were given rather than on internal state.
 */
public class ChannelFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Used as the log tag and also passed as the source name in the page-show events posted from
     * onItemClick.
     */
    public static final String                 TAG = "NewChannelFragment";
    private LinearLayout               channelLayout;

    /**
     * onItemClick compares these names with the tapped item's name to choose which page-show event
     * to post; an item whose name matches none of them posts no event but still opens its detail
     * page.
     */
    private final String                       movieName = "电影";
    private final String                       cartoonName = "动漫";
    private final String                       seriesName = "电视剧";

    private boolean                            isLoading;
    private LayoutInflater inflater;

    /**
     * Opened from the "login_info" preferences in onCreateView; the "more" click listener reads
     * its uid entry for the stat report.
     */
    private SharedPreferences                  sharedPreferences;

    /**
     * Root view returned by onCreateView; every other view is looked up through it, and it moves
     * between the loading, finished and error states.
     */
    private PublicLoadLayout loadLayout;

    private ImageView mChannelAdImage;
    private String mAdImageUrl;
    private String mAdUrl;
    private String mAdType;//自定义广告类型: 1-不显示 2-图片 5-百度广告
    private String mAdId;
    /**
     * Last ad response received; once it is set, loadAd reuses it instead of sending another
     * request.
     */
    private AdDataBean mAdBean;
    private final String varietyName = "综艺";
    private final String documentaryName = "纪录片";
    private ImageView mBannerAdImage;
    /**
     * Created lazily, only once, inside refreshBannerAd and added to adContainer; later refreshes
     * only change its visibility.
     */
    private AdView baiduAdView;
    private LinearLayout adContainer;
    /**
     * Mirrors the last value passed to setUserVisibleHint; onResume redraws the ad only while it
     * is true.
     */
    private boolean isVisibleToUser;
    /**
     * Set by ChannelDataCallback before showChannels reads it; the "more" listeners also read it
     * by index at click time, so they use whatever list is current when tapped.
     */
    private List<ChannelInfo> channels;
    private DataListRequest channelReq;
    private ChannelDataCallback mChannelDataCallback;
    /**
     * Read by onItemClick, where the tapped position indexes its channel list.
     */
    private ChannelResponse mChannelGroup;
    private NoScrollListView mChannelListView;
    private ChannelListAdapter mChannelAdapter;

    /**
     * The position argument is not stored, and the arguments bundle stays empty.
     */
    public static ChannelFragment newInstance(int position) {
        ChannelFragment homeFragment = new ChannelFragment();
        Bundle bundle = new Bundle();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // The root is built in onCreate, before onCreateView runs, and starts in its loading state
        // until showChannels calls finish or a failed request calls dataError.
        loadLayout = ViewUtils.createLoadLayout(getActivity(),  R.layout.fragment_channel);
        loadLayout.loading(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // Views come from loadLayout rather than from the inflater parameter, so onCreateView
        // returns the same root each time it runs.
        channelLayout = (LinearLayout) loadLayout.findViewById(R.id.channel_layout_ll);
        this.inflater = LayoutInflater.from(getActivity());
        sharedPreferences = getActivity().getSharedPreferences("login_info", Context.MODE_PRIVATE);

        mChannelAdImage = (ImageView) loadLayout.findViewById(R.id.channel_ad);
        mChannelListView = (NoScrollListView) loadLayout.findViewById(R.id.channel_home_list);
        mChannelAdapter = new ChannelListAdapter(getActivity().getApplicationContext());
        mChannelListView.setAdapter(mChannelAdapter);
        mChannelListView.setOnItemClickListener(this);
        mChannelListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {

            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

            }
        });
        // Uses the same channel_ad id as mChannelAdImage, so both fields hold one view; its taps
        // reach the channel_ad case in onClick.
        mBannerAdImage = (ImageView) loadLayout.findViewById(R.id.channel_ad);
        mBannerAdImage.setOnClickListener(this);

        // Must exist before loadChannels, because both loadChannels and the retry handler attach
        // this same callback to each new request.
        mChannelDataCallback = new ChannelDataCallback();
        loadChannels();
        return loadLayout;
    }

    /**
     * Cancels any request that is still live so only the newest one reports back, then creates,
     * wires and starts a fresh DataListRequest.
     */
    public void loadChannels() {
        if (channelReq != null && channelReq.isCancelled() == false) {
            channelReq.cancel();
        }
        channelReq = null;
        channelReq = new DataListRequest(getActivity());
        channelReq.setRequestCallback(mChannelDataCallback);
        channelReq.start();
    }

    /**
     * Replaces the blocks in channelLayout with one inflated block per channel, so each successful
     * response shows a single fresh set. The caller must assign the channels field first;
     * when channel is null, only the loading state is cleared.
     */
    private void showChannels(Channel channel) {
        // The loading state ends even when channel is null and nothing is drawn.
        loadLayout.finish();

        if (channel != null) {
            // Clearing first keeps a second successful response from stacking a duplicate set of
            // blocks.
            channelLayout.removeAllViews();
            for (int i = 0; i < channels.size(); i++) {
                LogUtil.logError(TAG, "result " + channels.size() + " " + channels.get(i).getName());
                // Inflated without a parent; the block joins channelLayout only at the end of this
                // iteration, after its views are filled.
                View channelItemView = inflater.inflate(R.layout.channel_grid, null);
                RelativeLayout rlChannel = (RelativeLayout)channelItemView.findViewById(R.id.rl_channel);
                TextView tvChannelText = (TextView)channelItemView.findViewById(R.id.tv_channel_text);
                TextView tvChannelMore = (TextView)channelItemView.findViewById(R.id.tv_channel_more);
                ImageView tvChannelIcon = (ImageView)channelItemView.findViewById(R.id.iv_channel_icon);
                GridView gvChannelFrag = (GridView)channelItemView.findViewById(R.id.gv_channel_fragment);
                tvChannelText.setText(channels.get(i).getName());

                // Final copies let the click listener reach this channel and its vt value later.
                final int index = i;
                // An empty vt counts as 0; otherwise the string is parsed, so "3" gives 3, shows
                // "more" and makes the header clickable, while "0" hides "more" and attaches no
                // listener. A non-numeric vt makes parseInt throw NumberFormatException.
                int vt = TextUtils.isEmpty(channels.get(i).getVt()) ? 0:Integer.parseInt(channels.get(i).getVt());
                if(!TextUtils.isEmpty(channels.get(i).getVt()) && vt > 0){
                    tvChannelMore.setVisibility(View.VISIBLE);
                    final int vtValue = vt;
                    rlChannel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if(vtValue > 0){
                                // The stat records the channel name with subchannel=more, then
                                // gets the current page, the uid and a logged-in flag added before
                                // it is reported.
                                Map<String, String> extraInfo = StatsReporter.buildParamMap("0",
                                        "channel=" + channels.get(index).getName() + "&subchannel=more",
                                        "0",
                                        "-",
                                        "",
                                        "-");

                                extraInfo.put("cur_url", StatConfig2.categoryPage);
                                if (sharedPreferences != null)
                                    extraInfo.put("uid", sharedPreferences.getString("uid", ""));
                                // "1" only when the preferences exist and hold a non-empty uid;
                                // otherwise "0".
                                extraInfo.put("ilu", sharedPreferences != null && !TextUtils.isEmpty(sharedPreferences.getString("uid", "")) ? "1" : "0");
                                StatsReporter.reportMappedAction(extraInfo, getActivity());

                                // The params carry only the channel name; the detail page also
                                // gets the raw vt string and the name.
                                ChannelParams channelParams = new ChannelParams();
                                channelParams.setName(channels.get(index).getName());
                                ChannelDetailActivity.launch(getActivity(),channels.get(index).getVt(),
                                        channels.get(index).getName(),channelParams);
                            }
                        }
                    });
                }else{
                    tvChannelMore.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(channels.get(i).getPic())){
                    ImageLoader.getInstance().displayImage(channels.get(i).getPic(),tvChannelIcon);
                }
                // Each block gets its own grid adapter; when the list is null or empty the adapter
                // is still set but the grid is hidden.
                ChannelGridAdapter  mAdapter = new ChannelGridAdapter(getActivity(), channels.get(i).getChannelNewBeanList());
                gvChannelFrag.setAdapter(mAdapter);
                if(channels.get(i).getChannelNewBeanList() == null || channels.get(i).getChannelNewBeanList().size() <= 0){
                    gvChannelFrag.setVisibility(View.GONE);
                }
                // A fully transparent selector means tapped grid cells show no highlight.
                ColorDrawable cd = new ColorDrawable(0x00000000);
                gvChannelFrag.setSelector(cd);
                channelLayout.addView(channelItemView);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logError(TAG, "onResume reload ad");
        // Only redraws the ad from the fields already stored; no new ad data is requested here.
        if (isVisibleToUser) {
            refreshBannerAd();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

    @Override
    public void onClick(View v) {
        // Only channel_ad is handled. The click stats are sent even when mAdUrl is empty, and in
        // that case no page opens.
        switch (v.getId()) {
            case R.id.channel_ad:
                if (!TextUtils.isEmpty(mAdUrl))
                    DeviceUtils2.openWebViewActivity(getActivity(), mAdUrl, "");
                StatsReporter.reportSimpleStat("0", "ad_channel_banner_click", getActivity());
                UmengEventPoster.postSimpleEvent("ad_channel_banner_click");
                break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The list position maps directly to an index in mChannelGroup's channel list.
        ChannelItem channelItem = mChannelGroup.getChannels().get(position);
        // A vt of "100" opens LiveActivity; any other value posts the matching page-show event by
        // name and then opens the detail page with null params.
        if (channelItem.getVt().equals("100")) { //直播
            UmengEventPoster.postChannelClick(channelItem.getName());
            startActivity(new Intent(getActivity(), LiveActivity.class));
        } else {
            LogUtil.logInfo(TAG,"channel's name is " +channelItem.getName());
            if(varietyName.equals(channelItem.getName())){
                UmengEventPoster.postEventFrom("page_show_variety",TAG);
            }else if(movieName.equals(channelItem.getName())){
                UmengEventPoster.postEventFrom("page_show_movie",TAG);
            }else if(cartoonName.equals(channelItem.getName())){
                UmengEventPoster.postEventFrom("page_show_cartoon",TAG);
            }else if(seriesName.equals(channelItem.getName())){
                UmengEventPoster.postEventFrom("page_show_episodes",TAG);
            }else if(documentaryName.equals(channelItem.getName())){
                UmengEventPoster.postEventFrom("page_show_documentary",TAG);
            }
            ChannelDetailActivity.launch(getActivity(), channelItem.getVt(), channelItem.getName(),null);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each switch to visible calls loadAd; once mAdBean is cached this only redraws the stored
        // ad, without a new request.
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            Log.i(TAG, "onDisplay?");
            LogUtil.logError(TAG, "on reResume request addata !!!!prepare!!!!");
            loadAd();
        } else {
            this.isVisibleToUser = false;
        }
    }

    private void loadAd() {
        // Until a response has been stored, each call sends a new "channel_banner" request, so the
        // first load can come from here or from the channel callback.
        if (mAdBean == null) {
            MoviesApplication.getInstance().getAdRequestManager().requestAdData("channel_banner", new AdDataCallback());
            LogUtil.logError(TAG, "request addata !!!!end!!!!");
        } else {
            // Reloads the fields from the cached bean before redrawing, so the display matches
            // that bean.
            mAdImageUrl = mAdBean.getAdImage();
            mAdUrl = mAdBean.getAdUrl();
            mAdType = mAdBean.getAdType();
            mAdId = mAdBean.getAdId();
            refreshBannerAd();
        }
    }

    private void onAdRequestFailed() {
        LogUtil.logError(TAG, "Frag!!!!!!!!!!!requestAdDataFailed!!!!!!!!!!!");
    }

    /**
     * Hides both ad forms; the AdView is checked because it exists only after a type-5 refresh.
     */
    private void hideBannerAd() {
        LogUtil.logError(TAG, "!!!!!!!!!!!hideBannerAd!!!!!!!!!!!");
        if (baiduAdView != null) {
            baiduAdView.setVisibility(View.GONE);
        }
        mBannerAdImage.setVisibility(View.GONE);
    }

    private void refreshBannerAd() {
        LogUtil.logError(TAG, "!!!!!!!!!!!mBannerAdType is " + mAdType);
        // An empty type hides both forms. Non-empty types are tested in turn against 5, 2 and 1,
        // so any other value leaves the current display unchanged.
        if (!TextUtils.isEmpty(mAdType)) {
            if ("5".equalsIgnoreCase(mAdType)) {
                if (mBannerAdImage != null) {
                    mBannerAdImage.setVisibility(View.GONE);
                }

                // Sets the ad SDK's action bar colour theme before any AdView is created.
                AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_RED_THEME);
                // Creation happens only once; when an AdView already exists, this branch leaves
                // its visibility as it is.
                if (baiduAdView == null) {
                    // A non-empty mAdId from the server selects the ad slot; otherwise the fixed
                    // id in the else branch is used.
                    if (!TextUtils.isEmpty(mAdId)) {
                        baiduAdView = new AdView(getActivity(), mAdId);
                    } else {
                        baiduAdView = new AdView(getActivity(), "2479343");
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    baiduAdView.setVisibility(View.VISIBLE);
                    // The container is looked up once and cached, then receives the AdView,
                    // aligned to the top and centred horizontally.
                    if (adContainer == null) {
                        adContainer = (LinearLayout) loadLayout.findViewById(R.id.linearLayout_channel);
                    }
                    adContainer.addView(baiduAdView, params);

                    baiduAdView.setListener(new AdViewListener() {
                        @Override
                        public void onAdReady(final AdView adView) {
                            LogUtil.logError("", "Channel onAdready");
                        }

                        @Override
                        public void onAdShow(final JSONObject info) {
                            LogUtil.logError("", "Channel onAdShow");
                            StatsReporter.reportSimpleStat("41", "ad_channel_banner_show", getActivity());
                            UmengEventPoster.postSimpleEvent("ad_channel_banner_show");
                        }

                        @Override
                        public void onAdClick(final JSONObject info) {
                            LogUtil.logError("", "Channel onAdClick");
                            StatsReporter.reportSimpleStat("0", "ad_channel_banner_click", getActivity());
                            UmengEventPoster.postSimpleEvent("baidu_ad_channel_banner_click");
                            UmengEventPoster.postSimpleEvent("ad_channel_banner_click");
                        }

                        @Override
                        public void onAdFailed(final String info) {
                            LogUtil.logError("", "Channel onAdready");
                        }

                        @Override
                        public void onAdSwitch() {
                            LogUtil.logError("", "VideoDetail onAdSwitch");
                        }

                        @Override
                        public void onAdClose(final JSONObject info) {
                            LogUtil.logError("", "Topic onAdSwitch");
                        }
                    });
                }
            }
            // For the image form the show stats are sent on every refresh, so two resumes while
            // visible report two shows for one ad.
            if ("2".equalsIgnoreCase(mAdType)) {
                if (baiduAdView != null) {
                    baiduAdView.setVisibility(View.GONE);
                }
                mBannerAdImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mAdImageUrl, mBannerAdImage);
                StatsReporter.reportSimpleStat("41", "ad_channel_banner_show", getActivity());
                UmengEventPoster.postSimpleEvent("ad_channel_banner_show");
            }
            if ("1".equalsIgnoreCase(mAdType)) {
                hideBannerAd();
            }
        } else {
            hideBannerAd();
            LogUtil.logError(TAG, "!!!!!!!!!!!!!!!!!!!!!!!maybe server exception or 地域策略屏蔽当前城市");
        }
    }

    /**
     * Receives ad data requested by loadAd and moves it into the fragment's ad fields.
     */
    private class AdDataCallback implements RequestCallback {

        @Override
        public void onPreRequest() {
        }

        @Override
        public void onRequestSuccess(final int requestCode, final Response response) {
            // The cast assumes the ad manager delivers an AdDataBean; any other Response subtype
            // would throw ClassCastException here.
            AdDataBean bean = (AdDataBean) response;
            onAdDataReceived(requestCode, bean);
        }

        @Override
        public boolean onRequestFailed () {
            LogUtil.logError(TAG, "!!!!!!!!!!!!!!请求广告数据失败!!!!!!!!!!!!!!");
            onAdRequestFailed();
            return false;
        }

        public void onAdDataReceived(int requestCode, AdDataBean response) {
            LogUtil.logError(TAG, "!!!!!!!!!!!!!!AdDataBean：" + response);
            // A null response leaves the cached bean, the fields and the current display
            // unchanged.
            if (response != null) {
                LogUtil.logError(TAG, "!!!!请求广告数据成功!!!!");
                mAdBean = response;
                mAdImageUrl = mAdBean.getAdImage();
                mAdUrl = mAdBean.getAdUrl();
                mAdType = mAdBean.getAdType();
                mAdId = mAdBean.getAdId();
                refreshBannerAd();
            }
        }
    }

    /**
     * Receives the channel list request started by loadChannels or by the retry handler.
     */
    private class ChannelDataCallback implements RequestCallback {

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onRequestSuccess(final int requestCode, final Response response) {
            // The cast assumes DataListRequest returns a Channel.
            Channel bean = (Channel) response;
            onChannelDataReceived(requestCode, bean);
        }

        @Override
        public boolean onRequestFailed() {
            // Shows the error state and installs a retry handler that repeats loadChannels' steps:
            // cancel any live request, then start a new one with the same callback.
            loadLayout.dataError(false, false);
            loadLayout.setmRefreshData(new PublicLoadLayout.RefreshData() {
                @Override
                public void refreshData() {
                    if (channelReq != null && channelReq.isCancelled() == false) {
                        channelReq.cancel();
                    }
                    channelReq = new DataListRequest(getActivity());
                    channelReq.setRequestCallback(mChannelDataCallback);
                    channelReq.start();
                }
            });
            return false;
        }

        public void onChannelDataReceived(int requestCode, Channel response) {
            // channels must be assigned before showChannels runs, because showChannels loops over
            // this field; afterwards loadAd runs whether or not the tab is visible.
            channels = response.getChannel();
            showChannels(response);
            LogUtil.logError(TAG, "on reResume request addata !!!!prepare!!!!");
            loadAd();
        }
    }
}
