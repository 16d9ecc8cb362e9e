/*
 * Forwards ad SDK calls to an object of the class AdSDKManager, loaded at runtime from the
 * Letv_Ads.apk plugin and called only by reflection. getInstance(Context) must run before anything
 * else: its first call loads the plugin jars, resolves the class and stores the plugin's own
 * singleton in the static realSubject. Every other method looks up a plugin method by name and
 * parameter types and invokes it on that shared object. When realSubject is null, void calls do
 * nothing, object calls return null and isShowAd returns false.
 */
package com.letv.ads;

import android.content.Context;

import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.ADClickListener;
import com.letv.ads.client.ADEventListener;
import com.letv.ads.client.IAdServiceListener;
import com.letv.ads.utils.LogInfo;
import com.letv.ads.utils.ReflectionUtils;
import com.letv.plugin.pluginloader.loader.JarLoader;
import com.letv.plugin.pluginloader.loader.JarResources;
import com.letv.plugin.pluginloader.util.JarUtil;

import java.util.HashMap;
import java.util.Map;

public class AdSDKManagerProxy {

	/**
	 * Plugin-side AdSDKManager instance, shared by the whole process and set only inside
	 * getInstance; a null value turns every forwarding method into a no-op.
	 */
	private static Object realSubject;
	public static final String P1 = "0";

	public static final String P2 = "00";
	public static final String P3 = "01";
	/**
	 * Guarded by the lock on the singleton. It is set before the load is attempted, so the plugin
	 * load runs at most once even if it leaves realSubject null.
	 */
	private static boolean hasInitJar = false;

	/**
	 * Holder idiom: the JVM creates the instance on first use of this class, and class
	 * initialization is thread-safe without extra locking.
	 */
	private static class SingletonHolder {
		private static final AdSDKManagerProxy instance = new AdSDKManagerProxy();
	}

	private static final String TAG = "AdSDKManagerProxy";

	public static AdSDKManagerProxy getInstance(Context context) {
		LogInfo.log(TAG, " getInstance hasInitJar=" + hasInitJar + "  context=" + context);
		if (SingletonHolder.instance != null) {
			// Locks the same monitor as the synchronized instance methods, so a forwarding call
			// made from another thread waits until loading has finished.
			synchronized (SingletonHolder.instance) {
				if (!hasInitJar) {
					hasInitJar = true;
					LogInfo.log(TAG,"before initJars");
					JarUtil.initJars(context, "");
					
					LogInfo.log(TAG,"after initJars");
					
					// Resolves the class by plugin file name, package and simple class name
					// through the plugin loader rather than the app's own class loader.
					Class realClass = JarLoader.loadClass(context, "Letv_Ads.apk", "com.letv.adsdk", "AdSDKManager");
					// A null receiver invokes the static getInstance(Context) of the plugin class,
					// which returns the object all later calls are routed to.
					realSubject = ReflectionUtils.callADObjectMethod(null, realClass, "getInstance", new Class[] { Context.class }, context);
					
					// Builds a resource bundle from the plugin's class loader and the host
					// context.
					JarResources jres = JarResources.getResourceByCl(JarLoader.getJarClassLoader(context, "Letv_Ads.apk", "com.letv.adsdk"), context);
					LogInfo.log(TAG,"getInstance realClass="+realClass+"  realSubject="+realSubject+"  jres="+jres);
				}

			}
		}

		return SingletonHolder.instance;
	}

