/*
 * A response bean for one live channel: id, name, icon, a list of PlayTimeItem entries and a list
 * of stream strings.
 */
package com.belviza.infinitemovies.model;

import java.util.ArrayList;
import com.ixvolin.http.bean.Response;

public class LiveChannel implements Response {
    private String icon;
    private String id;
    private String name;
    /**
     * Declared as ArrayList rather than List, so the setters accept only ArrayList; both lists are
     * null until set and are stored without copying.
     */
    private ArrayList<PlayTimeItem> playTimeList;
    private ArrayList<String> streams;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayTimeList(ArrayList<PlayTimeItem> playTimeList) {
        this.playTimeList = playTimeList;
    }

    public void setStreams(ArrayList<String> streams) {
        this.streams = streams;
    }


    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<PlayTimeItem> getPlayTimeList() {
        return playTimeList;
    }

    public ArrayList<String> getStreams() {
        return streams;
    }
}
