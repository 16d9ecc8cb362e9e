/*
 * Each setter returns this so the four values can be set in one chain. The getters have their own
 * names: getAdGroupId, getAbTestGroup and getExperimentGroup return the values set by setType,
 * setParentCode and setCode.
 */
package com.belviza.infinitemovies.bigdata;

/**
 * The app's channel and its grouping codes (type, parent code, code) that every report carries.
 */
public class StatParams {

    private String channel;
    private String type;
    private String parentCode;
    private String code;

    public StatParams setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public StatParams setType(String type) {
        this.type = type;
        return this;
    }

    public StatParams setParentCode(String parentCode) {
        this.parentCode = parentCode;
        return this;
    }

    public StatParams setCode(String code) {
        this.code = code;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Returns the value given to setType.
     */
    public String getAdGroupId() {
        return type;
    }

    /**
     * Returns the value given to setParentCode.
     */
    public String getAbTestGroup() {
        return parentCode;
    }

    /**
     * Returns the value given to setCode.
     */
    public String getExperimentGroup() {
        return code;
    }
}
