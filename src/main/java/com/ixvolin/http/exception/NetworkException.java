/*
 * Checked exception with just an optional message and no fields.
 */
package com.ixvolin.http.exception;

public class NetworkException extends Exception {

    public NetworkException() {
    }

    public NetworkException(String message) {
        super(message);
    }
}
