/*
 * Runs on its own thread, taking requests one at a time from the network queue and running each
 * through a fresh RequestExecutor, which delivers outcomes through the shared ResponseDelivery
 * instead of returning them. After the network pass, any request whose cache mode is
 * NETWORK_THEN_CACHE is put on the cache queue, whatever the network outcome was. The loop ends
 * only when quit() has set the flag and interrupted the thread; other interrupts and runtime
 * failures are absorbed.
 */
package com.letv.sdk.request;

import android.os.Process;

import com.letv.sdk.request.core.BasicNetwork;
import com.letv.sdk.request.base.Network;
import com.letv.sdk.request.base.ResponseDelivery;
import com.letv.sdk.utils.LogUtils2;

import java.util.concurrent.BlockingQueue;

/**
 * 请求队列分发器
 *
 */
public class RequestDispatcher extends Thread {

    /**
     * 网络请求队列
     */
    private final BlockingQueue<Request<?>> networkQueue;

    /**
     * 缓存请求队列
     */
    private final BlockingQueue<Request<?>> cacheQueue;

    /**
     * 网络执行器
     */
    private final Network network;

    /**
     * 结果分发器
     */
    private final ResponseDelivery cache;

    /**
     * 是否终止分发器工作
     */
    private volatile boolean quit = false;

    /**
     * Selects foreground rather than background thread priority in run and adds one log line per
     * request; the shorter constructor passes false.
     */
    private final boolean highPriority;

    public RequestDispatcher(
            BlockingQueue<Request<?>> networkQueue, BlockingQueue<Request<?>> cacheQueue, Network networkFetcher,
            boolean isHttpUrlStack, ResponseDelivery cache, boolean highPriority) {
        this.networkQueue = networkQueue;
        this.cacheQueue = cacheQueue;
        // The queue's network is used when it has one; otherwise a false flag selects
        // UrlConnectionStack and a true flag selects HttpUrlStack.
        if (networkFetcher != null) {
            network = networkFetcher;
        } else if (!isHttpUrlStack) {
            network = new BasicNetwork(new UrlConnectionStack());
        } else {
            network = new BasicNetwork(new HttpUrlStack());
        }
        this.cache = cache;
        this.highPriority = highPriority;
    }

    public RequestDispatcher(
            BlockingQueue<Request<?>> networkQueue, BlockingQueue<Request<?>> cacheQueue, Network networkFetcher,
            boolean isHttpUrlStack, ResponseDelivery cache) {
        this(networkQueue, cacheQueue, networkFetcher, isHttpUrlStack, cache, false);
    }

    /**
     * 外界可以调用退出当前线程
     */
    public void quit() {
        // The flag must be set before the interrupt: run returns only if quit is already true when
        // take() throws, and an interrupt arriving without it is swallowed.
        quit = true;
        this.interrupt();
    }

    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    @Override
    public void run() {
        // Set inside run so the priority applies to this dispatcher thread, not to the thread that
        // constructed it.
        if (highPriority) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
        } else {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
        while (true) {
            try {
                Request<?> req = networkQueue.take();

                if (req.isTimeLogEnabled()) {
                    LogUtils2.log("request_time", req.getTag() + " 网络请求开始!");
                }
                if (highPriority) {
                    LogUtils2.log("zhuqiao", "高优先级队列请求:" + req.getUrl());
                }

                // returnResult is false, so process returns null and the outcome is handled by
                // retry or the delivery callbacks.
                RequestExecutor executor = new RequestExecutor(cache, network, false);
                executor.process(req);

                // put waits for space if the cache queue is bounded; an interrupt there is handled
                // the same way as one during take().
                if (req.cacheMode == Request.CacheMode.NETWORK_THEN_CACHE) {
                    cacheQueue.put(req);
                }
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (quit) {
                    return;
                }
                continue;
            } catch (RuntimeException e) {
                // A failure in one request must not stop the dispatcher from serving the rest.
                continue;
            }
        }
    }
}
