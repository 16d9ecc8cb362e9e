/*
 * Logs the user-info query result and forwards it unchanged, with its operation type, to the
 * AccountListener.
 */
package com.zalnera.account;

import com.zalnera.videoplayer.utils.LogUtils;
import com.pptv.accountmanager.requestobserver.SNRequestObserver;

import org.json.JSONObject;

final class UserInfoObserver implements SNRequestObserver
{
    final Account account;
    private final AccountListener listener;

    UserInfoObserver(Account account, AccountListener listener)
    {
        this.account = account;
        this.listener = listener;
    }

    // 请求结果回调，数据都在JSONObject
    @Override
    public final void dealWithRequestResult(JSONObject result, int operationType)
    {
        LogUtils.error("dealWithRequestResult: " +result);
        // Unlike login, this stores nothing in BipHelper; the listener receives the raw JSON,
        // including null.
        this.listener.onResponse(result, operationType);
    }
}
