package com.letv.push.http.model;

/**
 * 注销
 *
 */
public class UnRegisterResponse extends LetvHttpBaseModel {

}
