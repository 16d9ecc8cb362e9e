/*
 * Holds a list of LiveInfo tabs and derives two views from it: the tab names in list order, and
 * the identifier that matches a given name.
 */
package com.belviza.infinitemovies.model;

import android.text.TextUtils;

import com.ixvolin.http.bean.Response;

import java.util.ArrayList;

public class TabInfoList implements Response {

    private static final long serialVersionUID = 1L;

    private ArrayList<LiveInfo> allInfos;

    public ArrayList<LiveInfo> getAllInfos() {
        return allInfos;
    }

    public void setAllInfos(ArrayList<LiveInfo> allInfos) {
        this.allInfos = allInfos;
    }

    /**
     * Returns null when no list is set; otherwise returns one name per entry in the same order,
     * with null names included.
     */
    public ArrayList<String> getTabTitle() {
        ArrayList<String> array = null;
        if (allInfos != null) {
            int size = allInfos.size();
            array = new ArrayList<String>(size);

            for (int i = 0; i < size; i++) {
                array.add(allInfos.get(i).getCheineseName());
            }
        }
        return array;
    }


    /**
     * Scans every entry without stopping, so with duplicate names the last match wins. A null or
     * empty name, or a missing list, gives null.
     */
    public String findIdByName(String cheneseName) {
        String identifier = null;
        if (allInfos != null && !TextUtils.isEmpty(cheneseName)) {

            int size = allInfos.size();
            for (int i = 0; i < size; i++) {
                LiveInfo info = allInfos.get(i);
                identifier = cheneseName.equals(info.getCheineseName()) ? info.getIdentifier() : identifier;
            }
        }
        return identifier;
    }
}
