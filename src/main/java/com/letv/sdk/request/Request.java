/*
 * Holds everything about one call: url, method, body, headers, timeouts, cache mode and cache,
 * parser, listener and bookkeeping flags. Subclasses implement dispatch, syncFetch and
 * parseResponse. parseResponse fills networkEntity or localEntity, which getResult and the
 * listener callbacks read. Setters return this so calls can be chained. setSequence and
 * setRequestQueue supply the ordering number and the owning queue, and compareTo uses them to sort
 * by priority, then by sequence.
 */
package com.letv.sdk.request;

import com.letv.sdk.config.Config;
import com.letv.sdk.entity.RequestRecord;
import com.letv.sdk.parser.RawParser;
import com.letv.sdk.request.NetworkResponse.CacheStatus;
import com.letv.sdk.request.NetworkResponse.NetworkStatus;
import com.letv.sdk.request.NetworkResponse.ResponseSource;
import com.letv.sdk.request.base.ResponseCache;
import com.letv.sdk.request.cache.NoCache;
import com.letv.sdk.request.error.AuthError;
import com.letv.sdk.request.error.EmptyDataError;
import com.letv.sdk.request.error.NetworkError;
import com.letv.sdk.request.error.NoConnectionError;
import com.letv.sdk.request.error.ParseError;
import com.letv.sdk.request.error.ServerError;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to the player cloud: its url, how it uses the cache, and the result its parser made.
 * RequestQueue runs it; the listener hears the outcome on the main thread.
 */
public abstract class Request<T> implements Comparable<Request<?>> {

    public enum CacheMode {
        NETWORK_ONLY, NETWORK_THEN_CACHE, CACHE_ONLY, CACHE_THEN_NETROWK, CACHE_FAIL_THEN_NETWORK
    }

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public enum Method {
        GET, POST
    }

    /** Told the outcome on the main thread. */
    public interface OnResultListener<T> {
        public void onNetworkResponse(Request<T> request, T result, NetworkStatus status);

        public void onCacheResponse(Request<T> request, T result, CacheStatus status);
    }

    public interface RetryPolicy {
        /** Whether to try once more. */
        public boolean retry();
    }

    public interface Filter<T> {
        /** Whether the result may go into the cache. */
        public boolean accept(T result);
    }

    /**
     * With the default NETWORK_ONLY, shouldCache stays false until another mode is set.
     */
    public CacheMode cacheMode = CacheMode.NETWORK_ONLY;
    public Object cacheEntry;
    public Method method = Method.GET;
    public Map<String, String> headers = new HashMap<String, String>();
    /**
     * Config.timeoutSeconds is scaled to milliseconds and cast to int; for example, 15 gives
     * 15000.
     */
    public int connectTimeout = (int) (Config.timeoutSeconds * 1000);
    public int readTimeout = (int) (Config.timeoutSeconds * 1000);
    public long startTime;
    /**
     * record and info are one object, so a write through either name is seen through both.
     */
    public final RequestRecord record = new RequestRecord();
    /** The same record, by the name the cache side uses. */
    public final RequestRecord info = record;

    protected RawParser<T> parser;
    /**
     * networkEntity holds the result from the network and localEntity the one from the cache or
     * setEntry; getResult prefers networkEntity.
     */
    protected T networkEntity;
    protected T localEntity;

    private String url;
    private String tag;
    private byte[] body;
    private Priority priority = Priority.NORMAL;
    /**
     * Starts as NoCache, so a lookup finds nothing until setCache is called.
     */
    private ResponseCache<?> cache = new NoCache();
    private RetryPolicy retryPolicy;
    private Filter<T> filter;
    private OnResultListener<T> listener;
    private RequestQueue requestQueue;
    private int sequence;
    private boolean retryEnabled;
    private boolean retried;
    /**
     * volatile because cancel may be called from a different thread than the one running the
     * request.
     */
    private volatile boolean canceled;
    private boolean responseReady;
    private boolean timeout;
    private String errorTag;
    private long networkTime;
    private long totalTime;

    public abstract Request<T> dispatch();

    public abstract Response<T> syncFetch();

    protected abstract void parseResponse(NetworkResponse response, ResponseSource source)
            throws AuthError, ServerError, EmptyDataError, NoConnectionError, NetworkError, ParseError;

    /**
     * Forwards to parseResponse; parse below does exactly the same, so both names reach one step.
     */
    public void parseNetworkResponse(NetworkResponse response, ResponseSource source)
            throws AuthError, ServerError, EmptyDataError, NoConnectionError, NetworkError, ParseError {
        parseResponse(response, source);
    }

    public void parse(NetworkResponse response, ResponseSource source)
            throws AuthError, ServerError, EmptyDataError, NoConnectionError, NetworkError, ParseError {
        parseResponse(response, source);
    }

