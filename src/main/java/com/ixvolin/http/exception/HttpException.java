/*
 * A checked exception carrying an optional message and nothing more.
 */
package com.ixvolin.http.exception;

public class HttpException extends Exception {

    public HttpException() {
    }

    public HttpException(String message) {
        super(message);
    }
}
