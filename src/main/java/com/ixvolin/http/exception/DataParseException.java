/*
 * Checked exception holding only an optional detail message, nothing else.
 */
package com.ixvolin.http.exception;

public class DataParseException extends Exception {

    public DataParseException() {
    }

    public DataParseException(String message) {
        super(message);
    }
}
