/*
 * Base for parsers that turn response text into an object, keeping an encoding type for
 * subclasses.
 */
package com.letv.component.core.http.parse;

import com.letv.component.core.http.exception.ParseException;

public abstract class LetvBaseParser {
    protected int encodeType;

    public LetvBaseParser(int encodeType) {
        this.encodeType = encodeType;
    }

    public abstract Object parse(String str) throws ParseException;
}
