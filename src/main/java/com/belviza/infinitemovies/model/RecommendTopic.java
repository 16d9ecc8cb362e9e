/*
 * A RecommendBase subtype with no members of its own apart from the serialVersionUID.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class RecommendTopic extends RecommendBase implements Response {

	private static final long serialVersionUID = 3465142337436563855L;
	
}
