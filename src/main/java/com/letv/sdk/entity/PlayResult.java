/*
 * Wraps a VideoResult in a final field for AlbumFlowController's result hooks.
 */
package com.letv.sdk.entity;

/** The play info a play flow asked for. */
public class PlayResult implements BaseEntity {
    public final VideoResult data;

    public PlayResult(VideoResult data) {
        this.data = data;
    }
}
