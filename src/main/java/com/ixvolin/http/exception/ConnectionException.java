/*
 * A checked exception with an optional message and no other state.
 */
package com.ixvolin.http.exception;

public class ConnectionException extends Exception {

    public ConnectionException() {
    }

    public ConnectionException(String message) {
        super(message);
    }
}
