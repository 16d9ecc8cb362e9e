/*
 * Runs as an Android service that owns the single native DLNA SDK instance and translates between
 * intents and SDK calls in both directions. Callers send ACTION_CMD intents: EXTRA_KEY picks a
 * command and an EXTRA_VALUE Bundle carries its parameters. onStartCommand checks that the
 * matching role has been started, then calls the SDK. The SDK reports events through the
 * DLNASdkInterface methods, and each one packs its arguments into a Bundle and broadcasts it under
 * ACTION_CALLBACK with a callback key. Discovered devices are kept in three static lists by type,
 * which stop commands and onDestroy clear. The SDK is created in onCreate, and commands that
 * arrive while it is null are ignored.
 */
package com.zalnera.dlna;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.zalnera.videoplayer.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DLNASdkInterface, so the instance passed to Init in initSdk is the receiver of SDK
 * events. onBind returns null, so clients reach it only through onStartCommand intents and the
 * static getDLNASdk accessor.
 */
public class DLNASdkService extends Service implements DLNASdk.DLNASdkInterface{

	/**
	 * Static so getDLNASdk hands out the same object. It is null before onCreate, after a failed
	 * library load and after onDestroy, and onStartCommand drops every intent while it is null.
	 */
	private static DLNASdk mSdk = null;
	
	
	/**
	 * Action for intents sent to this service; onStartCommand dispatches only intents with this
	 * action, and any other action returns without effect.
	 */
	public static final String ACTION_CMD = "com.zalnera.dlna.DLNASdkService.ACTION_CMD";
	
	/**
	 * Action of the broadcasts this service sends back; most of them are also addressed explicitly
	 * to DLNASdkUIReceiver.
	 */
	public static final String ACTION_CALLBACK = "com.zalnera.dlna.DLNASdkService.ACTION_CALLBACK";
	
	/**
	 * Intent extra holding the int command or callback number; a command intent without it reads
	 * as -1 and falls to the default branch, which only logs.
	 */
	public static final String EXTRA_KEY = "key";
	
	/**
	 * Intent extra holding the Bundle of parameters for a command, or of results for a callback.
	 */
	public static final String EXTRA_VALUE = "value";
	
	//公共命令
	
	/**
	 * 刷新所有设备列表，会调用onDeviceAdd或者onDeviceRemoved
	 */
	public static final int KEY_CMD_REFRESH_DEVICES = 2;
	
	//DMR命令
	
	/**
	 * 启动dmr服务
	 */
	public static final int KEY_CMD_START_DMR = 3;
	
	/**
	 * 停止dmr服务
	 */
	public static final int KEY_CMD_STOP_DMR = 4;
	
	/**
	 * dmr 播放
	 */
	public static final int KEY_CMD_DMR_PLAY = 6;
	
	/**
	 * dmr 暂停
	 */
	public static final int KEY_CMD_DMR_PAUSE = 7;
	
	/**
	 * dmr 停止
	 */
	public static final int KEY_CMD_DMR_STOP = 8;
	
	/**
	 * dmr seek
	 */
	public static final int KEY_CMD_DMR_SEEK = 9;
	
	/**
	 * dmr 设置音量
	 */
	public static final int KEY_CMD_DMR_SETVOLUME = 10;
	
	/**
	 * dmr 静音
	 */
	public static final int KEY_CMD_DMR_SETMUTE = 11;
	
	/**
	 * dmr 播放时长
	 */
	public static final int KEY_CMD_DMR_SETTOTALTIME = 12;
	
	
	
	/**
	 * dmt 接收文件进度信息更新回调
	 */
	public static final int KEY_CMD_RECEIVER_UPDATE_TRANSPORT_FILE_INFO = 28;
	
	//DMR回调回来的命令
	public static final int KEY_CALLBACK_DMR_BEGIN = 103;
	/**
	 * Together with KEY_CALLBACK_DMR_BEGIN this bounds the renderer callback numbers; the begin
	 * value equals KEY_CALLBACK_DMR_ON_PLAY, and the on-callbacks below run from 103 to 109.
	 */
	public static final int KEY_CALLBACK_DMR_END = 110;

	/**
	 * dmr 当有控制设备发出播放命令
	 */
	public static final int KEY_CALLBACK_DMR_ON_PLAY = 103;
	
	/**
	 * dmr 当有控制设备发出暂停命令
	 */
	public static final int KEY_CALLBACK_DMR_ON_PAUSE = 104;
	
	/**
	 * dmr 当有控制设备发出停止命令
	 */
	public static final int KEY_CALLBACK_DMR_ON_STOP = 105;
	
	/**
	 * dmr 当有控制设备发出seek命令
	 */
	public static final int KEY_CALLBACK_DMR_ON_SEEK = 106;
	
	/**
	 * dmr 当有控制设备发出设置音量命令
	 */
	public static final int KEY_CALLBACK_DMR_ON_SETVOLUME = 107;
	
	/**
	 * dmr 当有控制设备发出静音命令
	 */
	public static final int KEY_CALLBACK_DMR_ON_SETMUTE = 108;
	
	/**
	 * dmr 当有控制设备发出设置视频链接
	 */
	public static final int KEY_CALLBACK_DMR_ON_SETURI = 109;
	
	//DMC命令

	/**
	 * dmc 主动刷新指定设备的音量状态
	 */
	public static final int KEY_CMD_DMC_GETVOLUME = 53;
	
	/**
	 * dmc 启动dmc服务
	 */
	public static final int KEY_CMD_START_DMC = 41;
	
	/**
	 * dmc 停止dmc服务
	 */
	public static final int KEY_CMD_STOP_DMC = 42;
	
	/**
	 * dmc 主动给dmr设置视频链接
	 */
	public static final int KEY_CMD_DMC_SETURI = 43;
	
	/**
	 * dmc 主动给dmr命令播放
	 */
	public static final int KEY_CMD_DMC_PLAY = 44;
	
	/**
	 * dmc 主动给dmr命令暂停
	 */
	public static final int KEY_CMD_DMC_PAUSE = 45;
	
	/**
	 * dmc 主动给dmr命令停止
	 */
	public static final int KEY_CMD_DMC_STOP = 46;
	
	/**
	 * dmc 主动给dmr命令seek
	 */
	public static final int KEY_CMD_DMC_SEEK = 47;
	
	/**
	 * dmc 主动给dmr设置音量
	 */
	public static final int KEY_CMD_DMC_SETVOLUME = 48;
	
