/*
 * Handles tasks a thread pool refuses by logging them; the task is neither run nor rethrown as an
 * exception.
 */
package com.belviza.infinitemovies.utils;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class LoggingRejectedHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        LogUtil.logError(DeviceUtils2.newStreamAction, "reject thread " + r.toString() + " is rejected");
    }

}
