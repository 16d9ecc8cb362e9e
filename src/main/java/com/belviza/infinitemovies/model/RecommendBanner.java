/*
 * Adds nothing to RecommendBase; it is a distinct type with its own serialVersionUID.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class RecommendBanner extends RecommendBase implements Response {

	private static final long serialVersionUID = 1600415368181307280L;

}
