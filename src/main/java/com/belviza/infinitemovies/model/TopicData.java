/*
 * Holds one topic, with its description, name, picture and sub name, together with the entries
 * listed under it.
 */
package com.belviza.infinitemovies.model;

import java.util.ArrayList;
import com.ixvolin.http.bean.Response;

public class TopicData implements Response {
    /**
     * Starts empty, so addTopics can append right away and getTopics never returns null.
     */
    private ArrayList<TopicEntry> topics = new ArrayList<TopicEntry>();
    private String desc;
    private String name;
    private String pic;
    private String subName;

    public ArrayList<TopicEntry> getTopics() {
        return topics;
    }

    public void addTopics(ArrayList<TopicEntry> more) {
        // Appends and does not replace, so repeated calls keep the earlier entries in order.
        // Passing null makes ArrayList.addAll throw a NullPointerException.
        topics.addAll(more);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }


    public String getDesc() {
        return desc;
    }

    public String getPic() {
        return pic;
    }

    public String getSubName() {
        return subName;
    }
}
