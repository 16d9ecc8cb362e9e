/*
 * Sends the dual live commands to the server and reports the outcome through one listener. Each
 * command is a single CmdBody inside a CmdData whose CmdHeader carries the last recorded time cost
 * for that command, and both the success and error callbacks first record the new elapsed time
 * with SPManager. init must be given a Context before either request, because the header and the
 * time cost lookups read mContext. The instance is a lazily created singleton shared by all
 * callers.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.bean.DoubleLiveInviteResultInfo;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.ui.request.DoubleLiveInviteResultRequest;
import com.ixdeto.sdk.ui.request.StopDoubleLiveRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>双直播管理器 
 * @ClassName: DoubleLiveManager 
 *
 */

public class DoubleLiveManager {
	
	private final String TAG = "DoubleLiveManager";

	/**
	 * Created on the first getInstance call and returned on every later one.
	 */
	private static DoubleLiveManager doubleLiveManager;

	/**
	 * May be null; every callback checks it before calling.
	 */
	OnDoubleLiveListener onDoubleLiveListener;

	Context mContext;

	public interface OnDoubleLiveListener {
		/** 请求异常 */
		public void onRequestFailed(int errorCode, String errorMsg);

		/** 收流超时 */
		public void onPushStreamTimeout();

		/** 结束双直播 */
		public void onDoubleLiveFinished();

	}

	private DoubleLiveManager() {
	}

	public static final DoubleLiveManager getInstance() {
		if (doubleLiveManager == null) {
			doubleLiveManager = new DoubleLiveManager();
		}
		return doubleLiveManager;
	}

	/**
	 * Needed before responseInvitation or finshInvitation; the singleton keeps this context until
	 * init is called again.
	 */
	public void init(Context context) {
		this.mContext = context;
	}

	public void setOnDoubleLiveListener(OnDoubleLiveListener onDoubleLiveListener) {
		this.onDoubleLiveListener = onDoubleLiveListener;
	}

	/**
	 * 响应受邀
	 * 
	 * @param responseCode
	 * @param programId
	 */
	public void responseInvitation(int responseCode,String programId ) {
		// Captured as final so the callbacks can pass it to SPManager.setTimeCost together with
		// their own end time.
		final long startTime = System.currentTimeMillis();
		Map<String, String> datas = new HashMap<String, String>();
		// Sent as a decimal string, using the InviteAction codes, e.g. INVITE_ACCEPT 1 becomes
		// "1".
		datas.put("responseCode", responseCode + "");
		datas.put("programId", programId);

		CmdBody body = new CmdBody();
		body.cmd = "doubleLiveInviteResponse";
		body.data = datas;
		List<CmdBody> cmds = new ArrayList<CmdBody>();
		cmds.add(body);

		CmdHeader header = new CmdHeader(mContext,
				SPManager.getTimeCost(mContext, "doubleLiveInviteResponse"));
		CmdData cmdData = new CmdData(cmds, header);

		final DoubleLiveInviteResultRequest request = new DoubleLiveInviteResultRequest(programId);
		request.execute(cmdData, null, new LetvCallback.OnLetvSuccessListener() {

			@Override
			public void onSuccess(Object response) {
				long timeCost = System.currentTimeMillis();
				SPManager.setTimeCost(mContext, "doubleLiveInviteResponse", startTime, timeCost);

				DoubleLiveInviteResultInfo info = (DoubleLiveInviteResultInfo) request
						.parser(response);
				// A response the request cannot parse is reported as error code 1002.
				if (info == null) {
					if (onDoubleLiveListener != null) {
						onDoubleLiveListener.onRequestFailed(1002, "data parse error");
					}
					return;
				}
				// Only STATUS_PUSHSTREAM_TIMEOUT reaches the listener; push success, server
				// timeout and any other status end without a callback.
				switch (info.doubleLiveStatus) {
				case InviteStatus.STATUS_PUSHSTREAM_TIMEOUT:
					// 推流超时,视为邀请失败，结束本次连麦
					if (onDoubleLiveListener != null) {
						onDoubleLiveListener.onPushStreamTimeout();
					}

					break;
				case InviteStatus.STATUS_PUSHSTREAM_SUCCESS:
					// 推流成功，等待主直播端停止双直播

					break;
				case InviteStatus.STATUS_INVITE_TIMEOUT:
					// 服务器超时未回应

					break;

				default:
					break;
				}
			}
		}, new LetvCallback.OnLetvErrorListener() {

			@Override
			public void onError(HttpException e) {
				long timeCost = System.currentTimeMillis();
				SPManager.setTimeCost(mContext, "doubleLiveInviteResponse", startTime, timeCost);
				
				DebugLog.logErr(TAG, e.getMessage());
				if (onDoubleLiveListener != null) {
					// The error is reported before the switch, which has only a default branch.
					onDoubleLiveListener.onRequestFailed(e.getErrorCode(), e.getMessage());
				}
				
				switch (e.getErrorCode()) {
				default:
					break;
				}
			}
		});
	}

