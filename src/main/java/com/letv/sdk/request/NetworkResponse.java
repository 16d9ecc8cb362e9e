/*
 * Carries either raw text or an already parsed cache entry, together with the source it came from.
 * The enums name the outcomes that listeners are told for each source.
 */
package com.letv.sdk.request;

import android.text.TextUtils;

/** What a request got from the network or the cache: the raw text, or a cached entry. */
public class NetworkResponse {

    public enum ResponseSource {
        NETWORK, CACHE
    }

    public enum NetworkStatus {
        SUCCESS, IGNORE, PRE_FAIL, NETWORK_NOT_AVAILABLE, NETWORK_ERROR, RESULT_ERROR, RESULT_NOT_UPDATE, UNKONW
    }

    public enum CacheStatus {
        SUCCESS, IGNORE, ERROR
    }

    public final ResponseSource source;
    public final String data;
    public final Object entry;
    public final boolean valid;

    public NetworkResponse(ResponseSource source) {
        this(null, null, source);
    }

    /**
     * A bare null argument makes this overload and the Object one ambiguous, so callers must cast
     * null to pick one.
     */
    public NetworkResponse(String data, ResponseSource source) {
        this(data, null, source);
    }

    public NetworkResponse(Object entry, ResponseSource source) {
        this(null, entry, source);
    }

    private NetworkResponse(String data, Object entry, ResponseSource source) {
        this.data = data;
        this.entry = entry;
        this.source = source;
        // Valid needs non-empty text or a non-null entry. For example, new NetworkResponse("",
        // NETWORK) is not valid, and the source-only constructor never gives a valid response.
        this.valid = !TextUtils.isEmpty(data) || entry != null;
    }
}
