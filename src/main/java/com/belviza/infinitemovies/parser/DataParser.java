/*
 * Binds the channel list answer to a Channel bean through GsonParser, with no extra steps.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.Channel;

/**
 * The channel list (loadChannels).
 */
public class DataParser extends GsonParser<Channel> {

    public DataParser() {
        super(Channel.class);
    }
}
