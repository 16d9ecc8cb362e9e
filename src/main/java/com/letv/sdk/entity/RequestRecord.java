/*
 * Mutable record of one request's outcome.
 */
package com.letv.sdk.entity;

/** What happened to one request: url, http status and time, the answer and the result code. */
public class RequestRecord implements BaseEntity {
    /** 0 url, 1 http status, 2 network time in ms. */
    private final String[] times = new String[] { "", "", "" };
    public int code;
    public int statusCode;
    public String date;
    public String sourceData;
    public String errorMessage;
    public String data;
    public Object extra;
    public int cacheState;
    public int flagState;

    public void set(int index, String value) {
        times[index] = value;
    }

    /**
     * Returns the live array, so writes through it change the record; set accepts only indexes 0
     * to 2.
     */
    public String[] getTimes() {
        return times;
    }
}
