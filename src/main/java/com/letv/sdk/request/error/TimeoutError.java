/*
 * Checked exception that always carries a message; performRequest in BasicNetwork declares it.
 */
package com.letv.sdk.request.error;

public class TimeoutError extends Exception {

    public TimeoutError(String message) {
        super(message);
    }
}
