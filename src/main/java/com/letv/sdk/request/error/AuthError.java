/*
 * Checked exception with an optional message, one of the failures parseResponse may declare.
 */
package com.letv.sdk.request.error;

public class AuthError extends Exception {

    public AuthError() {
    }

    public AuthError(String message) {
        super(message);
    }
}
