/*
 * Holds the settings for one player: its id (-1 until LetvPlayerFactory assigns one), stream type,
 * a pip flag and a creation time stamped by the factory. toString gives a one-line log form such
 * as [id:1; type:Video; pip:true; createTime:-1].
 */
package com.letv.spo.player.mediaplayer;

public final class PlayerOptions {

    public static enum StreamType {
        Audio, Video, OnlyMain, Main_Mixed, OnlySub, Sub_Mixed
    }

    public int playerId = -1;
    public StreamType type = StreamType.Video;
    public boolean pip = true;
    protected long createTime = -1;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[id:").append(playerId).append("; ");
        sb.append("type:").append(type).append("; ");
        sb.append("pip:").append(pip).append("; ");
        sb.append("createTime:").append(createTime).append("]");
        return sb.toString();
    }
}
