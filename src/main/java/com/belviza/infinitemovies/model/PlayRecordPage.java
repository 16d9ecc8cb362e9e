/*
 * Wraps one page of play records together with a total count; total starts at 0 and is set on its
 * own, so it is not derived from the list, which stays null until set.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.List;

public class PlayRecordPage implements Response {
    private int total=0;
    private List<PlayRecord> playRecordList;
    private static final long serialVersionUID = 2315242108601054089L;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<PlayRecord> getPlayRecordList() {
        return playRecordList;
    }

    public void setPlayRecordList(List<PlayRecord> playRecordList) {
        this.playRecordList = playRecordList;
    }

}
