/*
 * Response bean holding a list of ChannelInfo, which stays null until setChannel is called;
 * toString prints it under the key channel.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.List;

public class Channel implements Response {
    List<ChannelInfo> channels;

    public List<ChannelInfo> getChannel() {
        return channels;
    }

    public void setChannel(List<ChannelInfo> channels) {
        this.channels = channels;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "channel=" + channels +
                '}';
    }
}
