package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.RelativeLayout;

import com.vendor.ad.sdk.callback.AdStateListener;
import com.belviza.infinitemovies.adapter.EpisodeGridAdapter;
import com.belviza.infinitemovies.adapter.EpisodeGridAdapter3;
import com.belviza.infinitemovies.adapter.EpisodeListAdapter2;
import com.belviza.infinitemovies.request.PageInfoRequest;
import com.belviza.infinitemovies.request.RequestCallback2;
import com.belviza.infinitemovies.model.LocalPlayItem;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.model.PlayStatistics;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.bigdata.StatConfig2;
import com.belviza.infinitemovies.bigdata.PlayStat;
import com.belviza.infinitemovies.listener.EpisodePlayChecker;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.utils.PlayStats;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnera.sdk.PPTVSdkMgr;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类负责UI 刷新界面
 */
@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
        View.OnTouchListener, AdStateListener, RequestCallback2<TypeMap> {
    private Activity mSelfOwnActivity;
    private EpisodeGridAdapter3 mPlayerGridAdapter;
    private EpisodeListAdapter2 mPlayerListAdapter;
    private EpisodeGridAdapter mLocalAdapter;
    private PlayStats mPlayDataReport;
    private RelativeLayout mMediaControllerTop, mVideoViewPosition, mMediaController, mDown;
    private SelectPeriodsItemClickListener mPeriodsItemClickListener;
    private ArrayList<Episode> mEpisodes;
    private PullToRefreshListView mSelectListview;
    private PullToRefreshGridView mSelectGridview;
    private Animation mShowChangeAnimation;
    private Animation mDissMissChangeAnimation;
    private Episode mPlayEpisode;
    private PlayStatistics mUMengReport;
    private ArrayList<String> mPorderList;
    private String mCurrOrder;
    private VideoInfo mPlayData;
    private int mCurrPage;
    private boolean mIsFirstTime;
    private Handler mHandler;
    private int mVideoPosition;
    private List<String> mStream_list;
    private int mStreamIndex;
    private boolean mIsPlayLocalUrl;
    private ArrayList<LocalPlayItem> mLocalPlayLists;
    private boolean mPptvInit;
    private String mReportAid;
    private String bottomTips;
    private boolean isBigDataInit;
    private PlayStat bigDataPlayReporter;

    public class SelectPeriodsItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // The list variant wraps its adapter in a HeaderViewListAdapter because of the
            // pull-to-refresh header, so the stored position is moved back by one to stay aligned
            // with the episode index.
            if (adapterView.getAdapter() instanceof HeaderViewListAdapter) {
                --mVideoPosition;
            }

            // Grid positions map straight to episode indexes, while list positions count the
            // header row and are shifted down by one before playing.
            if (!mIsPlayLocalUrl) {
                if (adapterView.getAdapter() instanceof EpisodeGridAdapter3) {
                    PlayEpisode(position, true);
                } else {
                    PlayEpisode(position - 1, false);
                }
            } else {
                // The local branch takes the layout from the first local item's vt, the same value
                // used when the adapter was chosen in setmPlayData, so a click is read with the
                // same offset as the view it came from.
                if (isEpisodeGridview(mLocalPlayLists.get(0).getVt())) {
                    PlayEpisode(position, true);
                } else {
                    PlayEpisode(position - 1, false);
                }
            }

        }

    }

    /**
     * 显示或隐藏清晰度控件
     */
    private void setChangeClarityVisibile(boolean isVisibile) {
        // Both views must exist. Otherwise the call does nothing.
        if (null == mMediaControllerTop || null == mDown) {
            return;
        }
        if (isVisibile) {
            mDown.setVisibility(View.VISIBLE);
            mDown.startAnimation(mShowChangeAnimation);
        } else {
            mDown.startAnimation(mDissMissChangeAnimation);
            // The listener is attached after the fade-out starts. The view is set to GONE only
            // when the animation ends, so it stays visible while it fades.
            mDissMissChangeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mDown.setVisibility(View.GONE);
                }
            });
        }
    }

    public void setmPlayData(VideoInfo mPlayData, boolean isNeedPlay, boolean isNeedSuperSite) {
        if (null != mPlayData) {
            if (!TextUtils.isEmpty(mPlayData.getAid())) {
                mReportAid = mPlayData.getAid();
                bigDataPlayReporter.setVideoId(mPlayData.getAid()).setChannelId(mPlayData.getAid());
            } else {
                bigDataPlayReporter.setVideoId("-").setChannelId("-");
            }
            if (!TextUtils.isEmpty(mPlayData.getCategory())) {
                bigDataPlayReporter.setSourceType(mPlayData.getCategory());
            } else {
                bigDataPlayReporter.setSourceType("-");
            }
            if (!TextUtils.isEmpty(mPlayData.getThemeId())) {
                bigDataPlayReporter.setPlayerName(mPlayData.getThemeId());
            } else {
                bigDataPlayReporter.setPlayerName("-");
            }
            mPlayDataReport.setQuality(mPlayData.getAid());
        }

        this.mPlayData = mPlayData;
        // This local variable shadows the field of the same name, so the field is only set by
        // requestPageInfos.
        String mCurrOrder = null != mPlayData ? mPlayData.getPorder() : null;
        int tempPlayCount = 0;

        if (null != mPlayData) {
            mIsPlayLocalUrl = mPlayData.getIsLocalVideo();

            if (mIsPlayLocalUrl) {
                mSelectListview.setMode(PullToRefreshBase.Mode.DISABLED);
                bigDataPlayReporter.setSubType("3");
                mLocalPlayLists = mPlayData.getmLocalDataLists();
                LocalPlayItem localPlayData = null;

                // Local playback needs both a non-empty list and a current porder. Without them
                // the play count stays 0 and nothing is played.
                if (null == mLocalPlayLists || mLocalPlayLists.size() <= 0 || TextUtils.isEmpty(mCurrOrder)) {
                    tempPlayCount = 0;
                } else {
                    tempPlayCount = mLocalPlayLists.size();
                    localPlayData = getCurrLocalEisode(mCurrOrder);
                    executeLocalPlayLogic(localPlayData);

                    // The layout is chosen from the first local item only. The whole list is
                    // assumed to share its vt.
                    if (null != mLocalPlayLists.get(0) && "2".equals(mLocalPlayLists.get(0).getVt())) {
                        setSelectVisibile(false);
                        setNextBtnVisibile(false);
                    } else {
                        setSelectVisibile(false);
                        setSelectClickable(true);
                        mLocalAdapter = new EpisodeGridAdapter(mSelfOwnActivity, mLocalPlayLists.get(0).getVt(),
                                mLocalPlayLists, mPlayData.getmViewName());
                        mLocalAdapter.setSelectedPosition(mVideoPosition);

                        if (isEpisodeGridview(mLocalPlayLists.get(0).getVt())) {
                            mSelectGridview.setVisibility(View.VISIBLE);
                            mSelectListview.setVisibility(View.GONE);
                            mSelectGridview.setAdapter(mLocalAdapter);
                            mPeriodsItemClickListener = new SelectPeriodsItemClickListener();
                            mSelectGridview.setOnItemClickListener(mPeriodsItemClickListener);
                            mSelectGridview.setOnScrollListener(new ScrollChangeListener(mHandler));
                        } else {
                            mSelectGridview.setVisibility(View.GONE);
                            mSelectListview.setVisibility(View.VISIBLE);
                            mSelectListview.setAdapter(mLocalAdapter);
                            mPeriodsItemClickListener = new SelectPeriodsItemClickListener();
                            mSelectListview.setOnItemClickListener(mPeriodsItemClickListener);
                            mSelectListview.setOnScrollListener(new ScrollChangeListener(mHandler));
                        }
                    }
                }
            } else {
                if (isEpisodeGridview(mPlayData.getVt())) {
                    mSelectGridview.setVisibility(View.VISIBLE);
                    mSelectListview.setVisibility(View.GONE);
                } else {
                    mSelectGridview.setVisibility(View.GONE);
                    mSelectListview.setVisibility(View.VISIBLE);
                }
                bigDataPlayReporter.setSubType("0");

                mPorderList = mPlayData.getmPorderLists();
                mEpisodes = mPlayData.getEpisodes();
                if (null == mPorderList || mPorderList.size() <= 0) {
                    tempPlayCount = 0;
                } else {
                    tempPlayCount = mPorderList.size();

                    // For vt "2" both the episode selector and the next button are hidden. Every
                    // other type keeps the selector clickable.
                    if ("2".equals(mPlayData.getVt())) {
                        setSelectVisibile(false);
                        setNextBtnVisibile(false);
                    } else {
                        setSelectVisibile(false);
                        setSelectClickable(true);
                    }

                    // The old position is kept so it can be restored when this call only refreshes
                    // data without starting playback.
                    int temPlayPosition = mVideoPosition;
                    mVideoPosition = getCurrEpisodePosition(mCurrOrder);
                    mCurrPage = getCurrPage(mVideoPosition);

                    // With no episodes loaded yet, the first page is fetched, and list setup and
                    // playback wait for that request's callback.
                    if (null == mEpisodes || mEpisodes.size() <= 0) {
                        requestPageInfos("first");
                    } else {
                        Episode playEpisode = findEpisodeByPorder(mCurrOrder);

                        mPlayDataReport = new PlayStats();

                        // Playback starts when the caller asks for it or when the video area is
                        // currently hidden.
                        if (isNeedPlay || (mVideoViewPosition != null && mVideoViewPosition.getVisibility() == View.GONE)) {
                            if (!isNeedSuperSite) {
                                // For vt "4" the tip text ends with a different suffix than for
                                // other types. The text is built from the episode's porder.
                                if ("4".equals(mPlayData.getVt())) {
                                    bottomTips = "\u7b2c " + playEpisode.getPorder() + " \u671f";
                                } else
                                    bottomTips = "\u7b2c " + playEpisode.getPorder() + " \u96c6";
                            }
                            executeCommonPlay(playEpisode);
                        } else {
                            // No new episode is played here, so the selection returns to the
                            // position it had before this call.
                            mVideoPosition = temPlayPosition;
                        }
                        setSelectListData();
                    }
                }
            }
            // Runs for both local and online data. A count of 0 stands for an empty or missing
            // order list.
            setNextState(tempPlayCount);
        }

    }

    /**
     * 更新分集数据并刷新选集列表
     *
     * @param episodes 新的分集数据
     */
    public void updatePlayData(ArrayList<Episode> episodes) {
        // A null list is ignored. The selector is refreshed only after setmPlayData has supplied
        // mPlayData.
        if (episodes != null) {
            this.mEpisodes = episodes;
            if (null != mPlayData) {
                mPlayData.setEpisodes(mEpisodes);
                setSelectListData();
            }
        }
    }

    /**
     * 分集是否是网格
     */
    private boolean isEpisodeGridview(String vt) {
        // Returns false whenever mPlayData is unset, whatever vt is. Types "1" and "3" use the
        // grid, and all others use the list.
        if (null != mPlayData && ("1".equals(vt) || "3".equals(vt))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 刷新选集列表的适配器与监听
     */
    private void setSelectListData() {
        // Requires mPlayData to be set. An existing adapter is updated in place instead of being
        // replaced, so the scroll and refresh listeners are attached only once.
        mPeriodsItemClickListener = new SelectPeriodsItemClickListener();

        if (isEpisodeGridview(mPlayData.getVt())) {
            if (mPlayerGridAdapter != null) {
                mPlayerGridAdapter.updateEpisodes(mEpisodes);
            } else if (mSelectGridview != null) {
                mPlayerGridAdapter = new EpisodeGridAdapter3(mSelfOwnActivity, mEpisodes);
                mSelectGridview.setAdapter(mPlayerGridAdapter);
                mSelectGridview.setOnItemClickListener(mPeriodsItemClickListener);
                mSelectGridview.setOnScrollListener(new ScrollChangeListener(mHandler));
                mSelectGridview.setOnRefreshListener(new SelectPeriodsRefreshListener());
            }
            // Ends any pending pull-to-refresh state once the new data is in place.
            if (mSelectGridview != null) {
                mSelectGridview.onRefreshComplete();
            }
        } else {
            if (mPlayerListAdapter != null) {
                mPlayerListAdapter.updateEpisodes(mEpisodes);
            } else if (mSelectListview != null) {
                mPlayerListAdapter = new EpisodeListAdapter2(mSelfOwnActivity, mEpisodes);
                mSelectListview.setAdapter(mPlayerListAdapter);
                mSelectListview.setOnItemClickListener(mPeriodsItemClickListener);
                mSelectListview.setOnScrollListener(new ScrollChangeListener(mHandler));
                mSelectListview.setOnRefreshListener(new SelectPeriodsRefreshListener());
            }
            if (mSelectListview != null) {
                mSelectListview.onRefreshComplete();
            }
        }

    }

    /**
     * 找到对应porder的电影或者电视剧信息
     *
     * @return 未找到时返回null
     */
    private Episode findEpisodeByPorder(String porder) {
        // Requires mEpisodes and porder to be non-null. The first episode whose porder matches is
        // returned.
        Episode mEpisode = null;
        for (int i = 0; i < mEpisodes.size(); i++) {
            mEpisode = mEpisodes.get(i);
            if (porder.equals(mEpisode.getPorder())) {
                return mEpisode;
            }
        }
        return null;
    }

    /**
     * 获得播放数据所在页
     */
    private int getCurrPage(int positon) {
        int page = 0;
        // Pages hold 100 items and are numbered from 1, with position being a 0-based index. For
        // example, 0 and 98 give page 1, 99 gives (99+1)/100 = 1, 100 gives 2, and 199 gives 2.
        // The first branch reads mVideoPosition, which setmPlayData assigns to the same value just
        // before calling this method.
        if (positon != 0 && (positon + 1) % 100 <= 0) {
            page = (mVideoPosition + 1) / 100;
        } else {
            page = (positon + 1) / 100 + 1;
        }
        return page;
    }

    /**
     * 本地视频播放逻辑：设置上报数据并开始播放本地地址
     */
    private void executeLocalPlayLogic(LocalPlayItem playData) {
        mPlayDataReport = new PlayStats();
        setUMengReprot();
        setTitleText(playData.getName());
        setReportMid(playData);

        if (TextUtils.isEmpty(playData.getGlobaVid())) {
            bigDataPlayReporter.setChannelId(playData.getAid());
        } else {
            bigDataPlayReporter.setChannelId(playData.getGlobaVid());
        }

        bigDataPlayReporter.setAlbumId(playData.getPlay_url().get(0));
        bigDataPlayReporter.setNameSource(playData.getName(), playData.getSite());

        mPlayDataReport.setQuality(mPlayData.getAid() == null ? "" : mPlayData.getAid());
        mPlayDataReport.setVideoType(playData.getMid() == null ? "" : playData.getMid());
        mPlayDataReport.setPageType(playData.getCloudId() == null ? "" : playData.getCloudId());
        mPlayDataReport.setRefer(playData.getGlobaVid() == null ? "" : playData.getGlobaVid());
        mPlayDataReport.setPlayerVersion(playData.getPorder() == null ? "" : playData.getPorder());
        mPlayDataReport.setChannelId("");
        mPlayDataReport.setProgramId(playData.getSite());

        String downType = playData.getDownType();
        List<String> stream_list = new ArrayList<String>();

        // m3u8 files are played through a local proxy on port 8084, with the stored play URL
        // appended directly after the host. Other types play the stored URL list as it is. The
        // first URL must exist in both cases.
        if ("m3u8".equalsIgnoreCase(downType)) {
            PlayerUtils.DEFAULT_PLAYER_TYPE = 3;
            // m3u8 通过本地代理播放
            stream_list.add(new StringBuffer().append("http://127.0.0.1:8084").append(playData.getPlay_url().get(0))
                    .toString());
        } else {
            PlayerUtils.DEFAULT_PLAYER_TYPE = 4;
            stream_list = playData.getPlay_url();
        }
        this.mStream_list = stream_list;
        // Playback always starts from the first stream, and the first-time flag is set again for
        // the new source.
        this.mStreamIndex = 0;
        mIsFirstTime = true;
        doPlayLocalVideo(mStream_list.get(0));
    }

    /**
     * 根据porder获得本地播放项，并更新mVideoPosition；未找到时取第一项
     */
    private LocalPlayItem getCurrLocalEisode(String mCurrOrder2) {
        // Returns null for an empty order or list. If no item matches, it falls back to the first
        // item and resets the position to 0.
        LocalPlayItem localPlayData = null;
        if (TextUtils.isEmpty(mCurrOrder2) || null == mLocalPlayLists || mLocalPlayLists.size() <= 0) {
            return localPlayData;
        } else {
            int count = mLocalPlayLists.size();
            for (int index = 0; index < count; index++) {
                localPlayData = mLocalPlayLists.get(index);
                if (null != localPlayData && mCurrOrder2.equals(localPlayData.getPorder())) {
                    mVideoPosition = index;
                    return localPlayData;
                }
            }
            mVideoPosition = 0;
            localPlayData = mLocalPlayLists.get(0);
        }
        return localPlayData;
    }

    /**
     * 在线播放逻辑：检查当前分集是否允许播放，设置上报数据并按站点执行播放
     */
    private void executeCommonPlay(Episode playEpisode) {
        // When the detail page refuses the current position, the player views are hidden and the
        // method returns before any report fields change or playback starts.
        if (mSelfOwnActivity != null && mSelfOwnActivity instanceof VideoDetailActivity) {
            // 由详情页决定当前分集是否可以播放
            if (!((EpisodePlayChecker) mSelfOwnActivity).canPlayEpisode(mVideoPosition)) {
                if (mVideoViewPosition != null) {
                    mVideoViewPosition.setVisibility(View.GONE);
                }
                if (mMediaController != null) {
                    mMediaController.setVisibility(View.GONE);
                }
                return;
            }
        }
        if (mVideoViewPosition != null) {
            mVideoViewPosition.setVisibility(View.VISIBLE);
        }
        if (mMediaController != null) {
            mMediaController.setVisibility(View.VISIBLE);
        }
        PlayDecodeMananger.setmNeedSysDecoder(false);
        PlayerUtils.DEFAULT_PLAYER_TYPE = PlayDecodeMananger.getCurrPlayerType();
        mPlayEpisode = playEpisode;
        setUMengReprot();

        // The uuid is ensured before any report fields are filled. The channel id falls back to
        // the episode vid only if nothing set it earlier.
        bigDataPlayReporter.ensureUuid();

        if (TextUtils.isEmpty(bigDataPlayReporter.getChannelId())) {
            bigDataPlayReporter.setChannelId(playEpisode.getVid());
        }
        bigDataPlayReporter.setExtraInfo(TextUtils.isEmpty(playEpisode.getSite()) ? mPlayData.getSite()
                : playEpisode.getSite());

        // The "letv" site and outside sites override the extra info set just above. Cloud-disk
        // sites report the cloud id as the app channel, and other outside sites report the global
        // vid.
        if ("letv".equalsIgnoreCase(mPlayData.getSite())) {
            bigDataPlayReporter.setAppChannel(playEpisode.getMid());
            bigDataPlayReporter.setExtraInfo(StatConfig2.enabledFlag);
        } else if (PlayerUtils.isOutSite(mPlayData.getSite())) {
            if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
                bigDataPlayReporter.setExtraInfo(StatConfig2.disabledFlag);
                bigDataPlayReporter.setAppChannel(playEpisode.getCloudId());
            } else {
                bigDataPlayReporter.setExtraInfo(StatConfig2.disabledFlag);
                bigDataPlayReporter.setAppChannel(playEpisode.getGlobaVid());
            }
        }

        setVideoName(playEpisode);
        // Called after all report fields are filled. isBigDataInit records that this
        // initialisation has happened.
        bigDataPlayReporter.onPlayerInit();

        isBigDataInit = true;
        mUMengReport.setVid(playEpisode.getVid());
        mPlayDataReport.setQuality(mPlayData.getAid() == null ? "" : mPlayData.getAid());
        mPlayDataReport.setVideoType(playEpisode.getMid() == null ? "" : playEpisode.getMid());
        mPlayDataReport.setPageType(playEpisode.getCloudId() == null ? "" : playEpisode.getCloudId());
        mPlayDataReport.setRefer(playEpisode.getGlobaVid() == null ? "" : playEpisode.getGlobaVid());
        mPlayDataReport.setPlayerVersion(playEpisode.getPorder() == null ? "" : playEpisode.getPorder());
        mPlayDataReport.setChannelId(playEpisode.getVid() == null ? "" : playEpisode.getVid());
        mPlayDataReport.setProgramId(mPlayData.getSite());

        // Site-specific playback starts only after all report data has been set.
        String currPlaySite = mPlayData.getSite();
        setSohuPlayerData();
        executeProcessBySite(currPlaySite);
    }

    /**
     * 此方法作用于获取指定分页数据
     */
    private void requestPageInfos(String currOrder) {
        // Records which request started the load, for example "first" when no episodes are
        // present. The page is taken from mCurrPage, which must already be computed, and the page
        // size of 100 matches the paging in getCurrPage.
        mCurrOrder = currOrder;
        PageInfoRequest infoRequest = new PageInfoRequest(mSelfOwnActivity);
        infoRequest.setEpisodes(mEpisodes);
        infoRequest.setOrder(currOrder);
        infoRequest.setAid(mPlayData.getAid());
        infoRequest.setSite(mPlayData.getSite());
        infoRequest.setPage(mCurrPage);
        infoRequest.setPageSize(100);
        infoRequest.setListener(new RequestPageInfoListener());
        infoRequest.execute();
    }

    public void unitPptv() {
        // The flag makes repeated calls harmless. The SDK is released only after init has run, and
        // only once per init.
        if (mPptvInit) {
            //释放SDK资源
            PPTVSdkMgr.getInstance().unit(mSelfOwnActivity);
            //回收UI资源
            PPTVSdkMgr.getInstance().unInitVideoView();
            // The status listener is cleared so that no player callbacks arrive after the release.
            PPTVSdkMgr.getInstance().setOnPlayerStatusListener(null);
            mPptvInit = false;
        }
    }

    /**
     * 初始化pptv播放器
     */
    private void init() {
        //拼接Extra参数
        String extra = String.format("%s=%s", "tunnel", "2499");
        // The flag is set after init is called, so unitPptv releases only an SDK that this class
        // started.
        PPTVSdkMgr.getInstance().init(mSelfOwnActivity, null, extra, null);
        mPptvInit = true;
    }

}
