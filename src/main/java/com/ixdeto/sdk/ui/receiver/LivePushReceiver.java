/*
 * Schedules live-broadcast reminders from an incoming broadcast and shows a reminder dialog when a
 * broadcast is close. onReceive stores the context and builds a Handler and a dialog builder. It
 * then reads an OrderRemindInfo from the intent's bundle and starts one repeating Timer per
 * planned item. Each timer task runs on its timer thread and only posts messages. The Handler
 * turns code 2000 into showDialog on its own thread, which writes the title, buttons and content
 * into the shared builder and then creates the dialog. The dialog field is static, so a newer
 * reminder dismisses one still on screen even across receiver instances.
 */
package com.ixdeto.sdk.ui.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.OrderRemindInfo;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.Utils;
import com.ixdeto.sdk.ui.window.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 预约提醒广播接收器
 */
public class LivePushReceiver extends BroadcastReceiver {
    /**
     * Static, so it outlives the receiver instance; showDialog dismisses a still-visible dialog
     * held here before showing a new one, and cancelDialog cancels it.
     */
    private static CustomDialog mCustomDialog = null;
    /**
     * Created at most once per receiver instance in onReceive and then reused; showDialogBase and
     * showDialogExtend both write into it before the dialog is created.
     */
    private CustomDialog.Builder mBuilder;
    Context mContext;
    /**
     * Each planned item gets its own Timer, so this field holds only the one created last.
     */
    Timer mTimer = null;
    TimerTask mTimerTask = null;
    /**
     * Replaced on every onReceive; timer tasks read it when they fire, so it must be set before
     * OrderRemindTime schedules them.
     */
    Handler mHandler = null;

    public void onReceive(Context ctx, Intent intent) {
        mContext = ctx;
        // The Handler is built before the null-intent check, so it binds to the looper of the
        // thread running onReceive.
        initHandler(ctx);
        if (intent == null)
            return;
        if (null == mBuilder) {
            // Builder construction failures are printed and swallowed, leaving mBuilder null.
            try {
                mBuilder = new CustomDialog.Builder(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reads the reminder from the bundle under these two fixed keys.
        Bundle mBundle = intent.getBundleExtra("order_remind_obj");
        final OrderRemindInfo mOrderRemindInfo = (OrderRemindInfo) mBundle.getSerializable("order_remind_bundler");

        OrderRemindTime(mOrderRemindInfo);
    }


    /**
     * For each planned item, starts a timer that fires at once and then every 60000 ms, comparing
     * the item's live time with the current time. A null info or plan list schedules nothing, and
     * so does an empty list.
     */
    private void OrderRemindTime(final OrderRemindInfo mOrderRemindInfo) {
        if (null == mOrderRemindInfo || null == mOrderRemindInfo.getPlanList()) return;
        DebugLog.log("xiaojian", "OrderRemindTime");
        for (int i = 0; i < mOrderRemindInfo.getPlanList().size(); i++) {
            final OrderRemindInfo.OrderRemindItem mOrderRemindItem =
                    mOrderRemindInfo.getPlanList().get(i);
            mTimer = new Timer();
            // Captured in a final local so each task cancels its own timer even after mTimer is
            // reassigned for the next item.
            final Timer timer = mTimer;
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    long mAppointmentTime = mOrderRemindItem.getLiveTime();
                    long currentTime = System.currentTimeMillis();
                    if (mAppointmentTime > currentTime) {
                        // Whole minutes remaining, truncated: a live time 270000 ms ahead gives
                        // 270000 / 60 / 1000 = 4.
                        long leftMinite = (mAppointmentTime - currentTime) / 60 / 1000;
                        DebugLog.log("xiaojian", "leftMinite is:" + leftMinite);

                        // Less than a minute left truncates to 0, so no dialog appears in the last
                        // minute; between 1 and 5 the message is posted on every tick, so one item
                        // can raise the dialog on several consecutive ticks.
                        if (leftMinite > 0 && leftMinite <= 5) {//剩余5分钟以内,弹出提醒
                            Message msg = new Message();
                            msg.what = 2000;
                            // The item travels in msg.obj so the handler can build the dialog text
                            // from it.
                            msg.obj = mOrderRemindItem;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        // Once the live time has passed, the handler gets code 2001 and this
                        // item's timer is cancelled, which stops its repeats.
                        Message msg = new Message();
                        msg.what = 2001;
                        mHandler.sendMessage(msg);
                        timer.cancel();
                    }

                }
            };
            // 每分钟检查一次
            mTimer.schedule(mTimerTask, 0L, 60000L);
        }
    }

    @SuppressLint("HandlerLeak")
    private void initHandler(Context context) {
        // Handles messages on the looper it was created on, so showDialog runs there rather than
        // on a Timer thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2000:
                        OrderRemindInfo.OrderRemindItem mOrderRemindItem = (OrderRemindInfo.OrderRemindItem) msg.obj;
                        showDialog(mOrderRemindItem);
                        break;

                    case 2001:
                        // Code 2001 only logs and has no UI effect.
                        Log.v("", "zzzzzzzzzzzzzzzzzzzz");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Sets the title, outside-touch cancel and the three button handlers on the builder; nothing
     * is shown here, because showDialogExtend creates and shows the dialog afterwards. The item
     * parameter is not read.
     */
    private void showDialogBase(CustomDialog.Builder builder, String title,
                                OrderRemindInfo.OrderRemindItem mOrderRemindItem, String leftString, String rightString, boolean isCancel, boolean isShowcancel) {
        builder.setTitle(title)
                .setCanceledOnTouchOutside(isCancel)
                .setLeftButton(leftString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The left button broadcasts a fixed action with no extras, then dismisses
                        // and also cancels the static dialog.
                        Intent mIntent = new Intent();
                        mIntent.setAction("com.letv.whatslive.orderremind");
                        mContext.sendBroadcast(mIntent);
                        dialog.dismiss();
                        cancelDialog();
                    }
                })
                .setRightButton(rightString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelButton(isShowcancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelDialog();
                    }
                });
    }

