/*
 * One-method callback through which async tasks hand back a result.
 */
package com.letv.component.core.async;

/** Result of an async task: code 0 is success, t the result (null for none). */
public interface TaskCallBack {

    public void callback(int code, String msg, Object t);
}