	/**
	 * dmc 主动给dmr设置静音
	 */
	public static final int KEY_CMD_DMC_SETMUTE = 49;
	
	/**
	 * dmc 主动刷新dmr的播放时长
	 */
	public static final int KEY_CMD_DMC_GETDURATION = 50;
	
	/**
	 * dmc 主动刷新dmr的当前播放位置
	 */
	public static final int KEY_CMD_DMC_GETPOSITION = 51;
	
	/**
	 * dmc 主动刷新dmr的播放状态
	 */
	public static final int KEY_CMD_DMC_GETSTATE = 52;
	
	/**
	 * dmc 主动获取指定设备音量静音状态
	 */
	public static final int KEY_CMD_DMC_GETMUTE = 54;
	
	/**
	 * dmc 主动获取指定设备GetCaps
	 */
	public static final int KEY_CMD_DMC_GETCAPS = 55;
	
	/**
	 * Bounds of the transfer callback numbers; the sender and receiver callbacks below use 121 to
	 * 129, inside the 121 to 140 span.
	 */
	public static final int KEY_CALLBACK_DMT_BEGIN = 121;
	public static final int KEY_CALLBACK_DMT_END = 140;

	/**
	 * dmt 连接文件接收端发送
	 */
	public static final int KEY_CALLBACK_SENDER_ON_CONNECT = 121;
	/**
	 * dmt 发送文件发送端回调
	 */
	public static final int KEY_CALLBACK_SENDER_ON_ADD_TRANSPORT_FILE = 122;
	/**
	 * dmt 删除文件发送端回调
	 */
	public static final int KEY_CALLBACK_SENDER_ON_REMOVE_TRANSPORT_FILE = 123;
	/**
	 * dmt 获取文件接收信息
	 */
	public static final int KEY_CALLBACK_SENDER_GET_TRANSPORT_FILE_INFO = 124;
	/**
	 * dmt 连接文件接收端回调
	 */
	public static final int KEY_CALLBACK_RECEIVER_ON_CONNECT = 125;
	/**
	 * dmt 添加文件接收端回调
	 */
	public static final int KEY_CALLBACK_RECEIVER_ON_ADD_TRANSPORT_FILE = 126;
	/**
	 * dmt 删除文件接收端回调
	 */
	public static final int KEY_CALLBACK_RECEIVER_ON_REMOVE_TRANSPORT_FILE = 127;
	/**
	 * dmt 结束文件发送端回调
	 */
	public static final int KEY_CALLBACK_SENDER_ON_DISCONNECT = 128;
	/**
	 * dmt 结束文件接收端回调
	 */
	public static final int KEY_CALLBACK_RECEIVER_ON_DISCONNECT = 129;
	
	//DMC回调
	public static final int KEY_CALLBACK_DMC_BEGIN = 141;
	/**
	 * Bounds for controller callbacks, 141 to 150. The device add and remove keys just below use
	 * 101 and 102, outside this span, while the other controller callbacks use 142 to 149.
	 */
	public static final int KEY_CALLBACK_DMC_END = 150;

	/**
	 * dmc 当设备增加时
	 */
	public static final int KEY_CALLBACK_ON_DEVICE_ADD = 101;

	/**
	 * dmc 当设备删除时
	 */
	public static final int KEY_CALLBACK_ON_DEVICE_REMOVED = 102;

	/**
	 * dmc dmr当音量变化
	 */
	public static final int KEY_CALLBACK_DMC_ON_VOLUMECHANGED = 142;

	/**
	 * dmc dmr当静音变化
	 */
	public static final int KEY_CALLBACK_DMC_ON_MUTECHANGED = 143;
	
	/**
	 * dmc dmr当播放状态改变
	 */
	public static final int KEY_CALLBACK_DMC_ON_PLAYSTATECHANGED = 144;
	
	/**
	 * dmc dmr当播放链接变化
	 */
	public static final int KEY_CALLBACK_DMC_ON_PLAYURLCHANGED = 145;
	
	/**
	 * dmc dmr当播放进度变化
	 */
	public static final int KEY_CALLBACK_DMC_ON_PROGRESSUPDATE = 146;
	
	/**
	 * dmc dmr当播放进度刷新回来
	 */
	public static final int KEY_CALLBACK_DMC_ON_GETPOSITION = 147;
	
	/**
	 * dmc dmr GetCaps回调
	 */
	public static final int KEY_CALLBACK_DMC_ON_GETCAPS = 148;
	
	/**
	 * dmc dmr SetURL回调
	 */
	public static final int KEY_CALLBACK_DMC_ON_SETURL = 149;

	//mediashaker
	/**
	 * 启动mt服务
	 */
	public static final int KEY_CMD_START_DMT = 21;
	
	/**
	 * 停止mt服务
	 */
	public static final int KEY_CMD_STOP_DMT = 22;
	
	/**
	 * 连接
	 */
	public static final int KEY_CMD_SENDER_CONNECT = 23;
	
	/**
	 * 断开连接
	 */
	public static final int KEY_CMD_SENDER_DISCONNECT = 24;
	
	/**
	 * 添加文件
	 */
	public static final int KEY_CMD_SENDER_ADD_TRANSPORT_FILE = 25;
	
	/**
	 * 删除文件
	 */
	public static final int KEY_CMD_SENDER_REMOVE_TRANSPORT_FILE = 26;
	
	/**
	 * 获取文件发送信息
	 */
	public static final int KEY_CMD_SENDER_GET_TRANSPORT_FILE_INFO = 27;
	
	//mediasercer
	
	/**
	 * 启动ms服务
	 */
	public static final int KEY_CMD_START_DMS = 70;
	
	/**
	 * 停止ms服务
	 */
	public static final int KEY_CMD_STOP_DMS = 71;
	
	/**
	 * 添加虚拟路径
	 */
	public static final int KEY_CMD_DMS_ADDPATH = 72;
	
	/**
	 * 删除虚拟路径
	 */
	public static final int KEY_CMD_DMS_DELPATH = 73;
	
	/**
	 * 切换文件交叉
	 */
	public static final int KEY_CMD_DMC_CHANGEFT = 58;
	
	/**
	 * dmc 主动获取指定设备当前资源uri
	 */
	public static final int KEY_CMD_DMC_GETURI = 57;
	
	/**
	 * dmc 主动获取指定设备当前资源Protocols信息
	 */
	public static final int KEY_CMD_DMC_GETPROTOCOLS = 56;
	
