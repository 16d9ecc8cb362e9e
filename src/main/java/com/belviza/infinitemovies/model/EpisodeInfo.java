/*
 * A response bean for an episode's cloud id, global vid, name and order, filled through setters
 * only.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class EpisodeInfo implements Response {
    private String cloud_id;
    private String global_vid;
    private String name;
    private String porder;

    public void setCloud_id(String cloud_id) {
        this.cloud_id = cloud_id;
    }

    public void setGlobal_vid(String global_vid) {
        this.global_vid = global_vid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPorder(String porder) {
        this.porder = porder;
    }
}
