/*
 * The failure kinds a play flow reports to the player's monitor.
 */
package com.letv.sdk.callbacks;

/** Why a play failed, as LetvPlayerMonitor.onError tells it. */
public enum LetvPlayerError {
    DATA_GET_FAILED, NETWORK_ERROR, TIMEOUT, NOSURPORT, INTERNAL, UNKNOWN
}