	//DMS
	/**
	 * 主动获取文件下载链接
	 */
	public static final int KEY_CMD_DMS_GET_FILE_URL = 163;
	
	/**
	 * 启动DMP服务
	 */
	public static final int KEY_CMD_START_DMP = 170;
	/**
	 * 停止DMP服务
	 */
	public static final int KEY_CMD_STOP_DMP = 171;
	/**
	 * 主动获取指定目录下文件列表
	 */
	public static final int KEY_CMD_DMP_BROWSE = 172;

	/**
	 * Bounds of the browsing callback numbers; the two browse callbacks below use 181 and 182.
	 */
	public static final int KEY_CALLBACK_DMP_BEGIN = 180;
	public static final int KEY_CALLBACK_DMP_END = 190;

	/**
	 * DMP获取浏览结果
	 */
	public static final int KEY_CALLBACK_DMP_ON_BROWSE = 181;

	/**
	 * DMP获取刷新文件夹结果
	 */
	public static final int KEY_CALLBACK_DMP_ON_CONTAINERCHANGED = 182;

	
	/**
	 * 开启DMS httpserver
	 */
	public static final int KEY_CMD_DMS_START_HTTPSERVER = 161;
	
	/**
	 * 关闭DMS httpserver
	 */
	public static final int KEY_CMD_DMS_STOP_HTTPSERVER = 162;

	//DMS回调命令号
	public static final int KEY_CALLBACK_DMS_BEGIN = 112;
	/**
	 * KEY_CALLBACK_DMS_BEGIN and this end value enclose 113, the only server callback number,
	 * which the KEY_CMD_DMS_GET_FILE_URL case sends.
	 */
	public static final int KEY_CALLBACK_DMS_END = 114;
	public static final int KEY_CALLBACK_DMS_ON_GETFILEURL = 113;

	/**
	 * Per-role started flags for this service instance. A start command calls the SDK only while
	 * its flag is false, and every other command for that role is dropped while the flag is false,
	 * so repeated starts and stray commands do nothing.
	 */
	private boolean mEnableDMC = false;
	private boolean mEnableDMP = false; 
	private boolean mEnableDMR = false;
	private boolean mEnableDMS = false;
	private boolean mEnableDMT = false;
	
	/**
	 * Discovered devices grouped by the deviceType passed to OnDeviceAdded: 1 goes here, 2 to
	 * mDMSList and 3 to mDMTList. They are static and public so code outside the service can read
	 * them; updates from callbacks lock the list object itself.
	 */
	public static List<DLNADeviceInfo> mDMRList = new ArrayList<DLNADeviceInfo>();
	public static List<DLNADeviceInfo> mDMSList = new ArrayList<DLNADeviceInfo>();
	public static List<DLNADeviceInfo> mDMTList = new ArrayList<DLNADeviceInfo>();
	
	/**
	 * Returns the service's SDK instance, or null when the service has not been created, failed to
	 * load the native library, or has been destroyed.
	 */
	public static DLNASdk getDLNASdk()
	{
		return mSdk;
	}
	
	/**
	 * Registers this service as the SDK's event receiver; onCreate calls it after the library
	 * check has passed, so mSdk is set when it runs there.
	 */
	private void initSdk()
	{
		if (null != mSdk)
		{
			mSdk.Init(this);
		}
	}
	
	
	/**
	 * Shuts the SDK down and clears all five flags, so no flag still claims a role is running on
	 * an SDK that has been uninitialized.
	 */
	private void uninitSdk()
	{
		if (null != mSdk)
		{
			mSdk.UnInit();
			mEnableDMC = false;
			mEnableDMP = false;
			mEnableDMR = false;
			mEnableDMS = false;
			mEnableDMT = false;
		}
	}
	
	
	/**
	 * Linear search that returns the first device whose uuid equals the argument, or null when
	 * none does; a null argument never matches because equals(null) is false. syncUpdateDevices
	 * calls it while holding the list's lock.
	 */
	public static DLNADeviceInfo getDevice(List<DLNADeviceInfo> list, String uuid)
	{
		for (DLNADeviceInfo device : list)
		{
			if (device.uuid.equals(uuid))
			{
				return device;
			}
		}
		
		return null;
	}
	
	/**
	 * Adds or removes one device under the list's monitor, so the lookup and the change happen as
	 * one step. Adding a uuid already present does nothing, so the first name and logo seen are
	 * kept; removing a uuid that is absent also does nothing. Example: two adds for uuid A leave
	 * one entry, and then a remove for A leaves none.
	 */
	private static void syncUpdateDevices(List<DLNADeviceInfo> list, boolean isadd, String uuid, String friendlyName, String logoUrl, int deviceType)
	{
		synchronized(list)
		{
			DLNADeviceInfo info = getDevice(list, uuid);
			
			if (isadd)
			{
				if (null == info)
				{
					list.add(new DLNADeviceInfo(uuid, friendlyName, logoUrl, deviceType));
				}
			}
			else
			{
				if (null != info)
				{
					list.remove(info);
				}
			}
		}
	}
	
	/**
	 * Chooses the list by device type. Any type other than 1, 2 or 3 changes no list, but both
	 * callers still send their broadcast.
	 */
	private static void updateDevices(boolean isadd, String uuid, String friendlyName, String logoUrl, int deviceType)
	{
		switch (deviceType)
		{
		case 1: // DMR
			syncUpdateDevices(mDMRList, isadd, uuid, friendlyName, logoUrl, deviceType);
			break;
		case 2: // DMS
			syncUpdateDevices(mDMSList, isadd, uuid, friendlyName, logoUrl, deviceType);
			break;
		case 3: // DMT
			syncUpdateDevices(mDMTList, isadd, uuid, friendlyName, logoUrl, deviceType);
			break;
			default:
				break;
		}
	}
	
