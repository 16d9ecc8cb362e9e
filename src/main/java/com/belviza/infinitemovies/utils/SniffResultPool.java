/*
 * Fetches a batch of URLs in parallel and collects the bodies of those that answered HTTP 200 as a
 * list of strings. One shared instance holds the results, a done flag and a cached thread pool. A
 * round runs clear, then submit, which blocks until every request has answered or timed out and
 * then sets done; readers poll isDone and take a copy from getResults. reset swaps in a new thread
 * pool without touching the results or done.
 */
package com.belviza.infinitemovies.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The pages the sniff requests brought back, kept for the player's stream sniffing.
 */
public class SniffResultPool {

    private static final SniffResultPool INSTANCE = new SniffResultPool();

    /**
     * Written under this object's lock by add and clear.
     */
    private final List<String> resultList = new ArrayList<String>();

    public static SniffResultPool getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String result) {
        resultList.add(result);
    }

    public List<String> getResultList() {
        return resultList;
    }

    private ExecutorService executor = Executors.newCachedThreadPool();
    private boolean done;

    public synchronized void clear() {
        resultList.clear();
        // done goes back to false only here, so a finished round reports done until the next
        // clear.
        done = false;
    }

    /** a fresh set of pool threads; the results stay until clear */
    public synchronized void reset() {
        // shutdown stops new tasks on the old pool but lets requests already running finish.
        executor.shutdown();
        executor = Executors.newCachedThreadPool();
    }

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized List<String> getResults() {
        // A copy, so callers can iterate while other threads keep adding.
        return new ArrayList<String>(resultList);
    }

    /**
     * Requests every api url at once (as the page at referer would, with its user agent) and
     * keeps the bodies that came back within the timeout of each.
     */
    public void submit(List<String> apiUrls, final String referer, final String userAgent, final long timeoutMs)
            throws InterruptedException, ExecutionException {
        List<Future<String>> futures = new ArrayList<Future<String>>();
        for (final String apiUrl : apiUrls) {
            futures.add(executor.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    // The same timeoutMs also serves as the connect and read timeouts of each
                    // request.
                    return fetch(apiUrl, referer, userAgent, (int) timeoutMs);
                }
            }));
        }
        for (Future<String> future : futures) {
            try {
                // Each wait is timed on its own, one future after another, so with several slow
                // requests the whole call can block longer than timeoutMs.
                String body = future.get(timeoutMs, TimeUnit.MILLISECONDS);
                if (body != null) {
                    add(body);
                }
            } catch (java.util.concurrent.TimeoutException e) {
                // cancel(true) interrupts the request thread, and any body it might still produce
                // is discarded.
                future.cancel(true);
            } catch (ExecutionException e) {
                // The request threw, e.g. on a connection failure: it is skipped and the other
                // results are still kept.
                e.printStackTrace();
            }
        }
        // Reached only after every future was waited on; an InterruptedException from get leaves
        // done false.
        synchronized (this) {
            done = true;
        }
    }

    private static String fetch(String apiUrl, String referer, String userAgent, int timeoutMs) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(apiUrl).openConnection();
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        if (referer != null) {
            conn.setRequestProperty("Referer", referer);
        }
        if (userAgent != null) {
            conn.setRequestProperty("User-Agent", userAgent);
        }
        try {
            // Any status other than 200 gives null, which submit skips.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decodes the whole body as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
