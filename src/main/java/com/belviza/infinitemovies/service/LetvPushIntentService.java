/*
 * Handles callbacks from the push SDK's base intent service and reports each delivered message
 * through PushReporter twice, once as arrived and once as a page view. Both reports carry the
 * device and app parameters from AppInfoUtil and the package name. Transparent messages are
 * identified by their payload string, and notifications by each model's message id.
 */
package com.belviza.infinitemovies.service;

import android.content.Context;

import com.belviza.infinitemovies.utils.AppInfoUtil;
import com.letv.push.model.PushNotificationModel;
import com.letv.push.report.PushReporter;
import com.letv.push.service.LetvPushBaseIntentService;

import java.util.List;

public class LetvPushIntentService extends LetvPushBaseIntentService {

    public LetvPushIntentService(){
        super("LetvPushIntentService");
    }


    @Override
    protected void onTypeMessage(Context context, String serviceType,
            String transmitMessage) {
        // The transmitted message text itself fills the slot where the notification path passes a
        // message id.
        PushReporter.reportArrived(context,transmitMessage, "", AppInfoUtil.getReportDeviceParam(context),AppInfoUtil.getReportAppParam(),getPackageName());
        PushReporter.reportPv(context,transmitMessage, "", AppInfoUtil.getReportDeviceParam(context),AppInfoUtil.getReportAppParam(),getPackageName());
    }

    @Override
    protected void onNotifications(Context context,
            List<PushNotificationModel> models, boolean isBackground) {
        // A null model list is ignored, and otherwise every model in the list gets the same pair
        // of reports.
        if(models!=null){
            for(PushNotificationModel mode:models){
                // Style 0 and every other style are reported with identical calls.
                if(mode.getStyle() == 0 ){
                        PushReporter.reportArrived(context,mode.getMsgId(), "", AppInfoUtil.getReportDeviceParam(context),AppInfoUtil.getReportAppParam(),getPackageName());
                        PushReporter.reportPv(context,mode.getMsgId(), "", AppInfoUtil.getReportDeviceParam(context),AppInfoUtil.getReportAppParam(),getPackageName());
                }else{
                    PushReporter.reportArrived(context,mode.getMsgId(), "", AppInfoUtil.getReportDeviceParam(context),AppInfoUtil.getReportAppParam(),getPackageName());
                    PushReporter.reportPv(context,mode.getMsgId(), "", AppInfoUtil.getReportDeviceParam(context),AppInfoUtil.getReportAppParam(),getPackageName());
                }
            }
        }
    }
    
    /**
     * A single-method callback that delivers a string result.
     */
    public interface ResultCallback {
        public void onResult(String result);
    }

}
