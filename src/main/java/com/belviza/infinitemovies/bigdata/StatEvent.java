/*
 * Carries the fields of one click report as plain strings, each set and read through its own
 * setter and getter. Nothing is checked or defaulted, so any field not set stays null.
 */
package com.belviza.infinitemovies.bigdata;

/**
 * One click on a screen, as StatsReporter.reportClickEvent sends it.
 */
public class StatEvent {

    private String module;
    private String clickArea;
    private String query;
    private String suggestText;
    private String actionCode;
    private String eid;
    private String gid;
    private String experimentId;
    /**
     * A String rather than a boolean, so the setter takes whatever text the caller passes.
     */
    private String isTrigger;
    private String parentEid;
    /**
     * Held as text; a numeric position must be turned into a String before setPosition.
     */
    private String position;
    /**
     * Also a String, stored as given.
     */
    private String status;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getClickArea() {
        return clickArea;
    }

    public void setClickArea(String clickArea) {
        this.clickArea = clickArea;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getSuggestText() {
        return suggestText;
    }

    public void setSuggestText(String suggestText) {
        this.suggestText = suggestText;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(String experimentId) {
        this.experimentId = experimentId;
    }

    public String getIsTrigger() {
        return isTrigger;
    }

    public void setIsTrigger(String isTrigger) {
        this.isTrigger = isTrigger;
    }

    public String getParentEid() {
        return parentEid;
    }

    public void setParentEid(String parentEid) {
        this.parentEid = parentEid;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
