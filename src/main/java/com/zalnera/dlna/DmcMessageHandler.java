/*
 * Runs on a Handler's looper and forwards device-control events to the listener held by
 * PPTVSdkMgr. Message 2000 is a self-rescheduling poll for the device whose uuid is in msg.obj. It
 * reads volume, mute, position, duration and transport state, and compares them with the static
 * cache in DLNASdkUIReceiver. Callbacks fire only on change, except progress, which is reported on
 * every tick. The other codes pass a single value from msg.obj, arg1 or the message Bundle
 * straight to the listener. Polling ends once no listener is registered, because the next tick is
 * posted only inside that branch.
 */
package com.zalnera.dlna;

import android.os.Handler;
import android.os.Message;

import com.zalnera.sdk.PPTVSdkMgr;

/**
 * 消息处理器
 * 
 */
final class DmcMessageHandler extends Handler
{
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		// One poll tick. It stops rescheduling itself when getOnDMCListener returns null.
		case 2000:
			final OnDMCListener listener = PPTVSdkMgr.getInstance().getOnDMCListener();
			if (null != listener)
			{
				final long beginTime = System.currentTimeMillis();
				String uuid = (String) msg.obj;
				
				// 获取设备能力
				String caps = PPTVSdkMgr.getInstance().DMC_GetDeviceCapabilities(uuid);
				
				// 获取音量
				long volume = PPTVSdkMgr.getInstance().DMC_GetVolume(uuid);
				// 获取静音
				boolean isMute = PPTVSdkMgr.getInstance().DMC_GetMute(uuid);
								
				// ms
				long currentPostion = PPTVSdkMgr.getInstance().DMC_GetPosition(uuid);
				// ms
				long totalDuration = PPTVSdkMgr.getInstance().DMC_GetDuration(uuid);

				String transportState = PPTVSdkMgr.getInstance().DMC_GetTransportState(uuid);
				// A null state becomes "" so the equals calls below cannot throw.
				transportState = null == transportState ? "" : transportState;
				// A pending seek target is kept in mSeekPosition, and -1 means none. The loop
				// re-reads the position until it lies within ±1 of that target. timeNum grows by
				// 10 on each pass, so the loop gives up after 501 polls.
				if (DLNASdkUIReceiver.mSeekPosition >= 0)
				{
					int timeNum = 0;
					while (DLNASdkUIReceiver.mSeekPosition < currentPostion-1
							|| DLNASdkUIReceiver.mSeekPosition > currentPostion+1 )
					{
						currentPostion = PPTVSdkMgr.getInstance().DMC_GetPosition(uuid);
						timeNum += 10;
						if (timeNum > 5*1000)
						{
							break;
						}
					}
					timeNum = 0;
					// After a seek, the device is told to play for as long as it reports
					// PAUSED_PLAYBACK. This uses the same 501-pass cap.
					while (transportState.equals("PAUSED_PLAYBACK"))
					{
						transportState = PPTVSdkMgr.getInstance().DMC_GetTransportState(uuid);
						PPTVSdkMgr.getInstance().DMC_Play(uuid);
						timeNum += 10;
						if (timeNum > 5*1000)
						{
							break;
						}
					}
					// Clearing the target stops the next tick from waiting on the same seek again.
					DLNASdkUIReceiver.mSeekPosition = -1;
				}
				
				listener.onProgressUpdate(uuid, (int) currentPostion, (int) totalDuration);
				
				// Only a change from the cached state triggers onPlayStateChanged and the
				// format-change steps below.
				if (!DLNASdkUIReceiver.mTransportState.equals(transportState))
				{
					DLNASdkUIReceiver.mTransportState = transportState;
					listener.onPlayStateChanged(uuid, transportState);
					if (transportState.equals("PLAYING") || transportState.equals("PAUSED_PLAYBACK"))
					{
						// This is the last step of the format-change sequence. STOPPED first
						// re-sets the URL and raises mSeekForChangeFt. When the device then
						// reports PLAYING or paused, it seeks back to mHistoryPosition and both
						// values are reset.
						if( DLNASdkUIReceiver.mSeekForChangeFt && DLNASdkUIReceiver.mHistoryPosition > 0)
						{
							PPTVSdkMgr.getInstance().DMC_Seek(uuid, DLNASdkUIReceiver.mHistoryPosition);
							DLNASdkUIReceiver.mHistoryPosition = 0;
							DLNASdkUIReceiver.mSeekForChangeFt = false;
						}
					}
					else if ( transportState.equals("STOPPED") )
					{
						// 切换码率时，停止后重新设置播放地址，播放后再跳转到原来的位置
						if( !DLNASdkUIReceiver.mSeekForChangeFt && DLNASdkUIReceiver.mHistoryPosition > 0)
						{
							// Reuses the capabilities read earlier in this same tick.
							PPTVSdkMgr.getInstance().DMC_SetUrl(uuid, DLNASdkUIReceiver.mUri, caps);
							DLNASdkUIReceiver.mSeekForChangeFt = true;
						}
					}
				}
				
				if (DLNASdkUIReceiver.mVolume != volume)
				{
					DLNASdkUIReceiver.mVolume = volume;
					listener.onVolumeChanged(uuid, DLNASdkUIReceiver.mVolume);
				}
				
				/* 同步静音状态 */
				if (DLNASdkUIReceiver.mMute != isMute)
				{
					DLNASdkUIReceiver.mMute = isMute;
					listener.onMuteChanged(uuid, DLNASdkUIReceiver.mMute);
				}
				
				final long endTime = System.currentTimeMillis();
				// Keeps ticks about 1000 ms apart measured from start to start. For example, a
				// tick that took 300 ms waits 700 ms, and one that took 1200 ms is clamped to 0.
				long nextMsgTime = 1000L - (endTime - beginTime);
				if (nextMsgTime < 0 )
				{
					nextMsgTime = 0L;
				}
				
				// The message is taken from DLNASdkUIReceiver.mHandler's pool but sent through
				// this handler, so this handler receives it as the next tick.
				Message nextMsg = DLNASdkUIReceiver.mHandler.obtainMessage(2000);
				nextMsg.obj = uuid;
				sendMessageDelayed(nextMsg, nextMsgTime);
			}
			break;
		
