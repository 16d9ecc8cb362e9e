/*
 * Mutable holder with public fields and no accessors. requestType and requestUrl record which
 * request produced it.
 */
package com.letv.push.http.model;

import com.letv.push.http.bean.LetvBaseBean;

/**
 * What one http request gave: dataType 259 parsed, 258 connection failed, 272 no network.
 */
public class LetvDataHull {
    public int dataType;
    public String sourceData;
    public LetvBaseBean dataEntity;
    public int requestType;
    public String requestUrl;
}
