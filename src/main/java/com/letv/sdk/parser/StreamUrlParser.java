/*
 * Turns one stream's JSON into a StreamAddress, or null when the stream can't be used: it is
 * absent, has no mainUrl, or is paid and has no token. Both flags are fixed at construction, so
 * one instance serves every stream of a video.
 */
package com.letv.sdk.parser;

import com.letv.sdk.entity.VideoSource.StreamAddress;

import org.json.JSONObject;

/** Reads one stream's addresses; a paid video's stream needs its token, a DRM stream is marked so. */
public class StreamUrlParser {
    private final boolean needPay;
    private final boolean drm;

    public StreamUrlParser(boolean needPay) {
        this(needPay, false);
    }

    public StreamUrlParser(boolean needPay, boolean drm) {
        this.needPay = needPay;
        this.drm = drm;
    }

    /** null when the stream is absent or has no main url, or is paid and has no token. */
    public StreamAddress parseStream(JSONObject json) {
        // The "" default makes a missing mainUrl empty, so it counts the same as an absent stream.
        if (json == null || json.optString("mainUrl", "").length() == 0) {
            return null;
        }
        StreamAddress address = new StreamAddress();
        address.mainUrl = json.optString("mainUrl");
        // The backup urls and the token stay null when missing, not empty, so later code can test
        // them for null.
        address.backUrl0 = json.optString("backUrl0", null);
        address.backUrl1 = json.optString("backUrl1", null);
        address.backUrl2 = json.optString("backUrl2", null);
        address.token = json.optString("token", null);
        // A missing filesize reads as 0.
        address.fileSize = json.optLong("filesize");
        address.definition = json.optString("definition", null);
        // A DRM stream's format is always "drm", whatever the JSON says.
        address.format = drm ? "drm" : json.optString("format", null);
        // Checked after the fields are filled. A video that needs no payment keeps a null token,
        // and an empty token string is not null, so it passes.
        if (needPay && address.token == null) {
            return null;
        }
        return address;
    }
}
