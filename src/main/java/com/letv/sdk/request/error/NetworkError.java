/*
 * Checked exception with an optional message, one of the failures parseResponse may declare.
 */
package com.letv.sdk.request.error;

public class NetworkError extends Exception {

    public NetworkError() {
    }

    public NetworkError(String message) {
        super(message);
    }
}
