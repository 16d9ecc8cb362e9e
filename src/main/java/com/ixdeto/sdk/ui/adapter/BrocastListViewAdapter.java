/*
 * Binds a BrocastInfoList to a list in three row layouts chosen by each item's type. Types 1 and 3
 * show picture, name, like and watch counts and a duration, and type 2 shows the name, a subscribe
 * toggle button and a start time. Tapping the toggle sends a "subscribe" command through
 * OrderRequest with the flipped status. When the server report is "ok", the callback updates the
 * button background and the item's status, so later rebinds show the new state. Images load
 * through Universal Image Loader, with the ImageView tag holding the URL so a late result for a
 * recycled row is dropped. The shared field info is rewritten by both getItemViewType and getView,
 * so it only holds the last item looked at.
 */
package com.ixdeto.sdk.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.BrocastInfo;
import com.ixdeto.sdk.ui.bean.BrocastInfoList;
import com.ixdeto.sdk.ui.bean.ReportInfo;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.ui.request.OrderRequest;
import com.ixdeto.sdk.ui.util.ImageLoaderUtil;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;
import com.ixdeto.sdk.ui.util.Utils;
import com.ixdeto.sdk.ui.view.pullrefreshview.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrocastListViewAdapter extends BaseAdapter {

    private final String TAG = "BrocastListViewAdapter";
    private PullToRefreshListView refreshListView;

    private LayoutInflater mLayoutInflater = null;
    Activity activity;

    /**
     * Values 1 to 3 match BrocastInfo.getType(). getView compares against the literals 1, 2 and 3
     * rather than these names, so changing a value here breaks row binding.
     */
    public static final int TYPE_0 = 1;
    public static final int TYPE_1 = 2;
    public static final int TYPE_2 = 3;

    private DisplayImageOptions options;
    /**
     * Scratch reference overwritten on every getView and getItemViewType call; OperListener looks
     * its item up by position instead of reading this.
     */
    private BrocastInfo info;

    public BrocastInfoList getAllList() {
        return allList;
    }

    public void setAllList(BrocastInfoList allList) {
        this.allList = allList;
    }

    /**
     * Starts empty. setAllList may put null here, which getCount and getItem tolerate but addList
     * does not.
     */
    private BrocastInfoList allList = new BrocastInfoList();

    public PullToRefreshListView getRefreshListView() {
        return refreshListView;
    }

    public void setRefreshListView(PullToRefreshListView refreshListView) {
        this.refreshListView = refreshListView;
    }


    public BrocastListViewAdapter(Activity activity) {
        super();
        this.activity = activity;
        this.options = ImageLoaderUtil.getOptions();
    }

    @Override
    public int getCount() {
        if (allList != null && !allList.isEmpty()) {
            return allList.size();
        } else {
            return 0;
        }
    }

    /**
     * Appends without notifyDataSetChanged, so the caller must notify the list view afterwards.
     */
    public void addList(BrocastInfoList list) {
        allList.addAll(list);
    }

    @Override
    public BrocastInfo getItem(int i) {
        // Returns null only when the list itself is null; getCount reports 0 in that case, so the
        // list view should not ask.
        return allList == null ? null : allList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // getItemViewType only returns 1, 2 or 3, so one branch below always sets a holder.
        // Android hands back a convertView of the same view type, which is why the tag cast
        // matches the branch.
        int type = getItemViewType(i);
        mLayoutInflater = LayoutInflater.from(activity);

        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        //先检查资源是否存在，存在就不用重复加载
        if (convertView == null) {
            if (type == 1) {
                convertView = mLayoutInflater.inflate(R.layout.lehi_mini_item_broadcast01, null);
                holder1 = new ViewHolder1();
                holder1.picture = ((ImageView) convertView
                        .findViewById(R.id.broadcast_icon));
                holder1.name = ((TextView) convertView
                        .findViewById(R.id.broadcast_title));
                holder1.likeNum = ((TextView) convertView.findViewById(R.id.likeNumTv));
                holder1.watchNum = ((TextView) convertView.findViewById(R.id.watchNumTv));
                holder1.playTime = ((TextView) convertView.findViewById(R.id.playTime));
                convertView.setTag(holder1);

            } else if (type == 2) {
                convertView = mLayoutInflater.inflate(R.layout.lehi_mini_item_broadcast02, null);
                holder2 = new ViewHolder2();
                holder2.desc = ((TextView) convertView
                        .findViewById(R.id.broadcast_title));

                holder2.flagBtn = ((Button) convertView.findViewById(R.id.flagBtn));
                holder2.playTime = ((TextView) convertView.findViewById(R.id.playTime));
                // The button carries its own holder so OperListener.onClick can reach the button
                // from the clicked view alone.
                holder2.flagBtn.setTag(holder2);
                convertView.setTag(holder2);
            } else if (type == 3) {
                convertView = mLayoutInflater.inflate(R.layout.lehi_mini_item_broadcast03, null);
                holder1 = new ViewHolder1();
                holder1.picture = ((ImageView) convertView
                        .findViewById(R.id.broadcast_icon));
                holder1.name = ((TextView) convertView
                        .findViewById(R.id.broadcast_title));
                holder1.likeNum = ((TextView) convertView.findViewById(R.id.likeNumTv));
                holder1.watchNum = ((TextView) convertView.findViewById(R.id.watchNumTv));
                holder1.playTime = ((TextView) convertView.findViewById(R.id.playTime));
                convertView.setTag(holder1);

            }

        } else {
            //get ViewHolder again
            if (type == 1) {
                holder1 = (ViewHolder1) convertView.getTag();
            } else if (type == 2) {
                holder2 = (ViewHolder2) convertView.getTag();
            } else if (type == 3) {
                holder1 = (ViewHolder1) convertView.getTag();
            }
        }

        info = getItem(i);


        if (type == 1 || type == 3) {
            holder1.name.setText(info.getName());
            // A null picture URL leaves a null tag and shows the launcher icon. A non-null tag
            // lets showImage's completion check drop bitmaps for a URL that this recycled
            // ImageView no longer shows.
            holder1.picture.setTag(info.getPicture());
            if (holder1.picture.getTag() == null) {
                holder1.picture.setImageResource(R.drawable.lehi_mini_ic_launcher);
            } else {
                showImage(holder1.picture, info.getPicture(), holder1.picture.getTag().toString(), type, options);
            }
            holder1.likeNum.setText(Utils.numToStrK(info.getLikeNum()));
            // The watch count is shown as a raw number, while the like count goes through
            // Utils.numToStrK.
            holder1.watchNum.setText(info.getWatchNum() + "");
            if (type == 3) {
                // playTime is a string of seconds, shown as HH:MM:SS by the local timeLToStr.
                holder1.playTime.setText(timeLToStr(info.getPlayTime()));
            } else {
                holder1.playTime.setText(timeLToStr(info.getPlayTime()));
            }

        } else if (type == 2) {

            holder2.desc.setText(info.getName());
            // bind the click listener to the current position, also for recycled views
            holder2.flagBtn.setOnClickListener(new OperListener(i));
            // Status 1 means subscribed and gets the pressed background; any other value gets the
            // default one, matching what requestOrder sets on success.
            if (info.getStatus() == 1) {
                //press image
                holder2.flagBtn.setBackgroundResource(R.drawable.lehi_mini_remain_press_selector);
            } else {
                //default image
                holder2.flagBtn.setBackgroundResource(R.drawable.lehi_mini_remain_default_selector);
            }
            // The start time uses Utils.timeLToStr, not the local seconds formatter used for the
            // other layouts.
            holder2.playTime.setText(Utils.timeLToStr(info.getStartTime()));

        }

        return convertView;
    }


    @Override
    public int getItemViewType(int position) {
        // A null item or any type other than 1, 2 or 3 falls back to 1, the picture layout.
        info = getItem(position);
        int type = 1;
        if (info != null) {
            if (info.getType() == 1) {
                type = TYPE_0;
            } else if (info.getType() == 2) {
                type = TYPE_1;
            } else if (info.getType() == 3) {
                type = TYPE_2;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires view types in the range 0 to count-1, and the largest type used here is
        // 3, so the count is 4 and slot 0 stays unused.
        return 4;
    }

    class ViewHolder1 {
        public ImageView picture;
        public TextView name;
        public TextView likeNum;
        public TextView watchNum;
        public TextView playTime;

    }

    class ViewHolder2 {
        public TextView desc;
        public Button flagBtn;
        public TextView playTime;

    }


    /**
     * Parses a number of seconds, scales it to milliseconds, splits it into hours, minutes and
     * seconds, and zero-pads each to two digits. Example: "3725" gives 3,725,000 ms, then hour 1,
     * minute 2, second 5, giving "01:02:05". null gives "", and non-numeric text throws
     * NumberFormatException.
     */
    private String timeLToStr(String time) {
        if (time == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        long timeL = Long.parseLong(time);
        timeL = timeL * 1000;
        int hour = (int) (timeL / (1000 * 60 * 60));

        int minute = (int) ((timeL - hour * 1000 * 60 * 60) / (1000 * 60));
        int second = (int) ((timeL - hour * 1000 * 60 * 60 - minute * 1000 * 60) / 1000);

        sb.append(hour >= 10 ? (hour + "") : ("0" + hour));
        sb.append(":");
        sb.append(minute >= 10 ? (minute + "") : ("0" + minute));
        sb.append(":");
        sb.append(second >= 10 ? (second + "") : ("0" + second));
        return sb.toString();
    }

    /**
     * Captures the row position at bind time; getView attaches a new one on every bind, so a
     * recycled button acts on its current row.
     */
    private class OperListener implements View.OnClickListener {
        int mPosition;

        public OperListener(int position) {
            mPosition = position;
        }

        public void onClick(View v) {
            ViewHolder2 mH = (ViewHolder2) v.getTag();
            BrocastInfo info = getItem(mPosition);
            String status;
            // Status 0 requests "1" to subscribe; any non-zero status, not just 1, requests "0" to
            // cancel.
            if (info.getStatus() == 0) {
                status = "1";
            } else {
                status = "0";
            }
            requestOrder(info, status, mH.flagBtn);

        }
    }

    /**
     * Sends one "subscribe" command carrying a time-based sid, the program id and the requested
     * status. The command goes with a CmdHeader built from the last recorded subscribe time cost.
     * Both the success and error paths first store the elapsed time back through SPManager.
     */
    private void requestOrder(final BrocastInfo info, final String status, final View view) {


        // Captured before sending so both callbacks can record how long the round trip took.
        final long startTime = System.currentTimeMillis();

        Map<String, String> data = new HashMap<String, String>();
        data.put("sid", String.valueOf(System.currentTimeMillis()));
        data.put("programId", info.getId() + "");
        data.put("status", status);


        final CmdBody cmd = new CmdBody();
        cmd.cmd = "subscribe";
        cmd.data = data;
        List<CmdBody> cmds = new ArrayList<CmdBody>();
        cmds.add(cmd);

        CmdHeader header = new CmdHeader(activity, SPManager.getTimeCost(activity, "subscribe"));


        CmdData cmdData = new CmdData(cmds, header);
        final OrderRequest request = new OrderRequest();

        request.execute(cmdData, null, new LetvCallback.OnLetvSuccessListener() {

            @Override
            public void onSuccess(Object obj) {
                long endTime = System.currentTimeMillis();
                SPManager.setTimeCost(activity, "subscribe", startTime, endTime);

                // A null parse result shows the network-error toast. A report other than "ok"
                // changes nothing and shows nothing.
                ReportInfo reportInfo = (ReportInfo) request.parser(obj);
                if (reportInfo == null) {
                    ToastUtil.showMessage(activity, R.string.error_toast_message_net_connect);
                } else {
                    if (reportInfo != null && reportInfo.getIsReport().equals("ok")) {
                        if (status.equals("0")) {
                            //cancel_order
                            ToastUtil.showMessage(activity, R.string.cancel_order);
                            view.setBackgroundResource(R.drawable.lehi_mini_remain_default_selector);
                            // The model status changes only after the server confirms, so the next
                            // rebind shows the same background as this button.
                            info.setStatus(0);
                        } else {
                            //order_success
                            ToastUtil.showMessage(activity, R.string.order_success);
                            view.setBackgroundResource(R.drawable.lehi_mini_remain_press_selector);
                            info.setStatus(1);
                        }
                    }
                }


            }

        }, new LetvCallback.OnLetvErrorListener() {

            @Override
            public void onError(HttpException e) {
                long endTime = System.currentTimeMillis();
                SPManager.setTimeCost(activity, "subscribe", startTime, endTime);
                DebugLog.logErr(TAG, e.getMessage());
                // Codes 1001, 1002 and 1004 to 1008 show the connection-error toast, and 1003
                // shows the no-network toast. Any other code is only logged.
                switch (e.getErrorCode()) {
                    case 1001:
                    case 1004:
                    case 1005:
                    case 1006:
                    case 1007:
                    case 1008:
                        ToastUtil.showMessage(activity, R.string.error_toast_message_net_connect);
                        break;
                    case 1002:
                        ToastUtil.showMessage(activity, R.string.error_toast_message_net_connect);
                        break;
                    case 1003:
                        ToastUtil.showMessage(activity, R.string.nonetwork);
                        break;
                    default:
                        break;
                }

            }
        });

    }

    /**
     * Looks up only Universal Image Loader's memory cache, keyed by the URL and the view's current
     * width and height. It returns null for an empty URL, a null view or a cache miss, and never
     * starts a load.
     */
    protected static Bitmap getBitmap(String url, ImageView mImageView) {

        Bitmap bitmap = null;
        if (url != null && !url.equals("") && mImageView != null) {
            //根据url和大小，获得mKey
            String memoryCacheKey = MemoryCacheUtils.generateKey(url, new ImageSize(mImageView.getWidth(), mImageView.getHeight()));
            bitmap = ImageLoader.getInstance().getMemoryCache().get(memoryCacheKey);
        }
        return bitmap;
    }

    /**
     * Empty url or tag shows the launcher icon instead of loading. Otherwise the loader displays
     * the image, and the completion callback sets it again only if the view still belongs to this
     * url.
     */
    public void showImage(final ImageView imgView, final String url, final String tag, final int type, DisplayImageOptions options) {

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(tag)) {
            ImageLoader.getInstance().displayImage(url, imgView, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // By the time loading ends, the view may have been rebound to another item.
                    // The bitmap is set only when its tag still equals this url, so a late result
                    // cannot overwrite a newer image.
                    if (view.getTag() != null && view.getTag().equals(url)) {
                        ((ImageView) view).setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            imgView.setImageResource(R.drawable.lehi_mini_ic_launcher);
        }
    }


}
