/*
 * An empty response type that declares no fields or methods of its own.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class ContentInfo implements Response {
}
