/*
 * Parses the login response for an external app into a LoginUserInfo, posting to
 * UIConstants.getBaseUrl. After taking the first non-null entry of "results", it reads "data". An
 * "error" string there is stored alone; otherwise the fields of the nested "bean" object are
 * copied. Unlike the other parsers, a missing "data" or "bean" still returns an empty
 * LoginUserInfo; only a null input or a thrown exception gives null.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.bean.LoginUserInfo;
import com.ixdeto.sdk.ui.util.UIConstants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外部APP登录
 */
public class ExternalAppLoginRequest extends LetvCmdPostRequest {

    @Override
    public String getUrl() {
        return UIConstants.getBaseUrl();
    }

    @Override
    public Object parser(Object value) {
        if (null == value) return null;

        JSONObject re1, result;
        JSONArray results;
        JSONObject data, datas;
        LoginUserInfo mResult;

        try {
            // Created before parsing so the no-data and no-bean paths can return it empty.
            mResult = new LoginUserInfo();

            re1 = new JSONObject((String) value);
            if (null == re1) {
                return null;
            }
            results = re1.has("results") ? re1.getJSONArray("results") : null;
            result = null;
            if (null != results) {
                for (int axisIdx = 0; axisIdx < results.length(); axisIdx++) {
                    result = (JSONObject) results.get(axisIdx);
                    if (null != result) {
                        break;
                    }
                }
            }

            // A missing "results" leaves result null, so this has call throws and the method
            // returns null rather than an empty user.
            data = result.has("data") ? result.getJSONObject("data") : null;
            // 无data时返回空的用户信息
            if (null != data) {
                // An error response skips the bean entirely, so the returned object carries the
                // error and no user fields.
                if (data.has("error")) {
                    String error = data.getString("error");
                    mResult.setError(error);
                } else {
                    datas = data.has("bean") ? data.getJSONObject("bean") : null;
                    if (null != datas) {
                        if (datas.has("uid")) {
                            mResult.setUid(datas.getString("uid"));
                        }

                        if (datas.has("nickname")) {
                            mResult.setNickName(datas.getString("nickname"));
                        }

                        if (datas.has("picture")) {
                            mResult.setPicture(datas.getString("picture"));
                        }

                        if (datas.has("email")) {
                            mResult.setEmail(datas.getString("email"));
                        }

                        if (datas.has("mobile")) {
                            mResult.setMobile(datas.getString("mobile"));
                        }

                        if (datas.has("username")) {
                            mResult.setUserName(datas.getString("username"));
                        }

                        // role and status are read as ints; a non-numeric value throws and
                        // discards the whole user, including fields already set.
                        if (datas.has("role")) {
                            mResult.setRole(datas.getInt("role"));
                        }

                        if (datas.has("status")) {
                            mResult.setStatus(datas.getInt("status"));
                        }
                    }
                }
            }

        } catch (Exception e) {
            DebugLog.logErr("GetLiveCloseInfoRequest", e.getMessage());
            return null;
        }
        return mResult;
    }


}
