/*
 * Declares no members beyond its serialVersionUID; all data and behavior come from RecommendBase.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class RecommendTag extends RecommendBase implements Response {

	private static final long serialVersionUID = -6809477236978494341L;

}
