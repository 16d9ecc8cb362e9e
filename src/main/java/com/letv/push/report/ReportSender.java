/*
 * Keeps one process-wide sender that turns a PvModel or ActionModel into a path plus query string,
 * starting with /pgv/? or /op/?, and hands it to a DomainCheckRequest run on the main thread. Each
 * parameter is appended raw except the payload (py or ap), which is URL-encoded as UTF-8. Every
 * pair, including the last, ends with &. A null model yields a null path, and nothing is posted.
 */
package com.letv.push.report;

import android.content.Context;

import com.letv.push.report.model.ActionModel;
import com.letv.push.report.model.PvModel;
import com.letv.push.report.request.DomainCheckRequest;
import com.letv.push.util.StringUtils;
import com.letv.push.util.ThreadHandlers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 直接发送上报数据实现类.
 *
 */
public class ReportSender {

    /** 数数工具单例对象. */
    private static ReportSender instance;
    
    /** 上下文. */
    private Context appContext;
    
    /**
     * 构造函数.
     *
     * @param context the context
     */
    private ReportSender(Context context) {
        // Only the application context is kept, so the singleton does not hold an Activity. A null
        // context leaves appContext null, and that null is later handed to DomainCheckRequest.
        if (null != context) {
            this.appContext = context.getApplicationContext();
        }
    }
    
    /**
     * 获取数数工具单例对象.
     *
     * @param context the context
     * @return the instance
     */
    public static synchronized ReportSender getInstance(Context context) {
        // The first call's context decides appContext for the life of the process. synchronized
        // keeps two racing first calls from creating two instances.
        if (instance == null) {
            instance = new ReportSender(context);
        }
        return instance;
    }
    
    /**
     * 上报pv数据.
     *
     * @param model the model
     */
    public void sendPvReport(PvModel model) {
        String value = buildPvUrl(model);
        // Posting is skipped when the builder returns null, which happens only for a null model.
        if (!StringUtils.isEmptyOrNull(value)) {
            postRequest(value);
        }
    }
    
    /**
     * 上报action数据.
     *
     * @param model the model
     */
    public void sendActionReport(ActionModel model) {
        String value = buildActionUrl(model);
        if (!StringUtils.isEmptyOrNull(value)) {
            postRequest(value);
        }
    }
    
    /**
     * 构造action数据部分
     *
     * @param actionModel the action model
     * @return the string
     */
    private String buildActionUrl(ActionModel actionModel) {
        StringBuffer buffer = null;
        if (null == actionModel) {
            buffer = null;
        } else {
            buffer = new StringBuffer();
            buffer.append("/op/?");
            buffer.append("ver=").append(actionModel.getVersion()).append("&");
            buffer.append("p1=").append(actionModel.getPart1()).append("&");
            buffer.append("p2=").append(actionModel.getPart2()).append("&");
            buffer.append("p3=").append(actionModel.getPart3()).append("&");
            buffer.append("acode=").append(actionModel.getActionCode()).append("&");
            buffer.append("ilu=").append(actionModel.getLoginUserId()).append("&");
            buffer.append("uid=").append(actionModel.getUserId()).append("&");
            buffer.append("r=").append(actionModel.getResultCode()).append("&");
            buffer.append("uuid=").append(actionModel.getDeviceUuid()).append("&");
            buffer.append("ctime=").append(actionModel.getSource()).append("&");
            buffer.append("app_name=").append(actionModel.getSessionId()).append("&");
            buffer.append("nt=").append(actionModel.getActionName()).append("&");
            buffer.append("auid=").append(actionModel.getAuthUserId()).append("&");
            
            try {
                // Encoding keeps &, = and spaces inside the payload from splitting the query; for
                // example, "msgId=a&pkgName=b" becomes "msgId%3Da%26pkgName%3Db". Java requires
                // UTF-8 support, so the catch is not expected to run; if it did, ap would simply
                // be missing.
                buffer.append("ap=").append(URLEncoder.encode(actionModel.getActionParam(), "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return buffer == null ? null : buffer.toString();
    }

    /**
     * 构造pv数据部分
     *
     * @param model the model
     * @return the string
     */
    private String buildPvUrl(PvModel model) {
        StringBuffer buffer = null;
        if (null == model) {
            buffer = null;
        } else {
            buffer = new StringBuffer();
            buffer.append("/pgv/?");
            buffer.append("ver=").append(model.getVersion()).append("&");
            buffer.append("p1=").append(model.getPart1()).append("&");
            buffer.append("p2=").append(model.getPart2()).append("&");
            buffer.append("p3=").append(model.getPart3()).append("&");
            buffer.append("ilu=").append(model.getLoginUserId()).append("&");
            // ReportBuilder sets refer to an empty string, so this pair goes out as "ref=&".
            buffer.append("ref=").append(model.getRefer()).append("&");
            buffer.append("ct=").append(model.getClickType()).append("&");
            buffer.append("uid=").append(model.getUserId()).append("&");
            buffer.append("r=").append(model.getResultCode()).append("&");
            buffer.append("uuid=").append(model.getDeviceUuid()).append("&");
            buffer.append("app_name=").append(model.getSessionId()).append("&");
            buffer.append("auid=").append(model.getAuthUserId()).append("&");
            
            try {
                buffer.append("py=").append(URLEncoder.encode(model.getPyCode(), "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return buffer == null ? null : buffer.toString();
    }
    
    /**
     * 直接发送post请求.
     *
     * @param value the value
     */
    private void postRequest(final String value) {
        // The request object is created and executed inside a Runnable on the main looper. This
        // method returns at once, even when called from PushReporter's background threads, and the
        // request starts later on the main thread.
        ThreadHandlers.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                DomainCheckRequest request 
                    = new DomainCheckRequest(appContext, null, value);
                request.execute(null, false);
            }
        });
    }
}
