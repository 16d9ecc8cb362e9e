/*
 * Asks the live cloud for an upload token with an uploadInit command, then hands the job and token
 * to the upload manager. One shared instance holds the application context, so it does not keep an
 * activity alive. The header sends the time the last uploadInit took, read from SPManager, and the
 * request gets this call's start time. The upload starts only on success with a parsed token; a
 * failed request or an empty answer only reaches the log, and the job is left unstarted with no
 * callback.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.ui.request.UploadInitRequeset;
import com.letv.upload.http.bean.TokenBean;
import com.letv.upload.impl.UploadJob;
import com.letv.upload.impl.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gets the upload token of a cover picture from the live cloud and starts its upload.
 */
public class UploadFactory {
    private static UploadFactory sInstance;
    private final Context mContext;

    private UploadFactory(Context context) {
        // The application context is stored so the long-lived singleton does not keep a screen in
        // memory.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot build two instances; the context of the first call is the
     * one that is kept.
     */
    public static synchronized UploadFactory getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UploadFactory(context);
        }
        return sInstance;
    }

    public void initUploadToken(final UploadJob job) {
        Map<String, String> data = new HashMap<String, String>();
        // The job's vid is sent as the roomId of the command.
        data.put("roomId", String.valueOf(job.getVid()));
        CmdBody body = new CmdBody();
        body.cmd = "uploadInit";
        body.data = data;
        List<CmdBody> bodies = new ArrayList<CmdBody>();
        bodies.add(body);
        final long startTime = System.currentTimeMillis();
        // Kept final so that the success listener can use this same request's parser on the
        // answer.
        final UploadInitRequeset request = new UploadInitRequeset(mContext, startTime);
        // The body list holds one command; the null second argument leaves that slot of execute
        // empty.
        request.execute(new CmdData(bodies, new CmdHeader(mContext, SPManager.getTimeCost(mContext, "uploadInit"))), null,
                new LetvCallback.OnLetvSuccessListener() {
                    @Override
                    public void onSuccess(Object response) {
                        TokenBean token = (TokenBean) request.parser(response);
                        // A token that does not parse is dropped quietly, and the job never
                        // starts.
                        if (token != null) {
                            UploadManager.getInstance(mContext).startJob(job, token);
                        }
                    }
                }, new LetvCallback.OnLetvErrorListener() {
                    @Override
                    public void onError(HttpException exception) {
                        // Errors are only logged; callers get no signal, so the job waits until
                        // initUploadToken is called again.
                        DebugLog.logErr("UploadFactory", exception.getMessage());
                    }
                });
    }
}
