/*
 * Immutable pair of a destination url and the body posted there. The constructor sets both once,
 * checks neither for null, and they are only read afterwards.
 */
package com.zalnera.dac.logclient;

/** Where a log goes and the body that is posted there. */
public class PostResult {

    private final String url;
    private final String postData;

    public PostResult(String url, String postData) {
        this.url = url;
        this.postData = postData;
    }

    public String getUrl() {
        return url;
    }

    public String getPostData() {
        return postData;
    }
}
