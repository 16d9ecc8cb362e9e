/*
 * Feeds a list view from one mixed list whose entries are either an ArrayList of carousel images,
 * shown as a banner pager, or LiveListItem records, shown as live or replay cards. getItemViewType
 * picks the row kind from the entry's class and its pType2 value. getView then inflates or reuses
 * the matching holder and binds text, badges, visibility and click handlers for that kind. Cover
 * and avatar images go through showImage, which loads by URL and applies the bitmap only if the
 * view's tag still points at an item with that URL, so recycled rows keep the right picture.
 * updateData replaces the list contents, and release empties and drops the list, after which
 * getCount reports zero.
 */
package com.ixdeto.sdk.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.CarouselImageInfo;
import com.ixdeto.sdk.ui.bean.LiveListItem;
import com.ixdeto.sdk.ui.fragment.ListFragment;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.ImageLoaderUtil;
import com.ixdeto.sdk.ui.util.Utils;
import com.ixdeto.sdk.ui.view.CustomViewPager;
import com.ixdeto.sdk.ui.view.pullrefreshview.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class LiveListAdapter extends ListBaseAdapter {

    /*** 视图类型 一、轮播图 二、直播类型 三、回放类型 */
    public static final int TYPE_0 = 0;
    /**
     * Live row; also the fallback for null entries and for pType2 values other than 1, 3 or 4.
     */
    public static final int TYPE_1 = 1;
    /**
     * TYPE_3 and TYPE_4 rows share the replay layout and binding, but ListView keeps them in
     * separate recycle pools because their type numbers differ.
     */
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    /**
     * Not a view type: it only tells showImage to match the loaded image against the tagged user's
     * icon rather than the cover picture.
     */
    public static final int AVATAR = -1;

    /**
     * Handed to the carousel pager when setCustomViewPager runs; setting it later does not reach a
     * pager that was already created.
     */
    private ListFragment.ClickCallBackListener clickCallBackListener;
    /**
     * Mixed content: each entry is either an ArrayList of CarouselImageInfo or a LiveListItem, and
     * getItemViewType tells them apart by class at bind time, so the list stays raw to hold both
     * kinds.
     */
    private ArrayList mLiveList = null;
    private boolean isScollIdle = true;
    private PullToRefreshListView mPullToRefreshListView = null;

    /** 轮播图 */
    public CustomViewPager customViewPager;
    /** 已初始化的轮播图数量 */
    private int currentPage = 0;
    /** 轮播图数据 */
    private ArrayList<CarouselImageInfo> carouselImageList;
    /**
     * Item bound by the latest getView call for a non-carousel row; it is shared across calls, so
     * it holds the current row's data only from its assignment to the end of that call.
     */
    private LiveListItem liveItemInfo;
    /** 话题的正则表达式 */
    private static final Pattern pattern = Pattern.compile("#.*?#");

    public CustomViewPager getCustomViewPager() {
        return customViewPager;
    }

    /**
     * Starts with an empty list that the adapter owns, filled later through updateData.
     */
    public LiveListAdapter(Activity activity) {
        super(activity);
        mLiveList = new ArrayList<LiveListItem>();
    }

    /**
     * Keeps the caller's list by reference, so updateData and release clear that same list, and
     * outside changes show up on the next getCount.
     */
    public LiveListAdapter(Activity activity, ArrayList liveList) {
        super(activity);
        this.mLiveList = liveList;
    }

    /**
     * 把轮播图的ViewPager存到Adapter中，并设置点击回调
     *
     * @param view 轮播图
     */
    public void setCustomViewPager(CustomViewPager view) {
        // Stored so code outside getView can reach the banner. The listener is attached only here,
        // so setOnClickCallBackListener must be called before the carousel row is first inflated.
        this.customViewPager = view;
        if (clickCallBackListener != null) {
            DebugLog.log("ClickCallBackListener", "LiveListAdapter");
            customViewPager.setOnClickCallBackListener(clickCallBackListener);
        }
    }

    public void setOnClickCallBackListener(ListFragment.ClickCallBackListener callBackListener) {
        DebugLog.log("ClickCallBackListener", "HeyShowFragment");
        // Only stores the listener; it reaches the carousel through setCustomViewPager the next
        // time a carousel row is inflated.
        clickCallBackListener = callBackListener;
    }

    /**
     * 设置是否滚动空闲.
     *
     * @param isScollIdle 是否滚动空闲
     */
    @Override
    public void setScollIdle(boolean isScollIdle) {
        this.isScollIdle = isScollIdle;
    }

    @Override
    public int getCount() {
        // Zero both for a null list, as after release, and for an empty one, so the list view asks
        // for no rows in either case.
        return (mLiveList != null && !mLiveList.isEmpty()) ? mLiveList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw entry, which for the banner row is an ArrayList rather than a
        // LiveListItem.
        return mLiveList == null ? null : mLiveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the slot, not the item, across updateData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplayOrLiveViewHolder replayOrLiveViewHolder = null;
        CarouselFigureHolder carouselFigureHolder = null;
        // The type decides both which holder is used and how the entry is cast below.
        int type = getItemViewType(position);

        // 赋值引用
        if (type == TYPE_0) {
            // The cast is unchecked and relies on getItemViewType having matched this entry as an
            // ArrayList.
            carouselImageList = (ArrayList<CarouselImageInfo>) mLiveList.get(position);
        } else {
            // Records the row position on the item, which then travels through the view tags to
            // the click callbacks below.
            liveItemInfo = (LiveListItem) mLiveList.get(position);
            liveItemInfo.setPosition(position);
        }

        // Serializes liveItemInfo for the debug log; on a banner row that field still holds the
        // item from an earlier call.
        Gson gson = new Gson();
        String userInfo = gson.toJson(liveItemInfo);
        DebugLog.log("gifLoader", "type " + type + " run mUrl = " + userInfo);

        // 新建布局
        if (convertView == null) {
            if (type == TYPE_1) {
                replayOrLiveViewHolder = new ReplayOrLiveViewHolder();
                convertView = mInflater.inflate(R.layout.lehi_mini_home_fragment_live_item, null);
                replayOrLiveViewHolder.classifyTv = (TextView) convertView.findViewById(R.id.classify_tv);
                replayOrLiveViewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                replayOrLiveViewHolder.authentication = (ImageView) convertView.findViewById(R.id.authentication);
                replayOrLiveViewHolder.userName = (TextView) convertView.findViewById(R.id.username);
                replayOrLiveViewHolder.locationIv = (ImageView) convertView.findViewById(R.id.icon_location_iv);
                replayOrLiveViewHolder.locationTv = (TextView) convertView.findViewById(R.id.location_tv);

                replayOrLiveViewHolder.replayTimeRel = (RelativeLayout) convertView.findViewById(R.id.replay_view_time_layout);
                replayOrLiveViewHolder.timeIv = (ImageView) convertView.findViewById(R.id.icon_time_iv);
                replayOrLiveViewHolder.timeYeartTv = (TextView) convertView.findViewById(R.id.time_year_tv);
                replayOrLiveViewHolder.timeMonthDayTv = (TextView) convertView.findViewById(R.id.time_month_day_tv);

                replayOrLiveViewHolder.liveBgShadow = (ImageView) convertView.findViewById(R.id.live_bg_shadow);
                // Sizes the shadow overlay and makes the cover square from the activity's
                // dimensions, once per inflated view rather than on every bind.
                imageShadowScale(mActivity, replayOrLiveViewHolder.liveBgShadow);
                replayOrLiveViewHolder.bigBg = (ImageView) convertView.findViewById(R.id.live_live_bg);
                Utils.imageScaleSquare(mActivity, replayOrLiveViewHolder.bigBg);
                replayOrLiveViewHolder.liveFlag = (ImageView) convertView.findViewById(R.id.live_flag);
                replayOrLiveViewHolder.playTime = (TextView) convertView.findViewById(R.id.time);
                replayOrLiveViewHolder.viewersIv = (ImageView) convertView.findViewById(R.id.viewers_iv);
                replayOrLiveViewHolder.viewersTv = (TextView) convertView.findViewById(R.id.viewers_tv);
                replayOrLiveViewHolder.description = (TextView) convertView.findViewById(R.id.description);
                // The placeholder image and the "local" description mark the cover as not yet
                // loaded from the network.
                replayOrLiveViewHolder.bigBg.setImageResource(R.drawable.lehi_mini_home_item_default);
                replayOrLiveViewHolder.bigBg.setContentDescription("local");
                convertView.setTag(replayOrLiveViewHolder);
            } else if (type == TYPE_3 || type == TYPE_4) {
                replayOrLiveViewHolder = new ReplayOrLiveViewHolder();
                convertView = mInflater.inflate(R.layout.lehi_mini_home_fragment_live_item, null);

                replayOrLiveViewHolder.classifyTv = (TextView) convertView.findViewById(R.id.classify_tv);
                // Replay rows get this label text only at creation; live rows keep whatever text
                // the layout defines.
                replayOrLiveViewHolder.classifyTv.setText("精彩继续");
                replayOrLiveViewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                replayOrLiveViewHolder.authentication = (ImageView) convertView.findViewById(R.id.authentication);
                replayOrLiveViewHolder.userName = (TextView) convertView.findViewById(R.id.username);
                replayOrLiveViewHolder.locationIv = (ImageView) convertView.findViewById(R.id.icon_location_iv);
                replayOrLiveViewHolder.locationTv = (TextView) convertView.findViewById(R.id.location_tv);

                replayOrLiveViewHolder.replayTimeRel = (RelativeLayout) convertView.findViewById(R.id.replay_view_time_layout);
                replayOrLiveViewHolder.timeIv = (ImageView) convertView.findViewById(R.id.icon_time_iv);
                replayOrLiveViewHolder.timeYeartTv = (TextView) convertView.findViewById(R.id.time_year_tv);
                replayOrLiveViewHolder.timeMonthDayTv = (TextView) convertView.findViewById(R.id.time_month_day_tv);

                replayOrLiveViewHolder.liveBgShadow = (ImageView) convertView.findViewById(R.id.live_bg_shadow);
                imageShadowScale(mActivity, replayOrLiveViewHolder.liveBgShadow);
                replayOrLiveViewHolder.bigBg = (ImageView) convertView.findViewById(R.id.live_live_bg);
                Utils.imageScaleSquare(mActivity, replayOrLiveViewHolder.bigBg);
                replayOrLiveViewHolder.liveFlag = (ImageView) convertView.findViewById(R.id.live_flag);
                replayOrLiveViewHolder.playTime = (TextView) convertView.findViewById(R.id.time);
                replayOrLiveViewHolder.viewersIv = (ImageView) convertView.findViewById(R.id.viewers_iv);
                replayOrLiveViewHolder.viewersTv = (TextView) convertView.findViewById(R.id.viewers_tv);
                replayOrLiveViewHolder.description = (TextView) convertView.findViewById(R.id.description);
                replayOrLiveViewHolder.bigBg.setImageResource(R.drawable.lehi_mini_home_item_default);
                replayOrLiveViewHolder.bigBg.setContentDescription("local");
                convertView.setTag(replayOrLiveViewHolder);
            } else if (type == TYPE_0) {
                carouselFigureHolder = new CarouselFigureHolder();
                convertView = mInflater.inflate(R.layout.lehi_mini_home_carousel_figure_item, null);
                carouselFigureHolder.customViewPager = (CustomViewPager) convertView.findViewById(R.id.customViewPager);
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) carouselFigureHolder.customViewPager.getLayoutParams();
                // Banner height is a third of the screen width, e.g. 360 px on a screen 1080 px
                // wide.
                linearParams.height = Utils.getScreenWidth(mActivity) / 3;
                carouselFigureHolder.customViewPager.setLayoutParams(linearParams);
                // 把轮播图的ViewPager存到Adapter中来
                setCustomViewPager(carouselFigureHolder.customViewPager);
                convertView.setTag(carouselFigureHolder);
            }
        } else {
            // Reused views carry their holder in the tag; the list view hands back only a view of
            // the same type, so the cast matches.
            if (type == TYPE_1) {
                replayOrLiveViewHolder = (ReplayOrLiveViewHolder) convertView.getTag();
            } else if (type == TYPE_3 || type == TYPE_4) {
                replayOrLiveViewHolder = (ReplayOrLiveViewHolder) convertView.getTag();
            } else if (type == TYPE_0) {
                carouselFigureHolder = (CarouselFigureHolder) convertView.getTag();
            }
        }

        if (type == TYPE_1) {
            // Live rows show the live flag and hide the duration and the replay date; these are
            // set on each bind so the card does not depend on what the view showed before.
            if (replayOrLiveViewHolder.liveFlag.getVisibility() == View.GONE) {
                replayOrLiveViewHolder.liveFlag.setVisibility(View.VISIBLE);
            }
            if (replayOrLiveViewHolder.playTime.getVisibility() == View.VISIBLE) {
                replayOrLiveViewHolder.playTime.setVisibility(View.GONE);
            }
            if (replayOrLiveViewHolder.replayTimeRel.getVisibility() == View.VISIBLE) {
                replayOrLiveViewHolder.replayTimeRel.setVisibility(View.GONE);
            }
            // A machine count of 2 selects the together icon instead of the single live icon; the
            // type test repeats the enclosing condition.
            if (type == TYPE_1 && liveItemInfo.getMachineCount() == 2) {
                replayOrLiveViewHolder.liveFlag.setImageResource(R.drawable.lehi_mini_icon_together);
            } else {
                replayOrLiveViewHolder.liveFlag.setImageResource(R.drawable.lehi_mini_icon_live);
            }

            // "精彩继续"标签显示与隐藏
            if (liveItemInfo.isShowClassifyTag()) {
                replayOrLiveViewHolder.classifyTv.setVisibility(View.VISIBLE);
            } else {
                replayOrLiveViewHolder.classifyTv.setVisibility(View.GONE);
            }

            // An earlier bind with no name may have hidden the description, so it is scrolled back
            // to the start before it is shown again.
            if (replayOrLiveViewHolder.description.getVisibility() == View.GONE) {
                replayOrLiveViewHolder.description.scrollTo(0, 0);
                replayOrLiveViewHolder.description.setVisibility(View.VISIBLE);
            }
            replayOrLiveViewHolder.viewersIv.setImageResource(R.drawable.lehi_mini_icon_live_viewer);
            // Counts are formatted by Utils.numToStrW; the duration text is set even though it
            // stays hidden on live rows.
            replayOrLiveViewHolder.viewersTv.setText(Utils.numToStrW(liveItemInfo.getWatchCount()));
            replayOrLiveViewHolder.playTime.setText(Utils.durationTimeToStr(String.valueOf(liveItemInfo.getPlayTime()), liveItemInfo.getIsCarousel()));

            // The tags carry the bound item to the click handlers and to the check in showImage's
            // callback, so they must be set before showImage is called.
            replayOrLiveViewHolder.avatar.setTag(liveItemInfo);
            replayOrLiveViewHolder.userName.setTag(liveItemInfo);

            // Placeholders are set before the load starts, so a reused view does not keep showing
            // the previous item's images while the new ones arrive.
            replayOrLiveViewHolder.avatar.setImageResource(R.drawable.lehi_mini_avatar_default);
            replayOrLiveViewHolder.bigBg.setImageResource(R.drawable.lehi_mini_home_item_default);
            replayOrLiveViewHolder.bigBg.setContentDescription("local");
            replayOrLiveViewHolder.bigBg.setTag(liveItemInfo);

            // 动态加载文字
            if (liveItemInfo.getActivityList() == null || liveItemInfo.getActivityList().size() <= 0) {
                // With no activities, a missing name hides the description; with activities, the
                // name is set as it is, even when null.
                if (liveItemInfo.getpName() != null) {
                    replayOrLiveViewHolder.description.setText(liveItemInfo.getpName());
                } else {
                    replayOrLiveViewHolder.description.setVisibility(View.GONE);
                }
            } else {
                replayOrLiveViewHolder.description.setText(liveItemInfo.getpName());
            }
            // 等于null已占位图显示直播图片
            if ((LiveListItem) replayOrLiveViewHolder.bigBg.getTag() == null) {
                replayOrLiveViewHolder.bigBg.setImageResource(R.drawable.lehi_mini_home_item_default);
                replayOrLiveViewHolder.bigBg.setContentDescription("local");
            } else {
                // The tag was just set to liveItemInfo, so both URLs passed are the same picture;
                // the callback reads the tag again, when it may point at another item.
                showImage(replayOrLiveViewHolder.bigBg,
                        liveItemInfo.getPicture(),
                        ((LiveListItem) replayOrLiveViewHolder.bigBg.getTag()).getPicture(),
                        TYPE_1,
                        R.drawable.lehi_mini_home_item_default,
                        ImageLoaderUtil.getLiveListOptions());
            }

            // v认证标识
            if (liveItemInfo.getUser().getRole() == 1) {
                // Roles 1, 3 and 4 select the red, blue and yellow badges; any other role,
                // including 2, hides the badge.
                replayOrLiveViewHolder.authentication.setVisibility(View.VISIBLE);
                replayOrLiveViewHolder.authentication.setImageResource(R.drawable.lehi_mini_v_red);
            } else if (liveItemInfo.getUser().getRole() == 3) {
                replayOrLiveViewHolder.authentication.setVisibility(View.VISIBLE);
                replayOrLiveViewHolder.authentication.setImageResource(R.drawable.lehi_mini_v_blue);
            } else if (liveItemInfo.getUser().getRole() == 4) {
                replayOrLiveViewHolder.authentication.setVisibility(View.VISIBLE);
                replayOrLiveViewHolder.authentication.setImageResource(R.drawable.lehi_mini_v_yellow);
            } else {
                replayOrLiveViewHolder.authentication.setVisibility(View.GONE);
            }

            if ((LiveListItem) replayOrLiveViewHolder.avatar.getTag() == null) {
                replayOrLiveViewHolder.avatar.setImageResource(R.drawable.lehi_mini_avatar_default);
            } else {
                showImage(replayOrLiveViewHolder.avatar,
                        liveItemInfo.getUser().getUserIcon(),
                        ((LiveListItem) replayOrLiveViewHolder.avatar.getTag()).getUser().getUserIcon(),
                        AVATAR, R.drawable.lehi_mini_avatar_default,
                        ImageLoaderUtil.getAvatrOptions());
            }
            replayOrLiveViewHolder.userName.setText(liveItemInfo.getUser().getNickName());
            replayOrLiveViewHolder.locationIv.setVisibility(View.VISIBLE);
            replayOrLiveViewHolder.locationTv.setVisibility(View.VISIBLE);
            // A blank or whitespace-only city, e.g. "  ", shows the fallback text instead.
            if (liveItemInfo.getCity().trim().length() > 0) {
                replayOrLiveViewHolder.locationTv.setText(liveItemInfo.getCity());
            } else {
                replayOrLiveViewHolder.locationTv.setText("ta可能在火星");
            }

            // The handlers read the item from the view's tag at click time, so a recycled view
            // reports the item it now shows; each bind replaces the old listeners with new ones.
            replayOrLiveViewHolder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mElementOnClick.avatarElmentOnclick((LiveListItem) v.getTag());
                }

            });
            replayOrLiveViewHolder.userName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mElementOnClick.avatarElmentOnclick((LiveListItem) v.getTag());
                }

            });
            // The cover forwards to imageElementOnclick, while avatar and name both go to
            // avatarElmentOnclick.
            replayOrLiveViewHolder.bigBg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mElementOnClick.imageElementOnclick((LiveListItem) v.getTag());
                }
            });
        } else if (type == TYPE_3 || type == TYPE_4) {
            // "精彩继续"标签显示与隐藏
            if (liveItemInfo.isShowClassifyTag()) {
                replayOrLiveViewHolder.classifyTv.setVisibility(View.VISIBLE);
            } else {
                replayOrLiveViewHolder.classifyTv.setVisibility(View.GONE);
            }

            // Hiding first makes the next check always pass, so the date block is shown on every
            // replay bind.
            replayOrLiveViewHolder.replayTimeRel.setVisibility(View.GONE);
            if (replayOrLiveViewHolder.replayTimeRel.getVisibility() == View.GONE) {
                replayOrLiveViewHolder.replayTimeRel.setVisibility(View.VISIBLE);
                // startTime is epoch milliseconds held as text; with no start time, the date views
                // keep whatever text they had before.
                if (liveItemInfo.getStartTime() != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date(Long.parseLong(liveItemInfo.getStartTime())));

                    // The year is shown only for other years, written with a trailing dash so it
                    // reads in front of the month and day.
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    if (cal.get(Calendar.YEAR) == year) {
                        replayOrLiveViewHolder.timeYeartTv.setVisibility(View.GONE);
                    } else {
                        replayOrLiveViewHolder.timeYeartTv.setVisibility(View.VISIBLE);
                        replayOrLiveViewHolder.timeYeartTv.setText(new StringBuilder().append(String.valueOf(cal.get(Calendar.YEAR))).append("-").toString());
                    }
                    // Calendar months count from zero, hence the plus one; single digits get a
                    // leading zero, e.g. month 3 and day 15 give "03-15".
                    int m = cal.get(Calendar.MONTH) + 1;
                    int d = cal.get(Calendar.DAY_OF_MONTH);
                    String month = String.valueOf(m);
                    String day = String.valueOf(d);
                    if (m < 10) {
                        month = "0" + month;
                    }
                    if (d < 10) {
                        day = "0" + day;
                    }
                    replayOrLiveViewHolder.timeMonthDayTv.setText(new StringBuilder().append(String.valueOf(month)).append("-").append(day).toString());
                }
            }
            // Replay rows hide the live flag and show the duration, the reverse of live rows.
            if (replayOrLiveViewHolder.liveFlag.getVisibility() == View.VISIBLE) {

                replayOrLiveViewHolder.liveFlag.setVisibility(View.GONE);
            }
            if (replayOrLiveViewHolder.playTime.getVisibility() == View.GONE) {
                replayOrLiveViewHolder.playTime.setVisibility(View.VISIBLE);
            }
            if (replayOrLiveViewHolder.description.getVisibility() == View.GONE) {
                replayOrLiveViewHolder.description.scrollTo(0, 0);
                replayOrLiveViewHolder.description.setVisibility(View.VISIBLE);
            }
            if (liveItemInfo.getActivityList() == null || liveItemInfo.getActivityList().size() <= 0) {
                if (liveItemInfo.getpName() != null) {
                    replayOrLiveViewHolder.description.setText(liveItemInfo.getpName());
                } else {
                    replayOrLiveViewHolder.description.setVisibility(View.GONE);
                }
            } else {
                replayOrLiveViewHolder.description.setText(liveItemInfo.getpName());
            }
            // Replay rows use the replay viewer icon; the rest mirrors the live binding.
            replayOrLiveViewHolder.viewersIv.setImageResource(R.drawable.lehi_mini_icon_replay_viewers);
            replayOrLiveViewHolder.viewersTv.setText(Utils.numToStrW(liveItemInfo.getWatchCount()));
            replayOrLiveViewHolder.playTime.setText(Utils.durationTimeToStr(String.valueOf(liveItemInfo.getPlayTime()), liveItemInfo.getIsCarousel()));
            replayOrLiveViewHolder.avatar.setTag(liveItemInfo);
            replayOrLiveViewHolder.userName.setTag(liveItemInfo);
            replayOrLiveViewHolder.avatar.setImageResource(R.drawable.lehi_mini_avatar_default);
            replayOrLiveViewHolder.bigBg.setImageResource(R.drawable.lehi_mini_home_item_default);
            replayOrLiveViewHolder.bigBg.setContentDescription("local");
            replayOrLiveViewHolder.bigBg.setTag(liveItemInfo);
            // 等于null已占位图显示直播图片
            if ((LiveListItem) replayOrLiveViewHolder.bigBg.getTag() == null) {
                replayOrLiveViewHolder.bigBg.setImageResource(R.drawable.lehi_mini_home_item_default);
                replayOrLiveViewHolder.bigBg.setContentDescription("local");
            } else {
                // TYPE_3 is passed for both replay types, because showImage matches pictures only
                // for TYPE_1 and TYPE_3.
                showImage(replayOrLiveViewHolder.bigBg,
                        liveItemInfo.getPicture(),
                        ((LiveListItem) replayOrLiveViewHolder.bigBg.getTag()).getPicture(),
                        TYPE_3,
                        R.drawable.lehi_mini_home_item_default,
                        ImageLoaderUtil.getLiveListOptions());
            }

            if (liveItemInfo.getUser().getRole() == 1) {
                replayOrLiveViewHolder.authentication.setVisibility(View.VISIBLE);
                replayOrLiveViewHolder.authentication.setImageResource(R.drawable.lehi_mini_v_red);
            } else if (liveItemInfo.getUser().getRole() == 3) {
                replayOrLiveViewHolder.authentication.setVisibility(View.VISIBLE);
                replayOrLiveViewHolder.authentication.setImageResource(R.drawable.lehi_mini_v_blue);
            } else if (liveItemInfo.getUser().getRole() == 4) {
                replayOrLiveViewHolder.authentication.setVisibility(View.VISIBLE);
                replayOrLiveViewHolder.authentication.setImageResource(R.drawable.lehi_mini_v_yellow);
            } else {
                replayOrLiveViewHolder.authentication.setVisibility(View.GONE);
            }

            if ((LiveListItem) replayOrLiveViewHolder.avatar.getTag() == null) {
                replayOrLiveViewHolder.avatar.setImageResource(R.drawable.lehi_mini_avatar_default);
            } else {
                showImage(replayOrLiveViewHolder.avatar,
                        liveItemInfo.getUser().getUserIcon(),
                        ((LiveListItem) replayOrLiveViewHolder.avatar.getTag()).getUser().getUserIcon(),
                        AVATAR,
                        R.drawable.lehi_mini_avatar_default,
                        ImageLoaderUtil.getAvatrOptions());
            }
            replayOrLiveViewHolder.userName.setText(liveItemInfo.getUser().getNickName());
            replayOrLiveViewHolder.locationIv.setVisibility(View.VISIBLE);
            replayOrLiveViewHolder.locationTv.setVisibility(View.VISIBLE);
            if (liveItemInfo.getCity().trim().length() > 0) {
                replayOrLiveViewHolder.locationTv.setText(liveItemInfo.getCity());
            } else {
                replayOrLiveViewHolder.locationTv.setText("ta可能在火星");
            }
            replayOrLiveViewHolder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mElementOnClick.avatarElmentOnclick((LiveListItem) v.getTag());
                }

            });
            replayOrLiveViewHolder.userName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mElementOnClick.avatarElmentOnclick((LiveListItem) v.getTag());
                }

            });
            replayOrLiveViewHolder.bigBg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mElementOnClick.imageElementOnclick((LiveListItem) v.getTag());
                }
            });

        } else if (type == TYPE_0) {
            // An empty or missing image list leaves the banner as it was.
            if (carouselImageList != null && carouselImageList.size() > 0) {
                // 轮播图数量变化时才重新初始化
                if (currentPage != carouselImageList.size()) {
                    // Pager pages are rebuilt only when the image count changes, e.g. from 3 to 5;
                    // a list of the same size with new images skips this and is refreshed by
                    // displayImageView.
                    carouselFigureHolder.customViewPager.initImageView(carouselImageList);
                    currentPage = carouselImageList.size();
                    // initData runs on the adapter's stored pager, which setCustomViewPager set to
                    // this holder's pager when the banner row was inflated.
                    customViewPager.initData(currentPage);
                    DebugLog.log("BannerSize---initView", currentPage);
                }
                carouselFigureHolder.customViewPager.displayImageView(carouselImageList);
            }
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to a live row, which is also used for null entries and unmatched pType2 values.
        int viewType = TYPE_1;
        if (mLiveList.get(position) == null) {
            viewType = TYPE_1;
        } else if (mLiveList.get(position) instanceof ArrayList) {
            viewType = TYPE_0;
        } else if (mLiveList.get(position) instanceof LiveListItem) {
            // pType2 is converted through Integer.valueOf and compared against 1, 3 and 4 in turn.
            if (Integer.valueOf(((LiveListItem) mLiveList.get(position)).getpType2()).intValue() == 1) {
                viewType = TYPE_1;
            } else if (Integer.valueOf(((LiveListItem) mLiveList.get(position)).getpType2()).intValue() == 3) {
                viewType = TYPE_3;
            } else if (Integer.valueOf(((LiveListItem) mLiveList.get(position)).getpType2()).intValue() == 4) {
                viewType = TYPE_4;
            }
        }

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Five slots cover type numbers 0 through 4, and ListView requires every returned type to
        // be below this count; no entry maps to 2.
        return 5;
    }

    public void updateData(ArrayList liveList) {
        // Clears before copying; the list must not have been released, since mLiveList is null
        // after release.
        mLiveList.clear();
        mLiveList.addAll(liveList);
        notifyDataSetChanged();
    }

    /**
     * 释放资源.
     */
    @Override
    public void release() {
        // Drops the list so getCount returns zero; updateData must not be called afterwards.
        if (mLiveList != null) {
            mLiveList.clear();
            mLiveList = null;
        }

        // Also drops the inherited inflater, so getView cannot inflate new rows after release.
        if (mInflater != null) {
            mInflater = null;
        }

    }

    /**
     * Holds only the banner pager for a reused carousel row.
     */
    class CarouselFigureHolder {//轮播图

        public CustomViewPager customViewPager;

    }

    /**
     * 直播和回放的ViewHolder
     */
    class ReplayOrLiveViewHolder {
        public TextView classifyTv;
        public ImageView avatar;
        public ImageView authentication;
        public TextView userName;
        public ImageView locationIv;
        public TextView locationTv;

        public ImageView timeIv;
        public TextView timeYeartTv;
        public TextView timeMonthDayTv;

        public ImageView liveBgShadow;
        public ImageView bigBg;
        public ImageView liveFlag;
        public TextView playTime;
        /**
         * Wraps the replay date icon and texts; only replay rows make it visible.
         */
        private RelativeLayout replayTimeRel;
        public ImageView viewersIv;
        public TextView viewersTv;
        public TextView description;

    }

    /**
     * Returns the bitmap scaled to 80 by 80 with filtering, or null when the input is null or
     * already recycled.
     */
    public Bitmap getShareBitmap(Bitmap bitmap) {
        Bitmap decodedBitmap = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            // 先压缩  
            decodedBitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            decodedBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }
        return decodedBitmap;
    }

    /**
     * Loads a URL without binding it to the view, so the callback itself decides whether the view
     * still wants the image.
     */
    public void showImage(final ImageView mImageView1, String picUrl, final String coverUrl, final int type, int resId, DisplayImageOptions options) {
        // An empty picture URL or comparison URL shows the fallback resource at once and starts no
        // load.
        if (TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(coverUrl)) {
            mImageView1.setImageResource(resId);
            mImageView1.setContentDescription("local");
            return;
        }
        ImageLoader.getInstance().loadImage(picUrl, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            // Failures and cancels do nothing, which leaves the placeholder that was set before
            // the call.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // 只在视图仍绑定同一地址时显示，避免复用错位
                switch (type) {
                    case AVATAR:
                        // Applies the avatar only if the view's tagged item still has this icon
                        // URL; otherwise the view has been rebound and the bitmap is dropped.
                        if (mImageView1.getTag() != null && ((LiveListItem) mImageView1.getTag()).getUser().getUserIcon() != null) {
                            if (((LiveListItem) mImageView1.getTag()).getUser().getUserIcon().equals(coverUrl)) {
                                mImageView1.setImageBitmap(loadedImage);
                                mImageView1.setContentDescription("network");
                            }
                        }
                        break;

                    case TYPE_1:
                    case TYPE_3:
                        // Same check for live and replay covers, against the tagged item's
                        // picture.
                        if (mImageView1.getTag() != null && ((LiveListItem) mImageView1.getTag()).getPicture() != null) {
                            if (((LiveListItem) mImageView1.getTag()).getPicture().equals(coverUrl)) {
                                mImageView1.setImageBitmap(loadedImage);
                                mImageView1.setContentDescription("network");
                            }
                        }
                        break;

                    // Any other type discards the loaded bitmap.
                    default:
                        break;
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }
}
