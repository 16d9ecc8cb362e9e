/*
 * Plain checked exception with an optional message, kept separate so catch blocks can tell it
 * apart.
 */
package com.letv.sdk.request.error;

public class RetryError extends Exception {

    public RetryError() {
    }

    public RetryError(String message) {
        super(message);
    }
}
