/*
 * Checked exception a parser throws when text cannot become an object.
 */
package com.letv.component.core.http.exception;

public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
