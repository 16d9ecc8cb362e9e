/*
 * Carries one push message: its id, type, title, text, picture url, resource id, cid, timing
 * strings, a jump flag, a frequency and a list of live stream strings. Every field arrives through
 * a setter, and the getters expose the frequency, stream list, text, resource id, title and type.
 */
package com.belviza.infinitemovies.model;

import java.util.ArrayList;
import com.ixvolin.http.bean.Response;

public class PushMessage implements Response {
    private String at;
    private String cid;
    /**
     * A primitive int, so it reads 0 until setFrequency runs.
     */
    private int frequency;
    private String id;
    private String liveEndData;
    /**
     * Null until setLiveStreams is called. The setter keeps the list it is passed and the getter
     * returns that same object, so changes made by either side show through to the other.
     */
    private ArrayList<String> liveStreams;
    private String msg;
    private String needJump;
    private String picUrl;
    private String resid;
    private String time;
    private String title;
    private String type;

    public void setAt(String at) {
        this.at = at;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLiveEndData(String liveEndData) {
        this.liveEndData = liveEndData;
    }

    public void setLiveStreams(ArrayList<String> liveStreams) {
        this.liveStreams = liveStreams;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNeedJump(String needJump) {
        this.needJump = needJump;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }


    public int getFrequency() {
        return frequency;
    }

    public ArrayList<String> getLiveStreams() {
        return liveStreams;
    }

    public String getMsg() {
        return msg;
    }

    public String getResid() {
        return resid;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
