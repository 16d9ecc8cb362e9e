/*
 * Lists the log destinations, each with a base URL, a key whose bytes are mixed into encoded data,
 * and a kind. Base URLs end in '?' so encoded data can follow directly. ZalneraVAS carries a %s
 * that the request fills from its URL arguments.
 */
package com.zalnera.dac.logclient;

import java.io.UnsupportedEncodingException;

public enum DataLogSource {
    AndroidApp("http://ios.datalog.example/1.html?", "LOG_KEY_APP", DataLogSourceKind.Normal),

    AndroidOTT("http://ios.cp61.ott.partner-tv.example/1.html?", "LOG_KEY_APP", DataLogSourceKind.Normal),

    AndroidShortVideoApp("http://1000tv.datalog.example/1.html?", "LOG_KEY_SHORT_VIDEO", DataLogSourceKind.Normal),

    ZalneraVAS("http://vas.data.videosite.example/%s/1.html?", "LOG_KEY_VAS", DataLogSourceKind.Normal),

    Box("http://ox.data.videosite.example/1.html?", "LOG_KEY_BOX", DataLogSourceKind.Normal),

    LivePlatform("http://pl.data.videosite.example/1.html?", "LOG_KEY_LIVE_PLATFORM", DataLogSourceKind.Normal),

    CloudPlay("http://cloudplay.data.videosite.example/1.html?", "LOG_KEY_CLOUD_PLAY", DataLogSourceKind.Normal),

    ATN_AndroidApp("http://app.bi.operator-net.example/1.html?", "LOG_KEY_ATN", DataLogSourceKind.Normal),

    UserAction("http://action.data.videosite.example/event/1.html?", "LOG_KEY_USER_ACTION", DataLogSourceKind.Normal),

    ;

    private final String baseUrl;

    private final String key;

    /**
     * Computed once in the constructor, so each encoding call reuses the same bytes.
     */
    private final byte[] keyBytes;

    private final DataLogSourceKind kind;

    DataLogSource(String baseUrl, String key, DataLogSourceKind kind) {
        this.baseUrl = baseUrl;

        this.kind = kind;

        this.key = key;
        byte[] keyBytes;
        try {
            // ISO-8859-1 maps each char up to U+00FF to one byte, so the array has one entry per
            // key character. The default charset is used only if this one is unsupported.
            keyBytes = key.getBytes("ISO-8859-1"); /* 足够用来做byte array */
        } catch (UnsupportedEncodingException e) {
            keyBytes = key.getBytes();
        }
        this.keyBytes = keyBytes;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final String getKey() {
        return key;
    }

    /**
     * Returns the stored array itself, so a caller that writes to it changes the key for every
     * later request of this source.
     */
    public final byte[] getKeyBytes() {
        return keyBytes;
    }

    public final DataLogSourceKind getKind() {
        return kind;
    }

    public final boolean isSourceKindNormal() {
        return kind == DataLogSourceKind.Normal;
    }

    /**
     * Every constant listed here is Normal, so this returns false for all of them.
     */
    public final boolean isSourceKindRealtimeOnline() {
        return kind == DataLogSourceKind.RealtimeOnline;
    }
}
