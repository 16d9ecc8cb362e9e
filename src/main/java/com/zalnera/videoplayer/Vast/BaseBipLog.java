/*
 * Base of the ad logs. Each setter stores one field under a short key in an insertion-ordered map.
 * Subclasses add their own keys and name their kind through getType.
 */
package com.zalnera.videoplayer.Vast;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A log about ads: who (ad user id, vvid), on what (platform, system and app version, maker,
 * area) and where (the ad position); the kinds add what happened.
 */
public abstract class BaseBipLog {

    /**
     * LinkedHashMap keeps keys in the order they were first set, and getValues returns them in
     * that order. Setting a key again replaces its value but keeps its place.
     */
    protected final Map<String, String> values = new LinkedHashMap<>();

    public void setAdUid(String adUid) {
        values.put("aduid", adUid);
    }

    public void setVvid(String vvid) {
        values.put("vvid", vvid);
    }

    public void setPlatform(String platform) {
        values.put("plt", platform);
    }

    public void setPositionId(String positionId) {
        values.put("posid", positionId);
    }

    public void setOsv(String osv) {
        values.put("osv", osv);
    }

    public void setVer(String ver) {
        values.put("ver", ver);
    }

    public void setMake(String make) {
        values.put("make", make);
    }

    public void setAreaCode(String areaCode) {
        values.put("area", areaCode);
    }

    /** The kind of the log. */
    public abstract String getType();

    /**
     * Returns the live map, not a copy, so the caller's changes show in the log.
     */
    public Map<String, String> getValues() {
        return values;
    }
}
