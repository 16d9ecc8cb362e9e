package com.letv.push.callback;

/**
 * Result of a push SDK call: a ResultCode code and the value it returns, or null.
 */
public interface RegisterCallback {
    void onResult(String code, Object result);
}
