/*
 * On click, fetches one user's account details with a single "userAccount" command and shows them
 * in a FollowDialog. If a dialog was supplied it is refilled; otherwise a new dialog is opened.
 * The request header carries the round-trip cost last stored for "userAccount" in SPManager. Both
 * callbacks store a fresh start/end pair under that key, so each request reports the cost of the
 * one before it. Failures are logged and turned into a toast chosen by error code.
 */
package com.ixdeto.sdk.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.UserInfo;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.ui.request.UserInfoRequest;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;
import com.ixdeto.sdk.ui.window.FollowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is bound to one clickable view and holds the target uid, the optional dialog to
 * refill, and the activity used for requests, toasts and new dialogs.
 */
public class ShowDetailDialogListener implements View.OnClickListener
{
    private final String TAG = "ShowDetailDialogListener";
    // 要查看的用户id
    int uid;
    // 个人信息弹出框
    FollowDialog fDialog;
    // 当前Activity
    Activity activity;

    public ShowDetailDialogListener(Activity activity, int uid, FollowDialog fDialog)
    {
        super();
        this.uid = uid;
        this.fDialog = fDialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
    	// 起始时间戳
		final long startTime = System.currentTimeMillis();
        // 请求数据;
        Map<String, String> param = new HashMap<String, String>();
        // The int uid becomes a decimal string through concatenation, so 42 is sent as "42".
        param.put("userId", this.uid + "");

        // CMD命令条
        CmdBody cmd = new CmdBody();
        cmd.cmd = "userAccount";
        cmd.data = param;
        List<CmdBody> cmdList = new ArrayList<CmdBody>();
        cmdList.add(cmd);
        // The cost key must match the "userAccount" key written by setTimeCost in both callbacks,
        // or the stored measurement would never reach the next header.
        CmdHeader header = new CmdHeader(activity,SPManager.getTimeCost(activity, "userAccount"));
        CmdData data = new CmdData(cmdList, header);

        // 发起请求。;
        final UserInfoRequest request = new UserInfoRequest();
        // Each listener records endTime against the startTime taken before the command was built,
        // so the stored cost also includes building the request.
        request.execute(data, null, new LetvCallback.OnLetvSuccessListener()
        {
            @Override
            public void onSuccess(Object response)
            {
            	//结束时间戳
            	final long endTime = System.currentTimeMillis();
            	//更新通讯耗时
            	SPManager.setTimeCost(activity, "userAccount",startTime,endTime);
                // parser turns the raw response into a UserInfo. A null result is shown to the
                // user with the same connection-error toast as a network failure.
                UserInfo info = (UserInfo) request.parser(response);
                // 判断是否执行成功;
                if (info == null)
                {
                    ToastUtil.showMessage(activity, R.string.error_toast_message_net_connect);
                    return;
                }else{
                	//如果弹窗存在直接设置值,否则直接显示
                	if (null != fDialog) {
                		// Passing null as the dialog to the constructor makes every click open a
                		// new FollowDialog; passing one makes repeated clicks refresh that same
                		// dialog.
                		fDialog.setData(info,ShowDetailDialogListener.this.uid+"");
                	}else{
                		new FollowDialog(activity, info, ShowDetailDialogListener.this.uid+"").show();
                	}
                }
            }
        }, new LetvCallback.OnLetvErrorListener()
        {
            @Override
            public void onError(HttpException exception)
            {
            	//结束时间戳
            	final long endTime = System.currentTimeMillis();
            	//更新通讯耗时
            	SPManager.setTimeCost(activity, "userAccount",startTime,endTime);
            	DebugLog.logErr(TAG, exception.getMessage());
                // Codes 1001, 1002 and 1004–1008 show the connection-error toast, and 1003 shows
                // the no-network toast. Any other code is only logged.
                switch (exception.getErrorCode())
                {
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
                }
            }
        });

    }
}
