/*
 * Empty base type that the response payload models here extend.
 */
package com.letv.push.http.model;

public abstract class LetvHttpBaseModel {
}
