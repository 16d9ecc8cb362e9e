package com.letv.sdk.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.letv.sdk.request.Request.CacheMode;
import com.letv.sdk.request.Request.Priority;
import com.letv.sdk.request.NetworkResponse.CacheStatus;
import com.letv.sdk.request.NetworkResponse.NetworkStatus;
import com.letv.sdk.request.core.BasicNetwork;
import com.letv.sdk.request.base.Network;
import com.letv.sdk.request.base.ResponseDelivery;
import com.letv.sdk.request.cache.NoCache;
import com.letv.sdk.utils.ArrayUtils;
import com.letv.sdk.utils.LogUtils2;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request dispatch queue with a thread pool of dispatchers.
 *
 * Calling {@link #add(Request)} will enqueue the given Request for dispatch,
 * resolving from either cache or network on a worker thread, and then delivering
 * a parsed response on the main thread.
 */
public class RequestQueue {
    /**
     * A simple predicate or filter interface for Requests, for use by
     * {@link RequestQueue#cancel(RequestFilter)}
     */
    public interface RequestFilter {
        public boolean matches(Request<?> request);
    }

    /**
     * 默认的网络请求线程个数
     **/
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    /**
     * 默认的缓存请求线程个数
     **/
    private static final int DEFAULT_CACHE_THREAD_POOL_SIZE = 1;

    /**
     * 请求序列号生成器
     **/
    private AtomicInteger sequenceGenerator = new AtomicInteger();

    /**
     * 当前队列中包含的所有请求
     **/
    private final Set<Request<?>> currentRequests = new HashSet<Request<?>>();

    /**
     * 缓存队列
     **/
    private final PriorityBlockingQueue<Request<?>> cacheQueue = new PriorityBlockingQueue<Request<?>>();

    /**
     * 网络队列
     **/
    private final PriorityBlockingQueue<Request<?>> networkQueue = new PriorityBlockingQueue<Request<?>>();

    /**
     * 高优先级队列
     **/
    private final PriorityBlockingQueue<Request<?>> priorityQueue = new PriorityBlockingQueue<Request<?>>();

    /**
     * 可绕过请求(请求体非空)的队列
     */
    private final PriorityBlockingQueue<Request<?>> bypassQueue = new PriorityBlockingQueue<Request<?>>();

    /**
     * 普通网络调度者
     **/
    private RequestDispatcher[] networkDispatchers;

    /**
     * 普通缓存调度者
     **/
    private CacheDispatcher[] cacheDispatchers;

    /**
     * 可绕过请求调度者
     **/
    private RequestDispatcher bypassDispatcher;

    /**
     * 高优先级调度者
     **/
    private RequestDispatcher priorityDispatcher;

    /**
     * 调度结果返回
     **/
    private final ResponseDelivery responseDelivery;

    /**
     * 普通请求与可绕过请求的网络执行器, null时使用默认实现
     **/
    private final Network networkFetcher;
    private final Network bypassFetcher;

    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     *
     * @param networkFetcher      Network interface for performing HTTP requests
     * @param bypassFetcher       Network interface for performing HTTP requests of bypass request
     * @param networkThreadPoolSize Number of network dispatcher threads to create // 网络请求线程池大小
     * @param cacheThreadPoolSize   Number of cache dispatcher threads to create // 缓存线程池大小
     * @param delivery            A ResponseDelivery interface for posting responses and errors
     */
    public RequestQueue(Network networkFetcher,
                        Network bypassFetcher,
                        int networkThreadPoolSize,
                        int cacheThreadPoolSize,
                        ResponseDelivery delivery) {
        // Dispatcher arrays are only sized here and stay empty until start() fills them; a null
        // Network gives its dispatchers the default stack.
        networkDispatchers = new RequestDispatcher[networkThreadPoolSize];
        cacheDispatchers = new CacheDispatcher[cacheThreadPoolSize];
        this.responseDelivery = delivery;
        this.networkFetcher = networkFetcher;
        this.bypassFetcher = bypassFetcher;
    }

    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     *
     * @param networkFetcher        Network interface for performing HTTP requests
     * @param bypassFetcher         Network interface for performing HTTP requests of bypass request
     * @param networkThreadPoolSize Number of network dispatcher threads to create // 网络请求线程池大小
     * @param cacheThreadPoolSize   Number of cache dispatcher threads to create // 缓存线程池大小
     */
    public RequestQueue(Network networkFetcher,
                        Network bypassFetcher,
                        int networkThreadPoolSize,
                        int cacheThreadPoolSize) {
        this(networkFetcher, bypassFetcher, networkThreadPoolSize, cacheThreadPoolSize, new HandlerResponseDelivery(new Handler(Looper.getMainLooper())));
    }

    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     *
     * @param networkFetcher  Network interface for performing HTTP requests
     * @param bypassFetcher   Network interface for performing HTTP requests of BypassRequest
     */
    public RequestQueue(Network networkFetcher, Network bypassFetcher) {
        this(networkFetcher, bypassFetcher, DEFAULT_NETWORK_THREAD_POOL_SIZE, DEFAULT_CACHE_THREAD_POOL_SIZE);
    }

    /**
     * 启动队列请求
     */
    public void start() {
        // Quitting any dispatchers left from an earlier start() keeps repeated calls from piling
        // up threads that poll the same queues.
        stop();
        // 缓存处理
        int i = 0;
        for (i = 0; i < cacheDispatchers.length; i++) {
            CacheDispatcher nwd = new CacheDispatcher(cacheQueue, networkQueue, responseDelivery);
            cacheDispatchers[i] = nwd;
            nwd.start();
        }

        // 普通请求
        for (i = 0; i < networkDispatchers.length; i++) {
            // Network dispatchers take from networkQueue and are handed cacheQueue as well; cache
            // dispatchers in turn forward to networkQueue, so the two pools feed each other.
            RequestDispatcher networkDispatcher = new RequestDispatcher(networkQueue, cacheQueue, networkFetcher, false, responseDelivery);
            networkDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }

        // 高优先级处理
        priorityDispatcher = new RequestDispatcher(priorityQueue, cacheQueue, networkFetcher, false, responseDelivery, true);
        priorityDispatcher.start();

        // 可绕过处理
        bypassDispatcher = new RequestDispatcher(bypassQueue, cacheQueue, bypassFetcher, true, responseDelivery);
        bypassDispatcher.start();
    }

    /**
     * 停止队列请求
     */
    public void stop() {
        // 缓存线程停止
        for (int i = 0; i < cacheDispatchers.length; i++) {
            // Before the first start() every slot is null, so stop() is a no-op then.
            if (cacheDispatchers[i] != null) {
                cacheDispatchers[i].quit();
            }
        }

        // 网络请求线程停止
        for (int i = 0; i < networkDispatchers.length; i++) {
            if (networkDispatchers[i] != null) {
                networkDispatchers[i].quit();
            }
        }

        // 高优先级处理结束
        if (priorityDispatcher != null) {
            priorityDispatcher.quit();
        }

        // 可绕过处理结束
        if (bypassDispatcher != null) {
            bypassDispatcher.quit();
        }
    }

    /**
     * Adds a Request to the dispatch queue, either a cache or a network queue,
     * and sets the request's sequence number.
     */
    public Request<?> add(Request<?> request) {

        // startTime is set before queueing, so the time measured later includes the wait in the
        // queue.
        request.startTime = System.currentTimeMillis();
        
        // Only requests that skip the cache are marked as added here.
        if (!request.shouldCache()) {
            request.markAdded();
        }

        // 关联请求所属的队列
        request.setRequestQueue(this);

        // 将请求加入队列中，此过程线程同步
        synchronized (currentRequests) {
            // currentRequests is shared with cancel(), remove() and clear(), which may run on
            // other threads, so every access locks on it.
            currentRequests.add(request);
        }

        // 为请求设置序列号
        request.setSequence(nextSequence());

        // 添加到相应的队列处理
        if (hasBody(request)) {
            // A request with a body always bypasses the cache: its mode is forced to NETWORK_ONLY
            // with a NoCache, whatever the caller set.
            request.setCacheMode(CacheMode.NETWORK_ONLY);
            request.setCache(new NoCache());
            bypassQueue.add(request);
        } else if (request.cacheMode == CacheMode.NETWORK_ONLY
                || request.cacheMode == CacheMode.NETWORK_THEN_CACHE) {
            // Only network-first modes are split by priority; cache-first requests go to
            // cacheQueue whatever their priority.
            if (request.getPriority() == Priority.HIGH
                    || request.getPriority() == Priority.IMMEDIATE) {
                priorityQueue.add(request);
            } else {
                networkQueue.add(request);
            }
        } else {
            cacheQueue.add(request);
        }

        if (request.isDebugEnabled()) {
            LogUtils2.log("request_time", request.getTag() + " 添加进队列!");
        }

        return request;
    }

    /**
     * 在当前线程中执行请求处理,带请求体的请求使用NoCache
     * @param request 要执行的请求
     * @return 处理结果,未得到结果或请求已取消时返回IGNORE状态的结果
     */
    public <T> Response<T> executeSync(Request<T> request) {

        // 将请求加入队列中，此过程线程同步
        synchronized (currentRequests) {
            // The request is tracked here so cancel() can reach it, and removed once it has run.
            currentRequests.add(request);
        }

        request.startTime = System.currentTimeMillis();

        Response<T> response = null;
        RequestExecutor<T> reqExecutor = null;
        // 添加到相应的队列处理
        if (hasBody(request)) {
            request.setCacheMode(CacheMode.NETWORK_ONLY);
            request.setCache(new NoCache());
            // Each synchronous call builds a new executor on the calling thread, so it must not be
            // called on the main thread. The body path uses the bypass network, else HttpUrlStack;
            // the bodiless network path uses the network, else UrlConnectionStack.
            reqExecutor = new RequestExecutor<T>(responseDelivery,
                    bypassFetcher != null ? bypassFetcher : new BasicNetwork(new HttpUrlStack()), true);
            response = reqExecutor.process(request);
        } else if (request.cacheMode == CacheMode.NETWORK_ONLY
                || request.cacheMode == CacheMode.NETWORK_THEN_CACHE) {
            reqExecutor = new RequestExecutor<T>(responseDelivery,
                    networkFetcher != null ? networkFetcher : new BasicNetwork(new UrlConnectionStack()), true);
            response = reqExecutor.process(request);
        } else {
            CacheDispatcher2<T> cacheDispatcher = new CacheDispatcher2<T>(responseDelivery, true);
            response = cacheDispatcher.dispatch(request);
        }

        // A null result or a cancel during execution gives an IGNORE response instead of null, so
        // callers never have to check for null. Network time is recorded only for results that are
        // kept.
        if(response == null || request.isCanceled())
            response = new Response<T>(null, request.cacheEntry, NetworkStatus.IGNORE, CacheStatus.IGNORE, "");
        else
            request.setNetworkTimeMs(System.currentTimeMillis() - request.startTime);

        remove(request);
        return response;
    }

    private boolean hasBody(Request<?> request) {
        // An empty body counts as no body, the same as a null one.
        return !ArrayUtils.isEmpty(request.getBody());
    }

    private int nextSequence() {
        // Sequence numbers start at 1 and go up by one per add(); only add() assigns them, not
        // executeSync().
        return sequenceGenerator.incrementAndGet();
    }

    public void cancel(RequestFilter filter) {
        synchronized (currentRequests) {
            for (Request<?> request : currentRequests) {
                // A null filter cancels every tracked request; cancelAll() relies on this.
                if (filter == null) {
                    request.cancel();
                } else if (filter.matches(request)) {
                    request.cancel();
                }
            }
        }
    }

    public void cancelByTag(final String tag) {
        // A null or empty tag cancels nothing, so it cannot be used to cancel everything by
        // accident.
        if (!TextUtils.isEmpty(tag)) {
            cancel(new RequestFilter() {
                @Override
                public boolean matches(Request<?> request) {
                    // Two null tags count as equal, but a null tag never reaches this point.
                    return TextUtils.equals(request.getTag(), tag);
                }
            });
        }
    }

    /**
     * Cancels all current requests and clears them from this queue.
     */
    public void cancelAll() {
        // Cancelling first and clearing afterwards ensures every tracked request is cancelled
        // before the set forgets it. The two steps take the lock separately, so a request added
        // between them is cleared without being cancelled.
        cancel(null);
        clear();
    }

    public void remove(Request<?> req) {
        synchronized (currentRequests) {
            currentRequests.remove(req);
        }
    }

    public void clear() {
        synchronized (currentRequests) {
            currentRequests.clear();
        }
    }
}
