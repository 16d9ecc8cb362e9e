/*
 * Response wrapping one list of Episode objects; the getter hands back the stored list itself, so
 * changes made to it show in this bean.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

import java.util.ArrayList;

public class EpisodeListBean implements Response {

    private static final long serialVersionUID = 1L;

    private ArrayList<Episode> mEpisodes;

    public ArrayList<Episode> getmEpisodes() {
        return mEpisodes;
    }

    public void setmEpisodes(ArrayList<Episode> mEpisodes) {
        this.mEpisodes = mEpisodes;
    }

}
