/*
 * Holds the settings of one notification for a subclass's construct to turn into a Notification:
 * icon, sound URI string, vibration pattern, title, text, defaults and flags bitmasks, and the
 * click PendingIntent. Zero or null means unset, and both DefaultNotificationBuilder and
 * NotificationParser test for exactly that when deciding what to fill in. Getters and setters hand
 * back and store the same references, so the vibration array is shared, not copied.
 */
package com.letv.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import java.io.Serializable;

//通知生成抽象类，如有需要可继承此类
public abstract class NotificationBuilder implements Serializable {

	/**
	 * 通知栏小图标
	 */
	protected int statusbarIcon;
	/**
	 * 通知声音
	 */
	protected String sound;
	/**
	 * 通知震动
	 */
	protected long[] vibratePattern;
	/**
	 * 通知标题
	 */
	protected String title;
	/**
	 * 通知描述
	 */
	protected String text;
	/**
	 * 通知默认参数
	 */
	protected int defaults;
	/**
	 * 通知标识
	 */
	protected int flags;
	
	/**
	 * PendingIntent fired when the notification is tapped; null leaves the notification without a
	 * content intent.
	 */
	protected PendingIntent intent;
	/**
	 * 设置通知栏小图标
	 * @param statusbarIcon
	 */
	public void setStatusbarIcon(int statusbarIcon) {
		this.statusbarIcon = statusbarIcon;
	}
	/**
	 * 获取通知栏小图标
	 * @return
	 */
	public int getStatusbarIcon(){
		return statusbarIcon;
	}
	/**
	 * 设置通知标题
	 * @param title
	 */
	public void setNotificationTitle(String title) {
		this.title = title;
	}
	/**
	 * 获取通知默认参数
	 * @return
	 */
	public int getNotificationDefaults(){
		return defaults;
	}
	
	public int getNotificationFlags(){
		return flags;
	}
	
	/**
	 * Returned as a plain string; construct turns it into a URI with Uri.parse.
	 */
	public String getNotificationsound() {
		return sound;
	}
	
	public String getNotificationText(){
		return text;
	}
	
	public String getNotificationTitle(){
		return title;
	}
	
	public long[] getVibratePattern(){
		return vibratePattern;
	}
	/**
	 * 设置通知描述
	 * @param text
	 */
	public void setNotificationText(String text){
		this.text = text;
	}
	/**
	 * 设置通知标识
	 * @param flags
	 */
	public void setNotificationFlags(int flags) {
		this.flags = flags;
	}
	/**
	 * 设置通知默认参数
	 * @param defaults
	 */
	public void setNotificationDefaults(int defaults) {
		this.defaults = defaults;
	}
	/**
	 * 设置通知声音
	 * @param sound
	 */
	public void setNotificationSound(String sound) {
		this.sound = sound;
	}
	/**
	 * 设置通知震动
	 * @param vibratePattern
	 */
	public void setNotificationVibrate(long[] vibratePattern) {
		this.vibratePattern = vibratePattern;
	}
	
	public PendingIntent getIntent() {
		return intent;
	}
	/**
	 * 设置通知点击响应
	 * @param intent
	 */
	public void setIntent(PendingIntent intent) {
		this.intent = intent;
	}
	
	/**
	 * NotificationParser.showNotification calls this once per posted message and passes the result
	 * straight to NotificationManager.notify.
	 */
	public abstract Notification construct(Context context);
}
