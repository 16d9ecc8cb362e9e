/*
 * Serializable group of streams for one camera position, identified by liveId and machine.
 * LiveListItem.getStreamByActivityInfo reads streamsInfo from each group while it looks for a
 * stream.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 流的集合类
 */
public class LivesItemInfo implements Serializable {
    
    private static final long serialVersionUID = -8719577485501639870L;
    
    private String liveId;// 录播中的liveId，用在直播录播中的请求中(对应于直播中stream中的id)
    
    private int machine;// 机位
    
    /**
     * May be null or empty. LiveListItem checks both cases before it iterates.
     */
    private ArrayList<StreamsItemInfo> streamsInfo;
    
    public String getLiveId() {
        return liveId;
    }
    
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
    
    public int getMachine() {
        return machine;
    }
    
    public void setMachine(int machine) {
        this.machine = machine;
    }
    
    public ArrayList<StreamsItemInfo> getStreamsInfo() {
        return streamsInfo;
    }
    
    public void setStreamsInfo(ArrayList<StreamsItemInfo> streamsInfo) {
        this.streamsInfo = streamsInfo;
    }
    
}
