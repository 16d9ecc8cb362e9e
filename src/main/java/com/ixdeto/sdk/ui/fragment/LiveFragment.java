/*
 * Keeps one chat socket per live-room fragment and turns its traffic into UI events.
 * connectToServer builds a query from the user, room, device and login token, then opens a
 * websocket-only LeSocket. Each JSON body on the "message" topic that carries a "uid" becomes a
 * ChatEvent, which is handed to the subclass's dealMessage on the UI thread. disconnectFromServer
 * closes and drops that socket. Both paths append timestamped lines to the "socketLog" property
 * through HomeJsonFileUtil, which onViewCreated resets first, and showDialog is a shared
 * CustomDialog helper for subclasses.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.ui.window.CustomDialog;
import android.widget.ImageView;
import android.graphics.drawable.Drawable;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixdeto.sdk.socket.expand.LeSocket;
import com.ixdeto.sdk.socket.expand.Options;
import com.ixdeto.sdk.socket.expand.callback.Ack;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.ChatEvent;
import com.ixdeto.sdk.ui.bean.LoginUserInfo;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.HomeJsonFileUtil;
import com.ixdeto.sdk.ui.util.LiveConstants;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class LiveFragment extends BaseFragment {
	/**
	 * Null until connectToServer gets through setup, and null again after a setup exception or
	 * after disconnectFromServer; getmSocket returns it as is, so callers must check for null.
	 */
	protected  LeSocket mSocket = null;
	protected OnFragmentInfoCallback onFragmentInfoCallback;
	protected OnCloseLiveListener onCloseLiveListener;

	public void setOnFragmentInfoCallback(OnFragmentInfoCallback onFragmentInfoCallback){
		this.onFragmentInfoCallback = onFragmentInfoCallback;
	}

	public void setOnCloseLiveListener(OnCloseLiveListener onCloseLiveListener){
		this.onCloseLiveListener = onCloseLiveListener;
	}

	public LeSocket getmSocket() {
		return mSocket;
	}
	public interface OnFragmentInfoCallback{
		void onCmsTipsUrlCallback(String url);
		void onShareCallback();
		void onLiveProgramIdCallback(String param);
	}

	public interface OnCloseLiveListener{
		void doBeforeCloseLive();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Writes an empty value with append set to false, so each created view starts a fresh
		// socket log; every later write passes true and appends.
		HomeJsonFileUtil.getInstance().writePropertiesByFileName(getActivity(), "LeBusinessLog", "socketLog", "", false);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	private static final String TAG = "LiveActivity";
	/**
	 * uid and rid are only used in the disconnect log lines; uid keeps its earlier value when a
	 * later call passes an empty uid.
	 */
	private String uid = "";
	private String rid="";
	/**
	 * Counts parsed message bodies and is never reset, so after reconnecting to another room it
	 * goes on from the old total.
	 */
	int recieveMessageCount = 0;
	/**
	 * Any existing socket is disconnected and replaced, so only one connection is live per
	 * fragment; an exception anywhere in setup is printed and leaves mSocket null.
	 */
	public void connectToServer(String uid, int roomId, String picture, String nickName, String from) {
		if (!TextUtils.isEmpty(uid)) {
			this.uid = uid;
		}
		// For example, roomId 42 gives rid "42".
		rid = roomId + "";
		try {
			if (mSocket != null) {
				mSocket.disconnect();
			}
			String udid = Build.SERIAL;
			String pictureUrl = "";
			// An empty or null picture is sent as an empty "picture=" parameter instead of being
			// encoded.
			if (!TextUtils.isEmpty(picture)) {
				pictureUrl = URLEncoder.encode(picture, "UTF-8");
			}

			Options options = new Options();
			// A fresh connection is forced every call so a socket from an earlier room is never
			// shared; the old one was already disconnected above.
			options.forceNew = true;
			LoginUserInfo loginUserInfo = LoginUtil.getLoginUserInfo(getActivity().getApplicationContext());
			String token = "";
			if (loginUserInfo != null) {
				token = loginUserInfo.getSsoToken();
			}
			// the access token is kept out of the logged query
			String baseQuery = "uid=" + uid + "&roomId=" + roomId + "&picture=" + pictureUrl + "&nickName=" + getEncodeString(nickName) + "&from=" + from + "&udid=" + udid + "&version=230";
			options.query = baseQuery + "&accessToken="+ getEncodeString(token);
			// The connection uses websocket transport only, with reconnection enabled between
			// delays of 1000 and 5000 and a timeout of 20000, in the units these Options fields
			// take.
			options.transports = new String[] { "websocket" };
			options.reconnection = true;
			options.reconnectionDelay = 1000;
			options.reconnectionDelayMax = 5000;
			options.timeout = 20000;
			// connect to server
			
			DebugLog.log(TAG, "Socket", "准备连接服务端(connectToServer)："+ baseQuery);
			HomeJsonFileUtil.getInstance().writePropertiesByFileName(getActivity().getApplicationContext(), "LeBusinessLog",
					"socketLog", Utils.getTimeNow() + getResources().getString(R.string.ready_connecttoserver)+ baseQuery, true);
			
			mSocket = new LeSocket();
			mSocket.setOptrions(options);
			mSocket.setUri(LiveConstants.getChatServerUrl());
			mSocket.setMessageCallBack(new LeSocket.IMessageCallBack() {

				@Override
				public void dispatchMessage(String topic,String message,Ack ack) {
					// Other topics and the ack are ignored; a body that fails to parse prints its
					// stack trace and is dropped before it is counted.
					if(topic.equals("message")){
						JSONObject body = null;
						try{
							body = new JSONObject(message);
						}catch(JSONException e){
							e.printStackTrace();
						}
						if (body == null) {
							return;
						}
						recieveMessageCount++;
						DebugLog.log(TAG, "Socket", "接收消息：数量："+recieveMessageCount+"消息体："+body.toString());
						// A body without "uid" is counted and logged but makes no event.
						if (body.has("uid")) {
							final ChatEvent event;
							try {
								// Each field is copied only when present, but a present field that
								// cannot convert, such as "type":"abc" for getInt, throws, and the
								// whole message is dropped after logging.
								event = new ChatEvent();
								if (body.has("nickName")) {
									event.setNickName(body.getString("nickName"));
								}
								if (body.has("roomId")) {
									event.setRoomId(body.getString("roomId"));
								}
								if (body.has("content")) {
									event.setContent(body.getString("content"));
								}
								if (body.has("picture")) {
									event.setPicture(body.getString("picture"));
								}
								if (body.has("type")) {
									event.setType(body.getInt("type"));
								}
								if (body.has("uid")) {
									event.setUid(body.getString("uid"));
								}
								if (body.has("action")) {
									event.setAction(body.getInt("action"));
								}
								if (body.has("voice")) {
									event.setVoice(body.getString("voice"));
								}
								if (body.has("date")) {
									event.setDate(body.getLong("date"));
								}
								if (body.has("version")) {
									event.setVersion(body.getInt("version"));
								}
							} catch (Exception e) {
								DebugLog.log(TAG, "Socket", "接收消息error："+e.getMessage());
								return;
							}
							// Messages arrive off the UI thread; dealMessage is posted to it.
							// A message that arrives after the fragment detaches has no activity
							// and is dropped.
							final Activity activity = getActivity();
							if (activity == null) {
								return;
							}
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dealMessage(event);
								}
							});
						}
					}
					
				}
			});
			mSocket.setErrorStateCallBack(new LeSocket.IErrorStateCallBack() {
				
				@Override
				public void dispatchState(int state, String errstr) {
				}
			});
			// All callbacks are set on the socket before connect, so they are in place before any
			// traffic.
			mSocket.connect();
			DebugLog.log(TAG, "Socket", "开始连接服务端！(connectToServer)");
			HomeJsonFileUtil.getInstance().writePropertiesByFileName(getActivity().getApplicationContext(), "LeBusinessLog",
					"socketLog", Utils.getTimeNow() + getResources().getString(R.string.startto_connecttoserver), true);
		} catch (Exception e) {
			e.printStackTrace();
			mSocket = null;
		}
	}

	/**
	 * A disconnect that throws is logged, and mSocket is cleared either way, so a second call only
	 * writes the log lines. It reaches getActivity() for the log, so it needs the fragment
	 * attached.
	 */
	public void disconnectFromServer() {
		DebugLog.log(TAG, "Socket", "准备断开连接(disconnectFromServer):" + "uid=" + uid + " roomId:" + rid);
		HomeJsonFileUtil.getInstance().writePropertiesByFileName(getActivity().getApplicationContext(), "LeBusinessLog",
				"socketLog", Utils.getTimeNow() + getResources().getString(R.string.ready_disconnectfromserver_uid) + uid + " roomId:"
						+ rid, true);
		
		if (mSocket != null) {
			try {
				DebugLog.log(TAG, "Socket", "mSocket.disconnect():uid=" + uid + " roomId:" + rid);
				
				mSocket.disconnect();

				HomeJsonFileUtil.getInstance().writePropertiesByFileName(getActivity().getApplicationContext(), "LeBusinessLog",
						"socketLog", Utils.getTimeNow() +getResources().getString(R.string.disconnectfromserver_success)+ uid + " roomId:" + rid, true);
			} catch (Exception e) {
				DebugLog.log(TAG, "Socket", e.toString());
				HomeJsonFileUtil.getInstance()
						.writePropertiesByFileName(getActivity().getApplicationContext(), "LeBusinessLog", "socketLog",
								Utils.getTimeNow() + getResources().getString(R.string.disconnectfromserver_exception) + uid + " roomId:" + rid + " exception:" + e.toString(), true);
			}
			mSocket = null;
		}
	}

	/**
	 * Called only on the UI thread, from the message callback in connectToServer, with a ChatEvent
	 * whose unset fields were absent from the body.
	 */
	public abstract void dealMessage(ChatEvent event);

	public abstract void showDoubleLive();
	public abstract void hideDoubleLive();

	public abstract void processPushSuccessMsg(String message);

	/**
	 * A dialog with a title, an optional text in the given colour and size, an optional icon, a
	 * confirm button when a listener is given and, if asked, a cancel button.
	 */
	protected void showDialog(String title, String content, int contentColor, float contentSize,
			boolean canceledOnTouchOutside, boolean hasCancel, final View.OnClickListener confirmListener, Drawable icon) {
		// The cancel button gets no listener, and the confirm button appears only with a listener,
		// which then receives a null View.
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(title).setCanceledOnTouchOutside(canceledOnTouchOutside)
				.setCancelButton(hasCancel, (DialogInterface.OnClickListener) null);
		if (content != null) {
			builder.setContent(content, contentColor, contentSize, false);
		}
		if (confirmListener != null) {
			builder.setRightButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmListener.onClick(null);
				}
			});
		}
		// The dialog is created before the icon lookup because the icon view is found inside it;
		// the icon is set only when that view is an ImageView.
		CustomDialog dialog = builder.create();
		View iconView = dialog.findViewById(R.id.dialog_title_icon);
		if (icon != null && iconView instanceof ImageView) {
			((ImageView) iconView).setImageDrawable(icon);
		}
		dialog.show();
	}
	/**
	 * Returns the UTF-8 form-encoding of str, for example "a b" becomes "a+b", or an empty string
	 * if the charset is refused; a null str is not caught here and throws.
	 */
	private String getEncodeString(String str) {
		String encodeStr = "";
		try {
			encodeStr = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodeStr;
	}

}
