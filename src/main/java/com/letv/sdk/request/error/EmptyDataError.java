/*
 * Checked exception with an optional message, one of the failures parseResponse may declare.
 */
package com.letv.sdk.request.error;

public class EmptyDataError extends Exception {

    public EmptyDataError() {
    }

    public EmptyDataError(String message) {
        super(message);
    }
}
