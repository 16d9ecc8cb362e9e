/*
 * Hosts an ad corner view that lives in a separately loaded plugin package and relays calls to it.
 * Construction loads the plugin class and its resources through the jar loader, aligns those
 * resources with the host application's configuration, builds the plugin view by reflection and
 * adds it to fill this layout. Every later public method passes its call by reflection to the
 * plugin view's method of the same name, and does nothing, or returns null, when that view was
 * never built.
 */
package com.letv.ads.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.letv.ads.client.ADEventListener;
import com.letv.ads.client.IVideoStatusInformer;
import com.letv.ads.utils.LogInfo;
import com.letv.ads.utils.ReflectionUtils;
import com.letv.plugin.pluginloader.application.JarApplication;
import com.letv.plugin.pluginloader.loader.JarClassLoader;
import com.letv.plugin.pluginloader.loader.JarLoader;
import com.letv.plugin.pluginloader.loader.JarResources;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class AdCornerViewProxy extends RelativeLayout {

	private static final String TAG = "AdCornerViewProxy";
	private JarClassLoader mJarClassLoader;
	private JarResources mJarResources;
	/**
	 * Static, so it is shared by every instance and reassigned on each construction.
	 */
	private static Class mLoadClass;
	private RelativeLayout mRemoteView;

	public AdCornerViewProxy(Context context) {
		super(context);
		init(context, null);
	}

	public AdCornerViewProxy(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		try {
			// The class loader and resources come from the same plugin package and package name
			// used for the class lookup below.
			mJarClassLoader = JarLoader.getJarClassLoader(context,
					"Letv_Ads.apk", "com.letv.adsdk");
			mJarResources = JarResources.getResourceByCl(mJarClassLoader,
					context);

			mLoadClass = JarLoader.loadClass(context,
					"Letv_Ads.apk", "com.letv.adsdk",
					"ui.adView.AdCornerView");
			// The plugin class must expose a public constructor taking exactly Context,
			// AttributeSet and Resources, or getConstructor throws and no view is built.
			Constructor constructor = mLoadClass.getConstructor(new Class[] {
					Context.class, AttributeSet.class, Resources.class });
			if (mJarResources != null) {
				// Done before the plugin view is constructed, so the view is created with plugin
				// resources carrying the host's configuration and display metrics.
				updateConfiguration(mJarResources.getResources());
				mRemoteView = (RelativeLayout) constructor.newInstance(context,
						attrs, mJarResources.getResources());
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "Exception e=" + e.toString());
		}

		// Also skipped when mJarResources was null, since the view is then never constructed.
		if (mRemoteView != null) {
			Log.d(TAG, "addView mRemoteView=" + mRemoteView);
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			this.addView(mRemoteView, params);
		}
	}

	// 用宿主应用的配置和显示参数更新插件资源
	private void updateConfiguration(Resources resources) {
		LogInfo.log(TAG, "updateConfiguration resources=" + resources);
		// When there is no application instance or it has no resources, the plugin resources keep
		// their own configuration.
		if (JarApplication.getInstance() != null
				&& JarApplication.getInstance().getResources() != null) {
			Resources res = JarApplication.getInstance().getResources();
			Configuration con = res.getConfiguration();
			LogInfo.log(TAG, "updateConfiguration configuration=" + con);
			DisplayMetrics dm = res.getDisplayMetrics();
			if (resources != null && con != null && dm != null) {
				resources.updateConfiguration(con, dm);
			}
		}
	}

	/**
	 * The listener setters and this call reach the plugin only if construction succeeded, so calls
	 * made earlier are not replayed.
	 */
	public void initParams(Context context, HashMap<String, String> params) {
		LogInfo.log(TAG, "initParams params=" + params + "  mRemoteView="
				+ mRemoteView);
		if (mRemoteView != null) {
			ReflectionUtils.callADVoidMethod(mRemoteView,
					mRemoteView.getClass(), "initParams", new Class[] {
							Context.class, HashMap.class }, context, params);
		}
	}

	public void onStop() {
		if (mRemoteView != null) {
			ReflectionUtils.callADVoidMethod(mRemoteView,
					mRemoteView.getClass(), "onStop", null);
		}
	}

	public void closeAD() {
		if (mRemoteView != null) {
			ReflectionUtils.callADVoidMethod(mRemoteView,
					mRemoteView.getClass(), "closeAD", null);
		}
	}

	public void setAdMaterialLoadListener(
			IAdView.AdMaterialLoadListener adMaterialLoadListener) {
		if (mRemoteView != null) {
			ReflectionUtils.callADVoidMethod(mRemoteView,
					mRemoteView.getClass(), "setAdMaterialLoadListener",
					new Class[] { IAdView.AdMaterialLoadListener.class },
					adMaterialLoadListener);
		}
	}

	public void setADEventListener(ADEventListener adEventListener) {
		if (mRemoteView != null) {
			ReflectionUtils.callADVoidMethod(mRemoteView,
					mRemoteView.getClass(), "setADEventListener", new Class[] { ADEventListener.class },
					adEventListener);
		}
	}

	/**
	 * Null means either that no plugin view exists or whatever the reflective call yields.
	 */
	public IVideoStatusInformer getIVideoStatusInformer() {
		if (mRemoteView != null) {
			return (IVideoStatusInformer) ReflectionUtils.callADObjectMethod(mRemoteView, mRemoteView.getClass(), "getIVideoStatusInformer", null);
		}else {
			return null;
		}
	}
}
