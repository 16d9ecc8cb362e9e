/*
 * Mutable result holder filled by the HTTP client and read by callers.
 */
package com.letv.component.core.http.bean;

/** What a request gave: the raw text, the parsed object and a type code (0 when fine). */
public class LetvDataHull {
    public int dataType;
    public String sourceData;
    public Object dataEntity;
}
