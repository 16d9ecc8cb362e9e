/*
 * Refreshes the user-limit data held by a UserLimitController when the stored last query time is
 * negative or older than UserLimitController.UPDATE_INTERVAL. The request runs on the thread
 * executing this task, and its result is written straight into the controller's userLimit field.
 */
package com.valsaro.player.config;

import com.valsaro.player.protocol.UserLimitRequest;
import com.valsaro.player.tools.Logger;

class UserLimitUpdater implements Runnable {

    final UserLimitController controller;

    UserLimitUpdater(UserLimitController controller){
        this.controller = controller;
    }

    @Override
    public void run() {
        long lastQuernyTime = PreferencesUtil.getInstance().getLastUserLimitQueryTime();
        if (lastQuernyTime < 0
                || System.currentTimeMillis() - lastQuernyTime > UserLimitController.UPDATE_INTERVAL) {
            /* 当用户限制数据过期时，重新更新 */
            Logger.debug("UserLimitController", "updateUserLimit request");
            UserLimitRequest userLimitRequest = new UserLimitRequest(
                    controller.context);
            controller.userLimit = userLimitRequest.sendRequest();
            // userLimit is replaced even by null, but the query time is saved only for a non-null
            // result with a positive area code, so otherwise the next run asks again.
            if (controller.userLimit != null) {
                if (controller.userLimit.getAreacode() > 0) {
                    Logger.debug("UserLimitController",
                            "userLimit.getAreacode()="
                                    + controller.userLimit.getAreacode());
                    PreferencesUtil.getInstance()
                            .setLastUserLimitQueryTime(System.currentTimeMillis());
                }
            }
        }
    }

}
