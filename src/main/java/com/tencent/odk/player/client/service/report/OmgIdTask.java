/*
 * Copies the omg id and omg biz id from AppInfo into OdkManager's volatile fields. It runs once
 * inside InitTask, and again whenever getOmgId finds the id empty.
 */
package com.tencent.odk.player.client.service.report;

import android.text.TextUtils;

import com.tencent.odk.player.client.repository.AppInfo;
import com.tencent.odk.player.client.service.error.ErrorReporter;
import com.tencent.odk.player.client.util.PlayerLog;

class OmgIdTask implements Runnable {

    final OdkManager manager;

    OmgIdTask(OdkManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            String omgId = AppInfo.getOmgId(OdkManager.appContext);
            String omgBizId = AppInfo.getOmgBizId(OdkManager.appContext);

            // Empty results never overwrite stored ids, and the biz id is taken only together with
            // a non-empty omg id.
            if (!TextUtils.isEmpty(omgId)) {
                manager.omgId = omgId;

                if (!TextUtils.isEmpty(omgBizId)) {
                    manager.omgBizId = omgBizId;
                }
            }

        } catch (Exception e) {
            ErrorReporter.reportError(OdkManager.appContext, e, 8001,
                    "get local omgid " + e.toString());
            PlayerLog.error("get omgid", e);
        }
    }
}
