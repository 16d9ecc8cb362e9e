// Stand-in for the account SDK's client of the sign-in server (com.pptv.thridapp, not in this tree).
// There is no sign-in server: each request is answered, on the main thread, with a failure.
package com.pptv.thridapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pptv.accountmanager.requestobserver.SNRequestObserver;

import org.json.JSONException;
import org.json.JSONObject;

public class Matrix {

    public static final int OPERATION_QUERY_USERNAME = 1;
    public static final int OPERATION_REGISTER_CODE = 2;
    public static final int OPERATION_REGISTER = 3;
    public static final int OPERATION_LOGIN = 4;
    public static final int OPERATION_USER_BILLING = 5;
    public static final int OPERATION_USER_INFO = 6;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context context, String channelId, int type, boolean debug) {
    }

    public static void doQueryUsernameExist(Context context, String mobile, String product, boolean isNeedImage,
            SNRequestObserver observer) {
        refuse(observer, OPERATION_QUERY_USERNAME);
    }

    public static void doRegisterCode(Context context, String mobile, boolean isNeedImage, SNRequestObserver observer) {
        refuse(observer, OPERATION_REGISTER_CODE);
    }

    public static void doRegister(Context context, String mobile, String password, String authCode, String product,
            boolean isNeedImage, SNRequestObserver observer) {
        refuse(observer, OPERATION_REGISTER);
    }

    public static void doLogin(Context context, String name, String password, String product, boolean isNeedImage,
            SNRequestObserver observer) {
        refuse(observer, OPERATION_LOGIN);
    }

    public static void doUserBilling(Context context, String username, String token, boolean isNeedImage,
            SNRequestObserver observer) {
        refuse(observer, OPERATION_USER_BILLING);
    }

    public static void doUserInfo(Context context, String username, String token, boolean isNeedImage,
            SNRequestObserver observer) {
        refuse(observer, OPERATION_USER_INFO);
    }

    private static void refuse(final SNRequestObserver observer, final int operation) {
        final JSONObject result = new JSONObject();
        try {
            result.put("errorCode", "-1");
            result.put("message", "sign-in server not available");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                observer.dealWithRequestResult(result, operation);
            }
        });
    }
}