    /**
     * Appends extInfo to the content when it is non-null, sets the image, content and middle
     * button, then creates a dialog from mBuilder, stores it in the static field and shows it.
     * Failures to create or show are printed and swallowed.
     */
    private void showDialogExtend(final CustomDialog.Builder builder, int resId,
                                  String contentString, String buttonString, String extInfo) {
        String temp;
        if (null != extInfo) {
            temp = contentString + extInfo;
        } else {
            temp = contentString;
        }
        builder.setImage(resId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .setContent(temp)
                .setMiddleButton(buttonString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.setButtonsBg("middle");
                        dialog.dismiss();
                    }
                });
        try {
            mCustomDialog = mBuilder.create();
            mCustomDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialog(OrderRemindInfo.OrderRemindItem mOrderRemindItem) {
        // Dismissing first keeps at most one reminder dialog visible.
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }

        String title = mContext.getResources().getString(R.string.order_ready);
        String left = mContext.getResources().getString(R.string.order_now);
        String right = mContext.getResources().getString(R.string.order_later);
        showDialogBase(mBuilder,
                title,
                mOrderRemindItem,
                left,
                right,
                true,
                false);
        // A resource id of 0, together with null button text and null extra info, is passed on
        // unchanged.
        int resId = 0;
        // Content is the item's title, a newline, then its live time in epoch milliseconds,
        // formatted by Utils.timeLToStr from its string form.
        String content = mOrderRemindItem.getTitle() + "\n" +
                Utils.timeLToStr(String.valueOf(mOrderRemindItem.getLiveTime()));
        showDialogExtend(mBuilder,
                resId,
                content,
                null,
                null);
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    public void cancelDialog() {
        if (mCustomDialog != null) {
            mCustomDialog.cancel();
        }
    }

}
