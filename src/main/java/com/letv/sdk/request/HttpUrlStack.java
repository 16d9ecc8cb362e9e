package com.letv.sdk.request;

/** The stack for requests that carry a body; it sends them as UrlConnectionStack does. */
public class HttpUrlStack extends UrlConnectionStack {
}
