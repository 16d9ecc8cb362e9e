/*
 * Serializable holder of a list of reminder items. OrderRemindItem has getters only, so through
 * these methods its id and title stay null and liveTime stays 0.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The planned programs a user asked to be reminded of.
 */
public class OrderRemindInfo implements Serializable {
    /**
     * null until setPlanList; the getter returns the same list, not a copy.
     */
    private ArrayList<OrderRemindItem> planList;

    public ArrayList<OrderRemindItem> getPlanList() {
        return planList;
    }

    public void setPlanList(ArrayList<OrderRemindItem> planList) {
        this.planList = planList;
    }

    /**
     * A planned program: its title and start time.
     */
    public static class OrderRemindItem implements Serializable {
        private String id;
        private String title;
        private long liveTime;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public long getLiveTime() {
            return liveTime;
        }
    }
}
