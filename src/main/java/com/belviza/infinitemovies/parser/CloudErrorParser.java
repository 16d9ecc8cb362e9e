/*
 * Binds the cloud error report's answer to a CloudErrorBean through GsonParser, adding nothing of
 * its own.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.CloudErrorBean;

/**
 * The answer to a cloud error report.
 */
public class CloudErrorParser extends GsonParser<CloudErrorBean> {

    public CloudErrorParser() {
        super(CloudErrorBean.class);
    }
}
