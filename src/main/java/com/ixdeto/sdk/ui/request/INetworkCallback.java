/*
 * Callback that carries either the parsed answer of type T or the HttpException of a failed
 * request.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.http.exception.HttpException;

/**
 * Outcome of a request of the UI manager: its parsed answer of type T, or the error.
 */
public interface INetworkCallback<T> {

    void OnNetworkSuccessListener(T data);

    void OnNetworkErrorListener(HttpException exception);
}
