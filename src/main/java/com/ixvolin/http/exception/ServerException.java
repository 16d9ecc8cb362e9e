/*
 * Checked exception carrying an optional message and no other data.
 */
package com.ixvolin.http.exception;

public class ServerException extends Exception {

    public ServerException() {
    }

    public ServerException(String message) {
        super(message);
    }
}
