/*
 * An unchecked exception with a message, so callers need not declare it.
 */
package com.letv.sdk.exception;

public class LetvSdkException extends RuntimeException {

    public LetvSdkException(String message) {
        super(message);
    }
}
