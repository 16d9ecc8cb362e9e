/*
 * Checked exception that RawParser.parse throws for rejected text or any failure while parsing.
 */
package com.letv.sdk.request.error;

public class ParseError extends Exception {

    public ParseError() {
    }

    public ParseError(String message) {
        super(message);
    }
}
