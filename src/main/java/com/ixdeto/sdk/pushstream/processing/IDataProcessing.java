/*
 * Each step is given an input and an output buffer for every frame.
 */
package com.ixdeto.sdk.pushstream.processing;

/**
 * A step that works on each camera frame (YUV) before it is pushed.
 */
public interface IDataProcessing {

    void deal(byte[] input, byte[] output);
}
