/*
 * Runs an upgrade check on the task pool and delivers the outcome on the main thread. execute
 * stores the pcode and appkey and queues the task. run sends a GET with those and the installed
 * version name, and parses a success answer into UpgradeInfo. It then posts the code and result to
 * the callback unless the task was cancelled.
 */
package com.letv.component.upgrade.core.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.letv.component.core.async.LetvBaseTaskImpl;
import com.letv.component.core.async.TaskCallBack;
import com.letv.component.core.http.bean.LetvDataHull;
import com.letv.component.core.http.impl.LetvHttpClient;
import com.letv.component.core.http.impl.LetvHttpParameter;
import com.letv.component.core.http.parse.LetvMainParser;
import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.utils.UpgradeHttpApi;

import org.json.JSONObject;

/** Asks the upgrade server whether a newer version exists; the callback gets an UpgradeInfo. */
public class HttpUpgradeRequest extends LetvBaseTaskImpl {
    private final Context mContext;
    private final TaskCallBack mCallBack;
    /**
     * Bound to the main looper, so the callback runs on the UI thread whichever pool thread ran
     * the task.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mPcode;
    private String mAppkey;

    public HttpUpgradeRequest(Context context, TaskCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    /** params: pcode, appkey. */
    public void execute(String... params) {
        // Fewer than two params throws ArrayIndexOutOfBoundsException here, before anything is
        // queued.
        mPcode = params[0];
        mAppkey = params[1];
        mThreadPool.addNewTask(this);
    }

    @Override
    public boolean run() {
        Bundle bundle = new Bundle();
        bundle.putString("pcode", mPcode);
        bundle.putString("appkey", mAppkey);
        bundle.putString("version", versionName());
        // 8194 selects GET, per the parameter base class.
        LetvHttpParameter param = new LetvHttpParameter(UpgradeHttpApi.getDomain(), UpgradeHttpApi.UPGRADE_PATH, bundle, 8194);
        LetvDataHull hull = new LetvHttpClient().requestData(param, null, 10000, 10000, false, null, null);
        int code = hull.dataType;
        Object info = null;
        // Only a success code is parsed; any other code passes through with a null result.
        if (code == 0) {
            try {
                info = new UpgradeParser().parse(hull.sourceData);
            } catch (Exception e) {
                // A parse failure becomes code 262 with a null result, so the callback sees a
                // failure even though the request itself succeeded.
                code = 262;
            }
        }
        // Copied into finals so the anonymous Runnable can read them.
        final int resultCode = code;
        final Object result = info;
        // A task cancelled before this point stays silent: the callback is not posted.
        if (!isCancel) {
            mHandler.post(new Runnable() {
                public void run() {
                    mCallBack.callback(resultCode, null, result);
                }
            });
        }
        // Tells the pool whether the task succeeded, e.g. false after a parse failure.
        return code == 0;
    }

    private String versionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    static class UpgradeParser extends LetvMainParser {
        @Override
        public Object parse(String str) {
            try {
                JSONObject json = new JSONObject(str);
                UpgradeInfo info = new UpgradeInfo();
                info.upgrade = getInt(json, "upgrade");
                info.uptype = getInt(json, "uptype");
                info.isSilentInstall = getInt(json, "issilentinstall");
                info.relatedcheck = getInt(json, "relatedcheck");
                info.title = getString(json, "title");
                info.desc = getString(json, "desc");
                info.upurl = getString(json, "upurl");
                info.verName = getString(json, "vername");
                info.fileMd5 = getString(json, "filemd5");
                return info;
            } catch (Exception e) {
                // Rethrown unchecked; run catches it and turns it into the parse failure code.
                throw new RuntimeException(e);
            }
        }
    }
}