	public synchronized void initAd(android.content.Context context, java.util.HashMap<String, String> adParameter) {
		if (realSubject != null) {
			// The Class array must match the plugin method's declared parameter types exactly,
			// because the method is looked up by this signature.
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "initAd", new Class[] { Context.class, HashMap.class }, context, adParameter);
		}

	}

	public synchronized com.letv.ads.bean.AdInfo getAD(android.content.Context context, java.util.HashMap<String, String> adParameter) {
		if (realSubject != null) {
			return (com.letv.ads.bean.AdInfo) ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "getAD", new Class[] { Context.class, HashMap.class }, context, adParameter);
		} else {
			return null;
		}

	}

	public synchronized boolean isShowAd() {
		LogInfo.log(TAG, "isShowAd");
		if (realSubject != null) {
			// A null parameter-type array selects the no-argument isShowAd, and the boxed result
			// is unboxed by the cast.
			return (Boolean) ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "isShowAd", null);
		} else {
			return false;
		}

	}

	public synchronized void setShowAd(boolean showAd) {
		LogInfo.log(TAG, "setShowAd showAd=" + showAd);
		if (realSubject != null) {
			// Uses boolean.class rather than Boolean.class so that the lookup matches a primitive
			// boolean parameter.
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setShowAd", new Class[] { boolean.class }, showAd);
		}
	}

	public synchronized void setIsVip(boolean isVip) {
		LogInfo.log(TAG, "setIsVip isVip=" + isVip);
		if (realSubject != null) {
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setIsVip", new Class[] { boolean.class }, isVip);
		}

	}

	public synchronized void setShowOfflineAd(boolean showOfflineAd) {
		LogInfo.log(TAG, "setShowOfflineAd showOfflineAd=" + showOfflineAd);
		if (realSubject != null) {
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setShowOfflineAd", new Class[] { boolean.class }, showOfflineAd);
		}
		
	}

	public synchronized void setADClickListener(com.letv.ads.client.ADClickListener adClickListener) {
		LogInfo.log(TAG, "setADClickListener adClickListener=" + adClickListener);
		if (realSubject != null) {
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setADClickListener", new Class[] { ADClickListener.class }, adClickListener);
		}

	}

	public synchronized void downLoadOfflineAdMaterial(Context context, HashMap<String, String> adParameter) {
		LogInfo.log(TAG, "getOfflineCachedVideoAd ");
		if (realSubject != null) {
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "downLoadOfflineAdMaterial", new Class[] { Context.class, HashMap.class }, context, adParameter);
		}
	}

	public synchronized void setAdTipsMessage(Map<String, String> tipsTitle, Map<String, String> tipsDetail) {
		LogInfo.log(TAG, "setAdTipsMessage ");
		if (realSubject != null) {
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setAdTipsMessage", new Class[] { Map.class, Map.class }, tipsTitle, tipsDetail);
		}

	}

	public synchronized ADEventListener getAdEventListener() {
		LogInfo.log(TAG, "getAdEventListener ");
		if (realSubject != null) {
			return (ADEventListener) ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "getAdEventListener", null);
		} else {
			return null;
		}

	}

	public synchronized void setIAdServiceListener(IAdServiceListener iAdServiceListener) {
		LogInfo.log(TAG, "setIAdServiceListener ");
		if (realSubject != null) {
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setIAdServiceListener", new Class[] { IAdServiceListener.class }, iAdServiceListener);
		}

	}

	public synchronized void setADEventListener(ADEventListener adEventListener) {
		if (realSubject != null) {
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setADEventListener", new Class[] { ADEventListener.class }, adEventListener);
		}
	}

	public synchronized AdInfo playStartAndGetData(HashMap<String, String> params) {
		if (realSubject != null) {
			return (AdInfo) ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "playStartAndGetData", new Class[] { HashMap.class }, params);
		} else {
			return null;
		}
	}

	public synchronized void msgNotification(int type, String value) {
		LogInfo.log(TAG, "msgNotification type:" + type + ",value:" + value);
		if (realSubject != null) {
			// int.class matches a primitive int parameter, and the int type is boxed only to pass
			// through the varargs call.
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "msgNotification", new Class[] { int.class, String.class }, type, value);
		}
	}

	/**
	 * 获取正确的广告点击跳转地址
	 *
	 * @param adMime
	 * @return
	 */
	public synchronized String getClickThroughCombine(AdElementMime adMime) {
		if (realSubject != null) {
			// Returns null both when the plugin is not loaded and when the plugin itself returns
			// null.
			return (String) ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "getClickThroughCombine", new Class[] { AdElementMime.class, }, adMime);
		}
		return null;
	}

}
