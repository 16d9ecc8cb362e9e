package com.letv.push.callback;

/**
 * Result of a service action: a ResultCode code and its message.
 */
public interface ResultCallback {
    void onResult(String code, String msg);
}