	/**
	 * 结束双直播  
	 * @param programId
	 * @param option
	 */
	public void finshInvitation(String programId, final int option) {
		final long startTime = System.currentTimeMillis();
		Map<String, String> datas = new HashMap<String, String>();
		// sid is the current time in milliseconds as a string.
		datas.put("sid", System.currentTimeMillis() + "");
		datas.put("programId", programId);
		datas.put("option", option + "");
		// The previous time cost is sent in the command data as well as in the header.
		datas.put("timeCost",SPManager.getTimeCost(mContext, "stopDoubleLive")+"");
		
		CmdBody body = new CmdBody();
		body.cmd = "stopDoubleLive";
		body.data = datas;
		List<CmdBody> cmds = new ArrayList<CmdBody>();
		cmds.add(body);
		
		CmdHeader header = new CmdHeader(mContext, SPManager.getTimeCost(mContext, "stopDoubleLive"));
		CmdData cmdData = new CmdData(cmds, header);
		
		StopDoubleLiveRequest request = new StopDoubleLiveRequest();
		request.execute(cmdData, null, new LetvCallback.OnLetvSuccessListener(){

			@Override
			public void onSuccess(Object response) {
				long timeCost = System.currentTimeMillis();
				SPManager.setTimeCost(mContext, "stopDoubleLive", startTime, timeCost);
				
				if(onDoubleLiveListener != null){
					// Success is reported as finished without reading the response body.
					onDoubleLiveListener.onDoubleLiveFinished();
				}
				
			}},new LetvCallback.OnLetvErrorListener(){

				@Override
				public void onError(HttpException e) {
					long timeCost = System.currentTimeMillis();
					SPManager.setTimeCost(mContext, "stopDoubleLive", startTime, timeCost);
					
					DebugLog.logErr(TAG, e.getMessage());
					
					switch (e.getErrorCode()) {
					default:
						if(onDoubleLiveListener != null){
							onDoubleLiveListener.onRequestFailed(e.getErrorCode(), e.getMessage());
						}
						break;
					}
				}});
	}
	

	/**
	 * 双直播邀请状态  
	 *
	 */
	public interface InviteStatus {
		/** 1=邀请待回应 */
		public static final int STATUS_INVITE_WAIT = 1;

		/** 2=邀请被接受 */
		public static final int STATUS_INVITE_ACCEPT = 2;

		/** 3=邀请被拒绝 */
		public static final int STATUS_INVITE_REJECT = 3;

		/** 4=服务器超时未回应,视为拒绝,结束本次连麦 */
		public static final int STATUS_INVITE_TIMEOUT = 4;

		/** 5=终端推流超时,视为拒绝,结束本次连麦 */
		public static final int STATUS_PUSHSTREAM_TIMEOUT = 5;

		/** 6=终端推流成功，等待主直播端终止本次连麦（发送stopDoubleLive指令或关闭直播源） */
		public static final int STATUS_PUSHSTREAM_SUCCESS = 6;

		/** 7=本次连麦完结 */
		public static final int STATUS_INVITE_FINISH = 7;
	}
	
	/**
	 * doubleLiveInviteResponse 指令响应码 
	 *
	 */
	public interface InviteAction{
		/** 拒绝 */
		public static final int INVITE_REJECT = 0;
		
		/** 受邀 */
		public static final int INVITE_ACCEPT = 1;
		
		/** 推流成功 */
		public static final int INVITE_START_PUSHSTREAM = 2;
		
	}
	
	/**
	 * stopDoubleLive 终止连麦类型
	 *
	 */
	public interface InviteOption{
		/** 正常结束双直播 主播端结束 */
		public static final int OPTION_MASTER_FINISH_INVITE = 1;
		
		/** 接管 - 自己变成主播端，另一方变成副播
		 * 主播端通过sdk客户端接管副播客户端 */ 
		public static final int OPTION_MASTER_FINISH_DEPUTY = 2;
		
		/** 副播端结束 */
		public static final int OPTION_DEPUTY_FINISH = 3;
	}
}
