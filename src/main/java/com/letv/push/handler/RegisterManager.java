/*
 * Holds the SDK's registration request and replays it when connectivity returns or the push
 * connection reports state 1. register stores the task, info and callback and runs it at once.
 * onNetworkChanged re-registers when the network type changes away from 0 while the state is 1.
 * The connection listener queues a retry 5 s later on the main looper, and retries run only while
 * the network is available. The singleton is built once, from the first context passed in.
 */
package com.letv.push.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.letv.push.callback.ConnectionListener;
import com.letv.push.callback.RegisterCallback;
import com.letv.push.constant.ResultCode;
import com.letv.push.log.Logger;
import com.letv.push.model.RegisterInfo;
import com.letv.push.util.NetworkUtils;
import com.letv.push.util.NetworkUtils.NetworkChangeListener;

public class RegisterManager implements NetworkChangeListener {
    
    /** 单例 **/
    private static RegisterManager instance;
    
    /** 注册信息对象 **/
    private RegisterInfo registerInfo;
    
    /** 注册回调对象 **/
    private RegisterCallback registerCallback;
    
    /** 注册任务 **/
    private PushHandlerImpl registerTask;
    
    /** 注册重试处理器 **/
    private RetryHandler retryHandler;
    
    /** 注册重试次数**/
    private int retryCount = 0;
    
    /** 最大重试次数 **/
    private static final int MAX_RETRY_COUNT = 3;
    
    /** 连接状态变化时的重试时间间隔,5s**/
    private static final long RETRY_DELAY_MS = 5000;
    
    /** 重试消息号**/
    private static final int MSG_RETRY = 1;
    
    /**
     * Last seen network type, compared in onNetworkChanged to detect a transition.
     */
    private int networkType = 0;
    
    private Context context;
    
    private RegisterManager(Context context) {
        if (context != null) {
            this.context = context;
            NetworkUtils.init(this.context);
            networkType = NetworkUtils.getNetworkType(context);
            NetworkUtils.setNetworkChangeListener(this);
            retryHandler = new RetryHandler(Looper.getMainLooper());
            PushManager.getInstance(context).setConnectionListener(new ConnectionChangeListener());
        }
    }
    
    /**
     * 获取RegisterManager对象
     */
    public static RegisterManager getInstance(Context context) {
        // The first caller's context builds the instance; contexts passed on later calls are
        // ignored.
        if (instance == null) {
            synchronized (RegisterManager.class) {
                if (instance == null) {
                    instance = new RegisterManager(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * 功能描述：注册SDK
     */
    public void register(PushHandlerImpl task, RegisterInfo registerInfo, RegisterCallback registerCallback) {
        // Replaces any earlier request, so retries always use the latest task, info and callback.
        this.registerInfo = registerInfo;
        this.registerCallback = registerCallback;
        this.registerTask = task;
        retryCount = 0;
        doRegister();
    }
    
    /**
     * 功能描述：执行注册
     *
     */
    private void doRegister() {
        // With no callback nothing runs. A null info reports DO_ACTION_PARAM_ERROR with a null
        // message.
        if (this.registerCallback != null) {
            if (this.registerInfo == null) {
                this.registerCallback.onResult(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), null);
            } else {
                registerTask.register(this.registerInfo, this.registerCallback);
            }
        }
    }
    
    @Override
    public void onNetworkChanged() {
        if (this.context != null) 
        {
            // The previous type is kept so the new one can be stored before deciding. For example,
            // 0 to a nonzero type with state 1 re-registers at once, while a change between two
            // nonzero types does nothing.
            int limit = networkType;
            networkType = NetworkUtils.getNetworkType(this.context);

            if (networkType != limit)
            {
                /**
                 * disconnect->connected状态下重连
                 */
                if (limit == 0)
                {   
                    if(PushManager.getInstance(context).getState() ==  1)
                    {
                        Logger.getInstance().info("RegisterManager,onNetworkChanged retry");
                        doRegister();
                    }
                }
            }
        }
    }
    
    private class ConnectionChangeListener implements ConnectionListener {
        @Override
        public void onConnectionChanged() {
            switch (PushManager.getInstance(context).getState()) {
                case 1:
                    scheduleRetry(RETRY_DELAY_MS);
                    break;
                default:
                    break;
            }
        }
    }
    
    private void scheduleRetry(long delay) {
        // Drops any pending retry first, so several state changes within 5 s collapse into one
        // attempt 5 s after the last change.
        retryHandler.removeMessages(MSG_RETRY);
        retryHandler.sendEmptyMessageDelayed(MSG_RETRY, delay);
    }
    
    private class RetryHandler extends Handler {
        
        public RetryHandler(Looper mainLooper) {
            super(mainLooper);
        }
        
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Runs on the main thread. Each attempt that registers uses one of the three
                // allowed, while an unavailable network neither registers nor uses up a count.
                case MSG_RETRY:
                    Logger.getInstance().info("retry register push sdk start : retry count = " + retryCount + " , max retry limit = " + MAX_RETRY_COUNT + " , isNetAvailable = " + NetworkUtils.isNetAvailable(context));
                    // retryCount is reset by register(), so at most 3 retries run per
                    // registration.
                    if (NetworkUtils.isNetAvailable(context)) // retry max limit: 3 times
                    {
                        if(retryCount < MAX_RETRY_COUNT)
                        {
                            /** 执行注册 **/
                            doRegister();
                            retryCount++;
                        }
                    }
                    break;
            }
        }
    }
}
