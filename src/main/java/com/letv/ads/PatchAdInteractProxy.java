/*
 * Wraps a PatchAdInteract object created from the Letv_Ads.apk plugin and reaches its methods only
 * by reflection, as AdSDKManagerProxy does. The constructor loads the class and stores a new
 * instance in the static realSubject, so each construction replaces the object that every proxy
 * uses. Each method checks that realSubject is non-null before invoking the plugin method of the
 * same name.
 */
package com.letv.ads;

import android.content.Context;
import android.text.TextUtils;

import com.letv.ads.bean.AdGoods;
import com.letv.ads.client.ADClientFunction;
import com.letv.ads.client.PatchAdEventListener;
import com.letv.ads.utils.LogInfo;
import com.letv.ads.utils.ReflectionUtils;
import com.letv.plugin.pluginloader.loader.JarLoader;

import java.util.HashMap;

public class PatchAdInteractProxy {
    /**
     * Static, so it is shared across all instances of this proxy. The constructor assigns it only
     * when the class load succeeds, and otherwise keeps any earlier value.
     */
    private static Object realSubject;

    private static final String TAG = "PatchAdInteractProxy";

    public PatchAdInteractProxy(Context context) {

        Class realClass = JarLoader.loadClass(context, "Letv_Ads.apk", "com.letv.adsdk", "PatchAdInteract");
        if (realClass != null) {
            // Instantiates the plugin class through the plugin loader, passing null constructor
            // types and arguments.
            realSubject = JarLoader.newInstance(realClass, null, null);
        }

    }

    public synchronized void setADClientFunction(ADClientFunction adClientFunction) {
        if (realSubject != null) {
            ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setADClientFunction", new Class[] { ADClientFunction.class }, adClientFunction);
        }
    }

    public synchronized void setAdParameter(Context context, HashMap<String, String> adParameter) {
        if (realSubject != null) {
            ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setAdParameter", new Class[] { Context.class, HashMap.class }, context, adParameter);
        }

    }

    public synchronized PatchAdEventListener getPatchAdEventListener() {
        LogInfo.log(TAG, "getPatchAdEventListener ");
        if (realSubject != null) {
            return (PatchAdEventListener) ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "getPatchAdEventListener", null);
        } else {
            return null;
        }
    }

    /**
     * 获取投票结果
     *
     * @param code
     *            格式为a,b;1,2 a,b为信息的真实code,1,2为第几组的第几项
     * @param id
     *            提交投票结果编号
     * @param groupId
     * @return
     */
    public synchronized AdGoods getVotesResult(String code, String id, String groupId) {
        LogInfo.log(TAG, "getVotesResult ");
        // A null or empty code returns null without reaching the plugin; for example, code ""
        // yields null even when realSubject is loaded.
        if (!TextUtils.isEmpty(code) && realSubject != null) {
            return (AdGoods) ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "getVotesResult", new Class[] { String.class, String.class, String.class }, code, id, groupId);
        } else {
            return null;
        }

    }

}