		/**
		 * 获得设备能力
		 */
		case 2200:
			final OnDMCListener capsListener = PPTVSdkMgr.getInstance().getOnDMCListener();
			if (null != capsListener)
			{
				// The capabilities string is read from the Bundle key "caps".
				capsListener.onGetCaps((String) msg.obj, msg.getData().getString("caps"));
			}
			break;
		
		/**
		 * 设置播放地址
		 */
		case 2100:
			final OnDMCListener urlListener = PPTVSdkMgr.getInstance().getOnDMCListener();
			if (null != urlListener)
			{
				// arg1 carries the set-URL result as filled in by the sender.
				urlListener.onSetUrl((String) msg.obj, msg.arg1);
			}
			break;
			
		/**
		 * 播放地址变化
		 */
		case 2300:
			final OnDMCListener changeListener = PPTVSdkMgr.getInstance().getOnDMCListener();
			if (null != changeListener)
			{
				changeListener.onPlayUrlChanged((String) msg.obj, msg.getData().getString("uri"));
			}
			break;
		
		/**
		 * 音量变化
		 */
		case 2400:
			final OnDMCListener volumeListener = PPTVSdkMgr.getInstance().getOnDMCListener();
			if (null != volumeListener)
			{
				volumeListener.onVolumeChanged((String) msg.obj, msg.getData().getLong("volume"));
			}
			break;
			
		/**
		 * 静音变化
		 */
		case 2500:
			final OnDMCListener muteListener = PPTVSdkMgr.getInstance().getOnDMCListener();
			if (null != muteListener)
			{
				muteListener.onMuteChanged((String) msg.obj, msg.getData().getBoolean("mute"));
			}
			break;
			
		default:
			break;
		}
	}
}
