/*
 * A response bean for a group of live channels, with an identifier, a name and the list of
 * LiveChannel entries.
 */
package com.belviza.infinitemovies.model;

import java.util.ArrayList;
import com.ixvolin.http.bean.Response;

public class LiveInfo implements Response {
    private String cheineseName;
    private String identifier;
    /**
     * Null until setmChannels is called, and the getter returns the same list object, so callers
     * check for null before iterating.
     */
    private ArrayList<LiveChannel> mChannels;

    public String getCheineseName() {
        return cheineseName;
    }

    public void setCheineseName(String cheineseName) {
        this.cheineseName = cheineseName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setmChannels(ArrayList<LiveChannel> mChannels) {
        this.mChannels = mChannels;
    }


    public ArrayList<LiveChannel> getmChannels() {
        return mChannels;
    }
}
