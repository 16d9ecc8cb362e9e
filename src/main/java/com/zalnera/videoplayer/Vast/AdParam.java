/*
 * Immutable pair set once in the constructor. AdService takes the vvid from it for its request
 * query.
 */
package com.zalnera.videoplayer.Vast;

/** Which ads to ask for (the ad position id) and for which playback (its vvid). */
public class AdParam {

    private final String adId;
    private final String vvid;

    public AdParam(String adId, String vvid) {
        this.adId = adId;
        this.vvid = vvid;
    }

    public String getAdId() {
        return adId;
    }

    public String getVvid() {
        return vvid;
    }
}
