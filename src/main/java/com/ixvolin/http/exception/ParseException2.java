/*
 * A checked exception that holds only an optional detail message.
 */
package com.ixvolin.http.exception;

public class ParseException2 extends Exception {

    public ParseException2() {
    }

    public ParseException2(String message) {
        super(message);
    }
}
