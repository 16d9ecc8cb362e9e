/*
 * Callback that a record or account call reports to. It gets onSuccess with the status and bean,
 * or one of two error methods, each given the call's path.
 */
package com.belviza.infinitemovies.request.callback;

import com.ixvolin.http.bean.Response;

/**
 * Result of an account or record call; path names the call (a MoviesHttpApi path).
 */
public interface DataCallback<T extends Response> {

    void onSuccess(int status, T response, String path);

    void onRequestError(String path);

    void onDataError(String path);
}
