package com.zalnera.android.sdk.manager;

/**
 * Told on the main thread how a request of an HttpFactoryBase ended.
 */
public abstract class HttpEventHandler {

    /** No answer could be read. */
    public abstract void httpFailHandler();

    /** The answer, as the factory parsed it. */
    public abstract void httpSucessHandler(Object result);
}
