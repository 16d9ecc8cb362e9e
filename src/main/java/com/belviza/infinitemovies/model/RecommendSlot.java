/*
 * Adds nothing to RecommendBase; it exists as a separate type with its own serialVersionUID.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class RecommendSlot extends RecommendBase implements Response {

	private static final long serialVersionUID = 51240879036690387L;
	
}
