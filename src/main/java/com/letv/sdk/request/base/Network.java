package com.letv.sdk.request.base;

/** A way of fetching requests from the network. */
public interface Network extends BasicNetwork {
}
