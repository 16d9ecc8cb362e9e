/*
 * Abstract fragment base for one program list page. onCreateView inflates a shared layout and then
 * calls the subclass hooks findView and setListener, in that order. onDestroyView detaches the
 * root so that a later onCreateView can rebuild it. MyElementOnClick handles row element clicks.
 * For image clicks it checks the network and forwards the program id as a VIDEO callback, choosing
 * the branch by pType2. FinishRefresh ends a pull-to-refresh on the UI thread after a short
 * background pause.
 */
package com.ixdeto.sdk.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.letv.component.datastatistics.manager.LetvDatastatisticsManager;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.adapter.ListBaseAdapter;
import com.ixdeto.sdk.ui.bean.LiveListInfo;
import com.ixdeto.sdk.ui.bean.LiveListItem;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.NetWorkTypeUtils;
import com.ixdeto.sdk.ui.util.ToastUtil;
import com.ixdeto.sdk.ui.util.UIConstants;
import com.ixdeto.sdk.ui.view.pullrefreshview.PullToRefreshListView;
import com.ixdeto.sdk.ui.window.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ListBaseFragment extends Fragment {
    protected View mRoot;
    /**
     * Same values as LiveListItem.pType2: 1 is live, and 3 and 4 are replays.
     */
    public static final int TYPE_1 = 1;

    public static final int TYPE_3 = 3;

    public static final int TYPE_4 = 4;

    private final String TAG = "ListBaseFragment";

    protected PullToRefreshListView mPullToRefreshListView;

    protected ListView mListView;

    protected Activity mActivity;

    protected ArrayList mProgramList = new ArrayList();

    protected LiveListInfo<LiveListItem> mLiveList = new LiveListInfo<LiveListItem>();

    /**
     * One handler instance per fragment, to be shared by every row element click.
     */
    protected MyElementOnClick mMyElementOnClick = new MyElementOnClick();

    /**
     * Set by ListFragment. While it is null, an image click with the network up does nothing, and
     * no statistic is sent.
     */
    protected ListFragment.ClickCallBackListener clickCallBackListener;

    protected CustomDialog dialog = null;

    // 第一次显示直播的tag
    private boolean isFirstDisplayLiveTag = true;

    // 第一次显示点播的tag
    private boolean isFirstDisplayReplayTag = true;

    /**
     * Called once per inflation, after mRoot exists, so subclasses can look up views under it.
     */
    protected abstract void findView();

    protected abstract void setListener();

    public boolean isFirstDisplayLiveTag() {
        return isFirstDisplayLiveTag;
    }

    public void setIsFirstDisplayLiveTag(boolean isFirstDisplayLiveTag) {
        this.isFirstDisplayLiveTag = isFirstDisplayLiveTag;
    }

    public boolean isFirstDisplayReplayTag() {
        return isFirstDisplayReplayTag;
    }

    public void setIsFirstDisplayReplayTag(boolean isFirstDisplayReplayTag) {
        this.isFirstDisplayReplayTag = isFirstDisplayReplayTag;
    }

    /**
     * onAttach overwrites this with the attaching activity, so a value set here lasts only until
     * attachment.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setOnClickCallBackListener(ListFragment.ClickCallBackListener clickCallBackListener) {
        DebugLog.log("OnClickCallBackListener", "ListBaseFragment");
        this.clickCallBackListener = clickCallBackListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.log(TAG, "onCreateView,ClassName=" + this.getClass().getName());
        // Inflation and the two hooks run only when no root is cached. A kept root is returned as
        // is, without running the hooks again.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.lehi_mini_livelist_fragment, container, false);
            findView();
            setListener();
        }
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DebugLog.log(TAG, "onViewCreated,ClassName=" + this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.log(TAG, "onPause,ClassName=" + this.getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log(TAG, "onResume,ClassName=" + this.getClass().getName());
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.log(TAG, "onStart,ClassName=" + this.getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.log(TAG, "onStop,ClassName=" + this.getClass().getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DebugLog.log(TAG, "onDetach,ClassName=" + this.getClass().getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.log(TAG, "onDestroyView,ClassName=" + this.getClass().getName());
        // Removes a root that still has a parent and drops it, so the next onCreateView inflates
        // fresh and reruns findView and setListener. A root without a parent is kept for reuse.
        if (mRoot != null) {
            ViewGroup vp = (ViewGroup) mRoot.getParent();
            if (vp != null) {
                vp.removeView(mRoot);
                mRoot = null;
            }
        }
    }

    public abstract void ScrollTop();

    /**
     * Start it with execute(). The background pause of about 100 ms runs off the UI thread, and
     * onPostExecute then calls onRefreshComplete on the UI thread.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The list view may not have been found yet, so a missing one is skipped.
            if (null != mPullToRefreshListView) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }
    }

    /**
     * Does nothing in this class. A subclass can override it to apply changed entries keyed by
     * string.
     */
    public void updateItem(HashMap<String, LiveListItem> itemsMap) {
    }

    class MyElementOnClick implements ListBaseAdapter.ElementOnClick {

        @Override
        public void shareElementOnclick(final LiveListItem liveItem, Bitmap bitmap) {

            if ((liveItem.getUser() != null) && (LoginUtil.getLoginUserInfo(mActivity) != null)) {
                if (LoginUtil.getLoginUserInfo(mActivity).getUid().equals(liveItem.getUser().getUserId())) {
                    return;
                }
            }

        }

        @Override
        public void avatarElmentOnclick(LiveListItem liveItem) {
            // The toast appears only when all of these hold: the item has a user, the user id is
            // not the empty string, and the network is unavailable. Any other case returns
            // silently.
            if ((liveItem != null) && (liveItem.getUser() != null) && !("".equals(liveItem.getUser().getUserId())) && !NetWorkTypeUtils.isNetAvailable(mActivity)) {
                ToastUtil.showMessage(mActivity, R.string.play_no_net);
                return;
            }
        }

        /**
         * 功能：是否处于观看直播或者观看回放中
         */
        private boolean isViewLiveAndViewReplay() {
            // Always false as written, so the guard in imageElementOnclick lets every click
            // through.
            return false;
        }

        @Override
        public void imageElementOnclick(LiveListItem liveItem) {
            if (isViewLiveAndViewReplay()) {
                return;
            }
            // Live branch. The network check is timed in the log, and a click with the network up
            // sends the watch-live statistic and then the callback. For example, id 42 is passed
            // as "42".
            if (Integer.valueOf(liveItem.getpType2()) == TYPE_1) { // 1：直播
                DebugLog.log("LePlayer", "imageElementOnclick:" + System.currentTimeMillis());
                DebugLog.log("Check Network start:" + System.currentTimeMillis());
                boolean isNetAvailable = NetWorkTypeUtils.isNetAvailable(mActivity);
                DebugLog.log("Check Network end:" + System.currentTimeMillis());
                if (isNetAvailable) {
                    // The statistic is sent only together with the callback, so clicks with no
                    // listener are not counted.
                    if (clickCallBackListener != null) {
                        LetvDatastatisticsManager.getInstance().sendWatchLive(mActivity, "watchLiveClick=1", "ListBaseFragment_Live", UIConstants.APP_ID);
                        clickCallBackListener.callBack(ListFragment.CallBackType.VIDEO, String.valueOf(liveItem.getId()));
                    }

                } else {
                    ToastUtil.showMessage(mActivity, R.string.play_no_net);
                }

            }
            // A separate if, not else-if, but the values differ, so at most one branch runs. The
            // replay branch differs from the live one only in its statistic and log lines.
            if (Integer.valueOf(liveItem.getpType2()) == TYPE_3 || Integer.valueOf(liveItem.getpType2()) == TYPE_4) {
                DebugLog.log("LePlayer", "imageElementOnclick:" + System.currentTimeMillis());
                if (NetWorkTypeUtils.isNetAvailable(mActivity)) {
                    if (clickCallBackListener != null) {
                        LetvDatastatisticsManager.getInstance().sendWatchReplay(mActivity, "replayClick=1", "ListBaseFragment_Replay", UIConstants.APP_ID);
                        clickCallBackListener.callBack(ListFragment.CallBackType.VIDEO, String.valueOf(liveItem.getId()));
                    }
                } else {
                    ToastUtil.showMessage(mActivity, R.string.play_no_net);
                }
            }
        }

        @Override
        public void orderElementOnclick(final LiveListItem liveItem, View view, int tag) {

        }

    }

    /**
     * Only configures the builder: title, touch-outside cancelling, and a cancel button that
     * dismisses the dialog. Nothing here creates or shows the dialog.
     */
    private void showDialogBase(CustomDialog.Builder builder, String title, boolean isTouch, boolean isHideCancelButton) {
        builder.setTitle(title).setCanceledOnTouchOutside(isTouch).setCancelButton(isHideCancelButton, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps pType2 1 to TYPE_1 and 3 to TYPE_3. Every other value, including 4, and a null item
     * fall back to TYPE_1. For example, a replay with pType2 4 reports type 1.
     */
    public int getItemViewType(LiveListItem ll) {
        int result = TYPE_1;
        if ((null != ll) && (ll instanceof LiveListItem)) {
            if (Integer.valueOf(ll.getpType2()) == TYPE_1) {
                result = TYPE_1;
            } else if (Integer.valueOf(ll.getpType2()) == TYPE_3) {
                result = TYPE_3;
            }
        }
        return result;
    }

}