	@Override
	public void OnDeviceAdded(String uuid, String friendlyName, String logoUrl,
			int deviceType) {
		//更新设备列表
		Log.i("dlna_sdk", "OnDeviceAdded: uuid=" + uuid + ", name=" + friendlyName + ", type=" + deviceType);
		
		// The list is updated before the broadcast, so a receiver that reads the static lists on
		// this event already sees the new device.
		updateDevices(true, uuid, friendlyName, logoUrl, deviceType);
				
		//收到新设备添加在此发送广播
		Bundle bundle = new Bundle();
		// Receivers read these four keys; the removal broadcast uses the same keys, with an empty
		// name and logo.
		bundle.putString("uuid", uuid);
		bundle.putInt("devicetype", deviceType);
		bundle.putString("friendlyname", friendlyName);
		bundle.putString("logourl", logoUrl);
		
		
		Intent intent = new Intent(ACTION_CALLBACK);
		// setClass makes the intent explicit, so it is delivered to DLNASdkUIReceiver rather than
		// to every receiver listening for the action.
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_ON_DEVICE_ADD);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}

	@Override
	public void OnDeviceRemoved(String uuid, int deviceType) {
		//更新设备列表
		Log.i("dlna_sdk", "OnDeviceRemoved: uuid=" + uuid + ", devicetype=" + deviceType);
		
		// Lookup is by uuid only, so removal needs no name or logo and empty strings are passed.
		updateDevices(false, uuid, "", "", deviceType);
		
		{
			//设备移除在此发送广播
			Bundle bundle = new Bundle();
			bundle.putString("uuid", uuid);
			bundle.putInt("devicetype", deviceType);
			// Empty strings keep the removal bundle in the same shape as the add bundle.
			bundle.putString("friendlyname", "");
			bundle.putString("logourl", "");
			
			Intent intent = new Intent(ACTION_CALLBACK);
			intent.setClass(this, DLNASdkUIReceiver.class);
			intent.putExtra(EXTRA_KEY, KEY_CALLBACK_ON_DEVICE_REMOVED);
			intent.putExtra(EXTRA_VALUE, bundle);

			sendBroadcast(intent);
		}
	}
	
	/**
	 * 当dlna service 命令发过来时，收到的广播处理函数
	 * 在此函数中需要根据命令号，调用相应的操作处理函数
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeps the base class's return value, which every path returns unchanged.
		int ret = super.onStartCommand(intent, flags, startId);

		// Android can redeliver a null intent when it restarts the service, and mSdk is null after
		// destroy; both cases return without doing anything.
		if (null == mSdk || null == intent)
		{
			return ret;
		}
		
		if (ACTION_CMD.equals(intent.getAction()))
		{
			// Yields -1 when the extra is absent, which matches no case and reaches the default
			// log branch.
			int key = intent.getIntExtra(EXTRA_KEY, -1);
			
			// Null when the intent has no parameter bundle. Cases that read parameters expect it,
			// while play, pause, stop, refresh and the DMC and DMP start and stop commands never
			// touch it.
			Bundle bundle = intent.getBundleExtra(EXTRA_VALUE);

			
			
			
			switch (key)
			{
			// Starts the renderer once. A second start while it is running ignores its new name,
			// uuid, logo and caps until a stop clears the flag.
			case KEY_CMD_START_DMR:
			{
				if (false == mEnableDMR)
				{
					String friendName = bundle.getString("friendName");
					String uuid = bundle.getString("uuid");
					String logoPath = bundle.getString("logoPath");
					// The "caps" extra is passed as the sinks argument.
					String sinks = bundle.getString("caps");
					
					mSdk.EnableRenderer(true, friendName, uuid, logoPath, sinks);
					mEnableDMR = true;
				}
				break;
			}
				
			case KEY_CMD_STOP_DMR:
			{
				if (mEnableDMR)
				{
					mSdk.EnableRenderer(false, "", "", "", "");
					mEnableDMR = false;
				}
				break;
			}
			// Renderer commands take no uuid, unlike the DMC forms of the same actions, which name
			// the target device by uuid.
			case KEY_CMD_DMR_PLAY:
			{
				if (mEnableDMR)
				{
					mSdk.Play();
				}
				break;
			}
			case KEY_CMD_DMR_PAUSE:
			{
				if (mEnableDMR)
				{
					mSdk.Pause();
				}
				break;
			}
			case KEY_CMD_DMR_STOP:
			{
				if (mEnableDMR)
				{
					mSdk.Stop();
				}
				break;
			}
			
			case KEY_CMD_DMR_SEEK:
			{
				if (mEnableDMR)
				{
					// Bundle.getLong returns 0 when the key is missing or was stored with another
					// type, so a position put with putInt arrives here as 0.
					long position = bundle.getLong("position");
					
					mSdk.Seek(position);
				}
				break;
			}
			case KEY_CMD_DMR_SETVOLUME:
			{
				if (mEnableDMR)
				{
					long volume = bundle.getLong("volume");
					
					mSdk.SetVolume(volume);
				}
				break;
			}
			case KEY_CMD_DMR_SETMUTE:
			{
				if (mEnableDMR)
				{
					boolean mute = bundle.getBoolean("mute");
					
					mSdk.SetMute(mute);
				}
				break;
			}
			case KEY_CMD_DMR_SETTOTALTIME:
			{
				if (mEnableDMR)
				{
					long duration = bundle.getLong("duration");
					
					mSdk.SetTotalTime(duration);
				}
				break;
			}			
			// Same start-once rule as the renderer, without a caps argument.
			case KEY_CMD_START_DMT:
			{
				if (false == mEnableDMT)
				{
					String friendName = bundle.getString("friendName");
					String uuid = bundle.getString("uuid");
					String logoPath = bundle.getString("logoPath");
					
					mSdk.EnableMediaShaker(true, friendName, uuid, logoPath);
					mEnableDMT = true;
				}
				break;
			}
				
			case KEY_CMD_STOP_DMT:
			{
				if (mEnableDMT)
				{
					mSdk.EnableMediaShaker(false, "", "", "");
					mEnableDMT = false;
					
					// Clears the transfer device list together with stopping the role, so no
					// entries remain cached after the stop.
					mDMTList.clear();
				}
				break;
			}
			case KEY_CMD_REFRESH_DEVICES:
			{
				// Refresh runs only when DMC, DMP or DMT is on; if only DMR or DMS has been
				// started, the command does nothing.
				if (mEnableDMC || mEnableDMP || mEnableDMT)
				{
					mSdk.RefreshDeviceList();
				}
				break;
			}
			case KEY_CMD_START_DMC:
			{
				if (false == mEnableDMC)
				{
					mSdk.EnableRendererControler(true);
					mEnableDMC = true;
				}
				break;
			}
			case KEY_CMD_STOP_DMC:
			{
				if (mEnableDMC)
				{
					mSdk.EnableRendererControler(false);
					mEnableDMC = false;
					
					// Stopping the controller clears the type-1 list, just as stopping DMP clears
					// mDMSList and stopping DMT clears mDMTList.
					mDMRList.clear();
				}
				break;
			}
			case KEY_CMD_DMC_SETURI:
			{
				if (mEnableDMC)
				{
					String uuid = bundle.getString("uuid");
					String uri = bundle.getString("uri");
					
					// OnSetUrl is the callback that broadcasts a set-url result, carrying the
					// device uuid and an error code.
					mSdk.SetURI(uuid, uri);
				}
				break;
			}
			case KEY_CMD_DMC_PLAY:
			{
				if (mEnableDMC)
				{
					String uuid = bundle.getString("uuid");
					mSdk.Play(uuid);
				}
				break;
			}
			case KEY_CMD_DMC_PAUSE:
			{
				if (mEnableDMC)
				{
					String uuid = bundle.getString("uuid");
					mSdk.Pause(uuid);
				}
				break;
			}
			
			case KEY_CMD_DMC_STOP:
			{
				if (mEnableDMC)
				{
					String uuid = bundle.getString("uuid");
					mSdk.Stop(uuid);
				}
				break;
			}
			
			case KEY_CMD_DMC_SEEK:
			{
				if (mEnableDMC)
				{
					String uuid = bundle.getString("uuid");
					long position = bundle.getLong("position");
					mSdk.Seek(uuid, position);
				}
				break;
			}
			
			case KEY_CMD_DMC_SETVOLUME:
			{
				if (mEnableDMC)
				{
					String uuid = bundle.getString("uuid");
					long volume = bundle.getLong("volume");
					mSdk.SetVolume(uuid, volume);
				}
				break;
			}
			case KEY_CMD_DMC_SETMUTE:
			{
				if (mEnableDMC)
				{
					String uuid = bundle.getString("uuid");
					boolean mute = bundle.getBoolean("mute");
					
					mSdk.SetMute(uuid, mute);
				}
				break;
			}
			
			case KEY_CMD_DMC_GETPOSITION:
			{
				if (mEnableDMC)
				{
					String uuid = bundle.getString("uuid");
					// Both reads are synchronous SDK calls on this thread, so the reply holds a
					// position and duration taken back to back.
					long position = mSdk.GetPosition(uuid);
					long duration = mSdk.GetTotalTime(uuid);
					
					//通知界面已经刷新了一次进度条
					Bundle value = new Bundle();
					value.putString("uuid", uuid);
					value.putLong("position", position);
					value.putLong("duration", duration);
					
					// The reply has its own key, KEY_CALLBACK_DMC_ON_GETPOSITION, not the
					// progress-update key.
					Intent sendintent = new Intent(ACTION_CALLBACK);
					sendintent.setClass(this, DLNASdkUIReceiver.class);
					sendintent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMC_ON_GETPOSITION);
					sendintent.putExtra(EXTRA_VALUE, value);

					sendBroadcast(sendintent);
				}
				break;
			}
			
			case KEY_CMD_DMC_GETSTATE:
			{
				if (mEnableDMC)
				{
					String uuid = bundle.getString("uuid");
					String state = mSdk.GetTransportState(uuid);
					
					
					Bundle value = new Bundle();
					value.putString("uuid", uuid);
					value.putString("state", state);
					
					Intent sendintent = new Intent(ACTION_CALLBACK);
					sendintent.setClass(this, DLNASdkUIReceiver.class);
					// Reuses the key of pushed state changes, so receivers handle a polled state
					// just like one from OnPlayStateChanged; both bundles carry uuid and state.
					sendintent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMC_ON_PLAYSTATECHANGED);
					sendintent.putExtra(EXTRA_VALUE, value);

					sendBroadcast(sendintent);
				}
				
				break;
			}
			
			case KEY_CMD_DMC_GETVOLUME:
			{
				if (mEnableDMC)
				{
					String uuid = bundle.getString("uuid");
					long volume = mSdk.GetVolume(uuid);
					
					Bundle value = new Bundle();
					value.putString("uuid", uuid);
					value.putLong("volume", volume);
					
					Intent sendintent = new Intent(ACTION_CALLBACK);
					sendintent.setClass(this, DLNASdkUIReceiver.class);
					// Reuses the volume-change key, but this bundle has no mute entry, unlike
					// OnVolumeChanged's. A receiver reading mute from it gets the Bundle default,
					// false.
					sendintent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMC_ON_VOLUMECHANGED);
					sendintent.putExtra(EXTRA_VALUE, value);

					sendBroadcast(sendintent);
				}
				
				break;
			}
			
			case KEY_CMD_DMC_GETMUTE:
			{
				if (mEnableDMC)
				{
					String uuid = bundle.getString("uuid");
					boolean mute = mSdk.GetMute(uuid);
					
					Bundle value = new Bundle();
					value.putString("uuid", uuid);
					value.putBoolean("mute", mute);
					
					Intent sendintent = new Intent(ACTION_CALLBACK);
					sendintent.setClass(this, DLNASdkUIReceiver.class);
					// Reuses the mute-change key; this bundle lacks the volume entry that
					// OnMuteChanged adds, so getLong on it yields 0.
					sendintent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMC_ON_MUTECHANGED);
					sendintent.putExtra(EXTRA_VALUE, value);

					sendBroadcast(sendintent);
				}
				
				break;
			}
			case KEY_CMD_DMC_GETCAPS:
			{
				if (mEnableDMC)
				{
					String uuid = bundle.getString("uuid");
					// The return value is not read here; OnGetCaps is where caps strings are
					// broadcast under KEY_CALLBACK_DMC_ON_GETCAPS.
					mSdk.GetDeviceCaps(uuid);
				}
				break;
			}
			case KEY_CMD_SENDER_CONNECT:
			{
				if (mEnableDMT)
				{
					// The "uuid" extra is passed on as the ip argument of senderConnect here and
					// of senderDisconnect below.
					String ip = bundle.getString("uuid");
					senderConnect(ip);
				}
				break;
			}
			case KEY_CMD_SENDER_DISCONNECT:
			{
				if (mEnableDMT)
				{
					String ip = bundle.getString("uuid");
					senderDisconnect(ip);
				}
				break;
			}
			case KEY_CMD_SENDER_ADD_TRANSPORT_FILE:
			{
				if (mEnableDMT)
				{
					String uuid = bundle.getString("uuid");
					String transportId = bundle.getString("transportId");
					String filepath = bundle.getString("filepath"); 
					String filename = bundle.getString("filename");
					String thumbpath = bundle.getString("thumbfilepath");
					// Becomes false when absent, since Bundle.getBoolean returns false for missing
					// keys.
					boolean isfilepath = bundle.getBoolean("isfilepath");
					
					senderAddTransportFile(uuid, transportId, filepath, filename, thumbpath, isfilepath);
				}
				break;
			}
			case KEY_CMD_SENDER_REMOVE_TRANSPORT_FILE:
			{
				if (mEnableDMT)
				{
					String uuid = bundle.getString("uuid");
					String transportId = bundle.getString("transportId");
					
					senderRemoveTransportFile(uuid, transportId);
				}
				break;
			}
			case KEY_CMD_SENDER_GET_TRANSPORT_FILE_INFO:
			{
				if (mEnableDMT)
				{
					String uuid = bundle.getString("uuid");
					String transportid = bundle.getString("transportId");
					senderGetTransportFileInfo(uuid, transportid);
				}
				break;
			}
			case KEY_CMD_RECEIVER_UPDATE_TRANSPORT_FILE_INFO:
			{
				if (mEnableDMT)
				{
					String transportId = bundle.getString("transportId");
					// These keys match the ones senderGetTransportFileInfo writes, so both
					// directions use the same names for the four transfer values.
					int nTransportState = bundle.getInt("TransportState");
					String strTransportSpeed = bundle.getString("TransportSpeed");
					String strTransportTotalSize = bundle.getString("TransportTotalSize");
					String strTransportReceiveSize = bundle.getString("TransportReceiveSize");
					
					receiverUpdateTransportFileInfo(transportId, nTransportState, strTransportSpeed, strTransportTotalSize, strTransportReceiveSize);
				}
				break;
			}
			case KEY_CMD_START_DMS:
			{
				if (false == mEnableDMS)
				{
					String friendName = bundle.getString("friendName");
					String uuid = bundle.getString("uuid");
					String logoPath = bundle.getString("logoPath");
					
					
					mSdk.EnableServer(true, friendName, uuid, logoPath);
					mEnableDMS = true;
				}
				break;
			}
				
			case KEY_CMD_STOP_DMS:
			{
				if (mEnableDMS)
				{
					mSdk.EnableServer(false, "", "", "");
					mEnableDMS = false;
				}
				break;
			}
			
			case KEY_CMD_DMS_ADDPATH:
			{
				if(mEnableDMS)
				{
					String strPath = bundle.getString("path");
					mSdk.AddVirtualPath(strPath);
					
					// Logs the URL the SDK reports for the path just added, so the path-to-URL
					// mapping shows in the log.
					Log.i("dlna_sdk", "path=" + strPath + ", url=" + mSdk.GetVirtualPathUrl(strPath));
				}				
				break;
			}
			
			case KEY_CMD_DMS_DELPATH:
			{
				if(mEnableDMS)
				{
					String strPath = bundle.getString("path");
					mSdk.RemoveVirtualFath(strPath);
				}
				
				break;
			}
			
			case KEY_CMD_DMS_START_HTTPSERVER:
			{
				if (!mEnableDMS) {
					// The port must be stored as a long and is narrowed to int. Example: 8080 put
					// with putLong arrives as 8080, while a value stored with putInt reads back as
					// the default 0.
					int port = (int) bundle.getLong("port");
					mSdk.StartHttpServer(port);
					// Shares mEnableDMS with KEY_CMD_START_DMS. While either has set it, the other
					// start command is skipped, and either stop command clears it.
					mEnableDMS = true;
				}
				
				break;
			}
			
			case KEY_CMD_DMS_STOP_HTTPSERVER:
			{
				// Clears the same flag, so after this KEY_CMD_STOP_DMS is skipped and
				// KEY_CMD_START_DMS is accepted again.
				if (mEnableDMS) {
					mSdk.StopHttpServer();
					mEnableDMS = false;
				}
				
				break;
			}
			
			case KEY_CMD_DMS_GET_FILE_URL:
			{
				if (mEnableDMS) {
					String filepath = bundle.getString("filepath");
					// The reply pairs the URL with the path it was asked for, so a receiver can
					// match replies when several requests are outstanding.
					String fileurl = mSdk.GetServerFileUrl(bundle.getString("filepath"));
					
					Bundle sendBundle = new Bundle();
					sendBundle.putString("fileurl", fileurl);
					sendBundle.putString("filepath", filepath);
					
					Intent sendintent = new Intent(ACTION_CALLBACK);
					sendintent.setClass(this, DLNASdkUIReceiver.class);
					sendintent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMS_ON_GETFILEURL);
					sendintent.putExtra(EXTRA_VALUE, sendBundle);

					sendBroadcast(sendintent);
				}
				break;
			}
			//DMP 开始浏览
			case KEY_CMD_START_DMP:
			{
				if (false == mEnableDMP)
				{
					// Same start-once rule as the other roles: a repeated start is ignored while
					// the flag is set.
					mSdk.EnableServerControler(true);
					mEnableDMP = true;
				}
				break;
			}
			
			case KEY_CMD_STOP_DMP:
			{
				if (mEnableDMP)
				{
					mSdk.EnableServerControler(false);
					mEnableDMP = false;

					// Clears the type-2 device list together with stopping the browser role.
					mDMSList.clear();
				}
				break;
			}
			
			case KEY_CMD_DMP_BROWSE:
			{
				if (mEnableDMP)
				{
					String uuid = bundle.getString("uuid");
					String objectid = bundle.getString("objectid");
					// index and count are read as longs, and missing keys give 0.
					long start_index = bundle.getLong("index");
					long file_count = bundle.getLong("count");
					boolean enforce = bundle.getBoolean("enforce");
					mSdk.Browse(uuid, objectid, start_index, file_count, enforce);
				}
				break;
			}
				
			default:
				// Unknown keys, including the -1 read for a missing EXTRA_KEY, are only logged.
				LogUtils.error("onStartCommand: unknown key=" + key);
				break;
			}
		}
		
		return ret;
	}
	
	@Override
	public void onCreate() {
		Log.e("dlna_sdk", "DLNASdkService oncreate");
		
		super.onCreate();
		
		// Each service creation builds a fresh SDK object and stores it in the static field before
		// the library check.
		mSdk = new DLNASdk();
		if (!mSdk.isLibLoadSuccess()) {
			mSdk = null;
			// Nulls the field first so getDLNASdk never returns an SDK whose native library failed
			// to load, then throws, which fails service creation.
			throw new IllegalArgumentException("load dlna jni failed");
		}
		
		initSdk();
	}
	
	@Override
	public void onDestroy() {

		// Order matters: uninit runs while mSdk is still set, then the field is nulled so
		// onStartCommand and getDLNASdk stop using it, and finally all cached devices are dropped.
		super.onDestroy();
		
		uninitSdk();
		
		mSdk = null;

		mDMRList.clear();
		mDMSList.clear();
		mDMTList.clear();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; all control goes through onStartCommand intents.
		return null;
	}
	
	//////////////////   MediaShaker回调

	@Override
	public void OnSetUrl(String strUuid, long error) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", strUuid);
		// The long error is narrowed to int, so values outside the int range wrap; for example,
		// 2^32 + 5 arrives as 5.
		bundle.putInt("error", (int)error);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMC_ON_SETURL);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}

	@Override
	public void OnGetCaps(String strUuid, String strSinks) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", strUuid);
		bundle.putString("caps", strSinks);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMC_ON_GETCAPS);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}
	
	@Override
	public boolean OnConnect(String uuid, String deviceName) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putString("requestName", deviceName);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_RECEIVER_ON_CONNECT);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
		
		// Always returns true to the SDK. The broadcast only queues delivery, so the receiver's
		// handling cannot affect this result.
		return true;
	}

	@Override
	public void OnConnectCallback(String uuid, int state) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putInt("state", state);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_SENDER_ON_CONNECT);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}

	@Override
	public void OnDisConnect(String uuid) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_RECEIVER_ON_DISCONNECT);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}

	@Override
	public void OnDisConnectCallback(String uuid, boolean isTimeout) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		// isTimeout is not copied into the bundle, so receivers see only the uuid.
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_SENDER_ON_DISCONNECT);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}

	@Override
	public void OnAddTransportFile(String uuid, String transportId,
			String filePath, String fileName, String thumbFilePath) {
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_RECEIVER_ON_ADD_TRANSPORT_FILE);
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putString("transportId", transportId);
		// Key names here match the ones the KEY_CMD_SENDER_ADD_TRANSPORT_FILE case reads,
		// including "thumbfilepath".
		bundle.putString("filepath", filePath);
		bundle.putString("filename", fileName);
		bundle.putString("thumbfilepath", thumbFilePath);
		intent.putExtra(EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnAddTransportFileCallback(String strUuid, String strTransportid, int nCallbackid) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", strUuid);
		// Uses the lowercase key "transportid", while the receiver-side and file-info broadcasts
		// use "transportId", so receivers have to read the matching spelling.
		bundle.putString("transportid", strTransportid);
		bundle.putInt("state", nCallbackid);
		
		// Unlike most callbacks here, this intent sets no target class, so it reaches receivers
		// registered for ACTION_CALLBACK by action alone.
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_SENDER_ON_ADD_TRANSPORT_FILE);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}

	@Override
	public void OnRemoveTransportFile(String strUuid, String strTransportid) {
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_RECEIVER_ON_REMOVE_TRANSPORT_FILE);
		Bundle bundle = new Bundle();
		bundle.putString("uuid", strUuid);
		bundle.putString("transportId", strTransportid);
		intent.putExtra(EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnRemoveTransportFileCallback(String strUuid, String strTransportid,
			boolean isTimeout) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", strUuid);
		// Same lowercase "transportid" key as OnAddTransportFileCallback, and also sent without a
		// target class.
		bundle.putString("transportid", strTransportid);
		bundle.putBoolean("isTimeout", isTimeout);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_SENDER_ON_REMOVE_TRANSPORT_FILE);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}

	@Override
	public void OnContainerChanged(String uuid, String item_id, String update_id) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		// Passes both ids under their parameter names, so a browser receiver can tell which
		// container changed.
		bundle.putString("item_id", item_id);
		bundle.putString("update_id", update_id);

		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMP_ON_CONTAINERCHANGED);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}
	
	/**
	 * Each sender helper repeats the mEnableDMT check already made in onStartCommand, so it also
	 * does nothing if called while the role is off.
	 */
	private void senderConnect(String ip)
	{
		if (mEnableDMT)
		{
			mSdk.Connect(ip);
		}
	}
	
	private void senderDisconnect(String ip)
	{
		if (mEnableDMT)
		{
			mSdk.DisConnect(ip);
		}
	}
	
	private void senderAddTransportFile(String uuid, String transportId, String filePath, String fileName, String thumbFilePath, boolean isFilePath)
	{
		if (mEnableDMT)
		{
			mSdk.AddTransportFile(uuid, transportId, filePath, fileName, thumbFilePath, isFilePath);
		}
	}
	
	private void  senderRemoveTransportFile(String uuid, String transportId)
	{
		if (mEnableDMT) 
		{
			mSdk.RemoveTransportFile(uuid, transportId);
		}
	}
	
	private void senderGetTransportFileInfo(final String uuid, final String transportId)
	{
		if (mEnableDMT)
		{
			// When the SDK returns null, nothing is broadcast and the requester gets no reply for
			// that transport.
			DLNASdkMTFileInfo mtFileInfo = mSdk.GetTransportFileInfo(uuid, transportId);
			if (mtFileInfo != null) {
			
				Intent intent = new Intent(ACTION_CALLBACK);
				intent.setClass(this, DLNASdkUIReceiver.class);
				intent.putExtra(EXTRA_KEY, KEY_CALLBACK_SENDER_GET_TRANSPORT_FILE_INFO);
				Bundle bundle = new Bundle();
				bundle.putString("uuid", uuid);
				bundle.putString("transportId", transportId);
				bundle.putInt("TransportState", mtFileInfo.TransportState);
				bundle.putString("TransportSpeed", mtFileInfo.TransportSpeed);
				bundle.putString("TransportTotalSize", mtFileInfo.TransportTotalSize);
				bundle.putString("TransportReceiveSize", mtFileInfo.TransportReceiveSize);
				intent.putExtra(EXTRA_VALUE, bundle);
				sendBroadcast(intent);
			}
		}
	}
	
	private void receiverUpdateTransportFileInfo(String transportId, int nTransportState, String strTransportSpeed, String strTransportTotalSize, String strTransportReceiveSize)
	{
		if (mEnableDMT)
		{
			// Wraps the four values in a new info object and hands it to the SDK keyed by
			// transportId alone; no uuid is used on this side.
			DLNASdkMTFileInfo mtFileInfo = new DLNASdkMTFileInfo();
		
			mtFileInfo.TransportState = nTransportState;
			mtFileInfo.TransportSpeed = strTransportSpeed;
			mtFileInfo.TransportTotalSize = strTransportTotalSize;
			mtFileInfo.TransportReceiveSize = strTransportReceiveSize;
			
			mSdk.UpdateTransportInfo(transportId, mtFileInfo);
		}
	}
	
	/**
	 * 将文件列表对象转为Json字符串
	 * @param 文件列表对象数组
	 * @return Json字符串
	 */
	public static String FileItemArrayToJson(DLNASdkDMSItemInfo[] itemArray)
	{
		// An empty array short-circuits to "[]", the same text OnBrowse uses after a failed
		// browse.
		if (itemArray.length == 0)
			return "[]";
		
		JSONArray jsonArray = new JSONArray();
		for (DLNASdkDMSItemInfo itemInfo : itemArray)
		{
			try
			{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("objectId", itemInfo.objectId);
				jsonObject.put("parentObjectId", itemInfo.parentObjectId);
				jsonObject.put("titleName", itemInfo.titleName);
				jsonObject.put("isDirectory", itemInfo.isDirectory);
				jsonObject.put("fileSize", itemInfo.fileSize);
				// A null downloadUrl becomes an empty string, because org.json drops a key put
				// with null. This keeps the key present, so FileItemArrayFromJson's getString
				// finds it.
				jsonObject.put("downloadUrl", itemInfo.downloadUrl != null ? itemInfo.downloadUrl : "");
				
				jsonArray.put(jsonObject);
			}
			catch (JSONException e)
			{
				// An item whose put fails is only logged and skipped, so the output can hold fewer
				// entries than the input.
				e.printStackTrace();
			}
		}
		
		return jsonArray.toString();
	}
	
	/**
	 * 将Json字符串转为文件列表对象
	 * @param Json字符串
	 * @return 文件列表对象数组
	 */
	public static DLNASdkDMSItemInfo[] FileItemArrayFromJson(String jsonString) throws JSONException
	{
		// Throws JSONException for text that is not a JSON array. Each element must be an object
		// holding all six keys, or getString, getBoolean or getLong throws and the whole
		// conversion fails.
		JSONArray jsonArray = new JSONArray(jsonString);
		// The result has the same length as the JSON array, and slot i comes from element i.
		DLNASdkDMSItemInfo[] fileItemArray = new DLNASdkDMSItemInfo[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++)
		{
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);
			if (jsonObject != null)
			{
				DLNASdkDMSItemInfo item = new DLNASdkDMSItemInfo();
				item.objectId = jsonObject.getString("objectId");
				item.parentObjectId = jsonObject.getString("parentObjectId");
				item.titleName = jsonObject.getString("titleName");
				item.isDirectory = jsonObject.getBoolean("isDirectory");
				item.fileSize = jsonObject.getLong("fileSize");
				item.downloadUrl = jsonObject.getString("downloadUrl");

				fileItemArray[i] = item;
			}
		}
		
		return fileItemArray;
	}
	
	@Override
	public void OnBrowse(boolean success, String strUuid, String objectid, long file_count, long total_count, DLNASdkDMSItemInfo[] fileInfo) {
		
		// A failed browse still broadcasts, with "[]" as the list and the counts the SDK passed.
		String strJsons = "[]";
		
		if (success) {
			strJsons = FileItemArrayToJson(fileInfo);
		}
		
		Log.e("dlna_sdk", "DLNASdkService OnBrowse success=" + success +" uuid=" + strUuid+" objectid=" + objectid);
		
		Bundle bundle = new Bundle();
		bundle.putString("uuid", strUuid);
		bundle.putLong("count", file_count);
		bundle.putLong("total", total_count);
		bundle.putString("objectid", objectid);
		bundle.putBoolean("success", success);
		// The list travels as JSON text from FileItemArrayToJson, and FileItemArrayFromJson turns
		// it back into items with the same six fields.
		bundle.putString("filelistjson", strJsons);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMP_ON_BROWSE);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}
	
	///////////////////////// DMR回调函数
	
	@Override
	public void OnPlay() {
		// Callbacks without arguments still send an empty bundle, so EXTRA_VALUE is always present
		// for receivers.
		Bundle bundle = new Bundle();
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMR_ON_PLAY);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}
	@Override
	public void OnPause() {
		Bundle bundle = new Bundle();
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMR_ON_PAUSE);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}
	@Override
	public void OnStop() {
		Bundle bundle = new Bundle();
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMR_ON_STOP);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}
	@Override
	public void OnSeek(long position) {
		Bundle bundle = new Bundle();
		bundle.putLong("position", position);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMR_ON_SEEK);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}
	@Override
	public void OnSetVolume(long volume) {
		Bundle bundle = new Bundle();
		bundle.putLong("volume", volume);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMR_ON_SETVOLUME);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}
	@Override
	public void OnSetMute(boolean mute) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("mute", mute);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMR_ON_SETMUTE);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}
	@Override
	public int OnSetURI(String strUrl, String strTitle, String strRemoteIp, int videoType) {
		Bundle bundle = new Bundle();
		bundle.putString("uri", strUrl);
		bundle.putString("urltitle", strTitle);
		bundle.putString("remoteip", strRemoteIp);
		bundle.putInt("mediatype", videoType);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMR_ON_SETURI);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
		// Always returns 0 to the SDK after queuing the broadcast.
		return 0;
	}
	
	/////////////DMC回调
	
	@Override
	public void OnVolumeChanged(String uuid, long volume) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putLong("volume", volume);
		// Queries the mute state synchronously so the broadcast carries both volume and mute, the
		// same pair OnMuteChanged sends.
		bundle.putBoolean("mute", mSdk.GetMute(uuid));
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMC_ON_VOLUMECHANGED);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}
	@Override
	public void OnPlayStateChanged(String uuid, String state) {
		
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putString("state", state);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMC_ON_PLAYSTATECHANGED);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}
	@Override
	public void OnPlayUrlChanged(String uuid, String uri) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putString("uri", uri);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMC_ON_PLAYURLCHANGED);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}
	@Override
	public void OnMuteChanged(String uuid, boolean mute) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		// Fetches the current volume synchronously so this bundle holds both values, like
		// OnVolumeChanged's bundle.
		bundle.putLong("volume", mSdk.GetVolume(uuid));
		bundle.putBoolean("mute", mute);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_DMC_ON_MUTECHANGED);
		intent.putExtra(EXTRA_VALUE, bundle);

		sendBroadcast(intent);
	}
}
