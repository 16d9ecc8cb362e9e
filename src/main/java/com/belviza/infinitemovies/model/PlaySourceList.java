/*
 * Holds a list of play sources that starts as an empty ArrayList, so the getter returns non-null
 * unless setPlaySrcList is given null.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;
import java.util.List;

public class PlaySourceList implements  Response {

    private static final long serialVersionUID = 2111486008205656012L;
    private List<PlaySource> playSrcList = new ArrayList<PlaySource>();

    public List<PlaySource> getPlaySrcList() {
        return playSrcList;
    }

    public void setPlaySrcList(List<PlaySource> playSrc) {
        this.playSrcList = playSrc;
    }
}