    public Request<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Request<T> setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public Request<T> setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * Fixed form encoding for the body; a subclass that sends another kind of body overrides this.
     */
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public Request<T> setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public Priority getPriority() {
        return priority;
    }

    public Request<T> setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    public Request<T> setCache(ResponseCache<?> cache) {
        this.cache = cache;
        return this;
    }

    public ResponseCache<?> getCache() {
        return cache;
    }

    public Request<T> setParser(RawParser<T> parser) {
        this.parser = parser;
        return this;
    }

    public boolean hasCustomParser() {
        return parser != null;
    }

    public Request<T> setListener(OnResultListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public Filter<T> getFilter() {
        return filter;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public boolean hasRetry() {
        return retryEnabled;
    }

    public boolean isRetry() {
        return retried;
    }

    public void retry() {
        // Marked before queueing again, so isRetry and getFlagState already see it on the second
        // run.
        retried = true;
        start();
    }

    /** Queues the request again, as its cache mode now says. */
    public void start() {
        if (requestQueue != null) {
            requestQueue.add(this);
        } else {
            // Without a queue, the subclass's own dispatch runs the request directly.
            dispatch();
        }
    }

    public T getResult() {
        // A network result wins over a cached one, so a fresh answer replaces a cached answer that
        // was shown earlier.
        return networkEntity != null ? networkEntity : localEntity;
    }

    @SuppressWarnings("unchecked")
    public void setEntry(Object entry) {
        cacheEntry = entry;
        // The cast to T is unchecked, so an entry of another type fails only where the result is
        // used.
        localEntity = (T) entry;
    }

    public boolean preCheck() {
        // A null or empty url fails the check.
        return url != null && url.length() > 0;
    }

    public boolean shouldCache() {
        return cacheMode != CacheMode.NETWORK_ONLY;
    }

    public boolean shouldSaveCache() {
        // Always false here; subclasses that cache override this together with saveCache.
        return false;
    }

    public void saveCache() {
    }

    public void onNetworkResult(NetworkStatus status) {
        if (listener != null) {
            // Any status other than SUCCESS delivers a null result, even when an entity was
            // parsed.
            listener.onNetworkResponse(this, status == NetworkStatus.SUCCESS ? networkEntity : null, status);
        }
    }

    public void onCacheResult(CacheStatus status) {
        if (listener != null) {
            listener.onCacheResponse(this, status == CacheStatus.SUCCESS ? localEntity : null, status);
        }
    }

    public void cancel() {
        // Only sets the flag; running work has to poll isCanceled to stop.
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void finish() {
        // A request with no queue has nothing to remove.
        if (requestQueue != null) {
            requestQueue.remove(this);
        }
    }

    public void setRequestQueue(RequestQueue queue) {
        this.requestQueue = queue;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void markAdded() {
        record.set(0, url);
    }

    public void markResponseReady() {
        responseReady = true;
    }

    public void markTimeout() {
        timeout = true;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public boolean hasErrorTag() {
        return errorTag != null;
    }

    public String getErrorTag() {
        return errorTag;
    }

    public String getFailMessage() {
        return record.errorMessage;
    }

    public Object getExtra() {
        return record.extra;
    }

    public int getCacheState() {
        // 1 once markResponseReady has run, otherwise 0.
        return responseReady ? 1 : 0;
    }

    public int getFlagState() {
        // Bit 0 is set for retried and bit 1 for timeout; for example, a retried request that
        // timed out gives 1 | 2 = 3.
        return (retried ? 1 : 0) | (timeout ? 2 : 0);
    }

    public boolean isCompressed() {
        return false;
    }

    public void setNetworkTime(long time) {
        networkTime = time;
    }

    public void setNetworkTimeMs(long time) {
        // Writes the same field as setNetworkTime.
        networkTime = time;
    }

    public void setTotalTime(long time) {
        totalTime = time;
    }

    public boolean isTimeLogEnabled() {
        return Config.isDebug();
    }

    public boolean shouldLogTime() {
        return isTimeLogEnabled();
    }

    public boolean isDebugEnabled() {
        return Config.isDebug();
    }

    public boolean isAlbumLogEnabled() {
        return true;
    }

    /** Higher priority first, then in the order added. */
    @Override
    public int compareTo(Request<?> other) {
        // other minus this, so the higher ordinal sorts first. For example, this IMMEDIATE (3)
        // against LOW (0) gives 0 - 3 = -3, placing this first. Equal priorities fall back to the
        // lower sequence first, which keeps the order in which requests were added.
        int diff = other.priority.ordinal() - priority.ordinal();
        return diff != 0 ? diff : sequence - other.sequence;
    }
}
