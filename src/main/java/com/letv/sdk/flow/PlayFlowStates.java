/*
 * Holds the error states a play flow can be in.
 */
package com.letv.sdk.flow;

/** The states of a play flow. */
public interface PlayFlowStates {

    public enum ErrorState {
        NORMAL, NETWORK_ERROR, DATA_ERROR, PLAY_ERROR
    }
}
