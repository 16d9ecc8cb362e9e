/*
 * Response type that adds only a serialization id to what RecommendBase provides.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class VideoItemBean extends RecommendBase implements Response {

    private static final long serialVersionUID = 4947432018706609022L;

}
