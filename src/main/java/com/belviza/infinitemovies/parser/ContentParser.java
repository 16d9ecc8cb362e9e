/*
 * Binds the general push answer to a ContentInfo through GsonParser's field-name matching, with no
 * extra steps.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.ContentInfo;

/**
 * The general push content (loadGeneralPush).
 */
public class ContentParser extends GsonParser<ContentInfo> {

    public ContentParser() {
        super(ContentInfo.class);
    }
}
