/*
 * Handles the login result. On errorCode "0" it reads the token, the optional profile and the VIP
 * flag from the "result" object. It then writes user kind, type, name and token into the static
 * BipHelper fields before passing the raw result to the AccountListener.
 */
package com.zalnera.account;

import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.utils.LogUtils;
import com.pptv.accountmanager.requestobserver.SNRequestObserver;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginObserver implements SNRequestObserver
{
    final Account account;
    private final String userName;
    private final AccountListener listener;

    LoginObserver(Account account, String userName, AccountListener listener)
    {
        this.account = account;
        this.userName = userName;
        this.listener = listener;
    }

    // 请求结果回调，数据都在JSONObject
    @Override
    public final void dealWithRequestResult(JSONObject result, int operationType)
    {
        LogUtils.error("dealWithRequestResult: operationType="+operationType+", result="+result);
        if (null != result)
        {
            String localToken = "";
            String localUsername = "";
            String localUsertype = "";
            // These defaults hold when the request fails: kind "0" with empty type, name and
            // token. A failed login therefore overwrites any earlier BipHelper values with them.
            String localUserKind = "0";

            boolean requestResult = result.optString("errorCode").equals("0");
            if (requestResult)
            {
                String nickName = "";
                String faceUrl = "";

                try
                {
                    JSONObject jo = result.getJSONObject("result");
                    if (null == jo)
                    {
                        LogUtils.error("result.getJSONObject(\"result\") return null");
                        // This early return also skips the BipHelper update and the listener call.
                        return;
                    }

                    if (jo.has("userprofile"))
                    {
                        JSONObject jop = jo.getJSONObject("userprofile");
                        nickName = jop.optString("nickname");
                        faceUrl = jop.optString("facepic");
                        LogUtils.error(
                                "nickname="+nickName+", facepic="+faceUrl);
                    }

                    localUserKind = "1";// 非会员
                    localUsertype = "0";
                    // The name comes from the login call, not from the response.
                    localUsername = this.userName;
                    localToken = jo.optString("token");

                    // org.json's getJSONObject throws JSONException when "vipinfo" is missing. The
                    // catch then keeps the non-member kind "1", the name and the token already set
                    // above.
                    JSONObject vip_jo = jo.getJSONObject("vipinfo");
                    if ((null != vip_jo) && (vip_jo.optString("isvalid").equals("1")))
                    {
                        localUserKind = "2";// 会员
                        localUsertype = "1";
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    LogUtils.error("dealWithRequestResult Exception: "+e.toString());
                }
            }

            BipHelper.s_userKind = localUserKind;
            BipHelper.s_userType = localUsertype;
            BipHelper.s_userName = localUsername;
            BipHelper.s_userToken = localToken;

            // The listener runs after BipHelper is updated, so it can read the new values. A null
            // result reaches neither.
            this.listener.onResponse(result, operationType);
        }
    }
}
