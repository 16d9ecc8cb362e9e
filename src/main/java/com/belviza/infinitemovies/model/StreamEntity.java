/*
 * Describes how to fetch one stream: allowed formats, lists of api and stream entries, an eid,
 * download and OS type strings, a request format, a user agent, and an optional rule map with an
 * isHasRule flag. Instances are ordered by an int priority, so sorting a list of them puts the
 * lowest priority value first.
 */
package com.belviza.infinitemovies.model;

import java.util.Map;
import java.util.List;
import com.ixvolin.http.bean.Response;

public class StreamEntity implements Response, Comparable<StreamEntity> {
    private List<String> allowFormats;
    private List<String> api_list;
    private String eid;
    private String isDownload;
    /**
     * Set and read on its own, apart from the rule map. The class never checks that this flag
     * matches whether a rule map is present.
     */
    private boolean isHasRule;
    private String osType;
    private int priority;
    private String requestFormat;
    private List<String> stream_list;
    private String user_agent;

    public void setAllowFormats(List<String> allowFormats) {
        this.allowFormats = allowFormats;
    }

    public void setApi_list(List<String> api_list) {
        this.api_list = api_list;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setIsDownload(String isDownload) {
        this.isDownload = isDownload;
    }

    public void setIsHasRule(boolean isHasRule) {
        this.isHasRule = isHasRule;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRequestFormat(String requestFormat) {
        this.requestFormat = requestFormat;
    }

    public void setStream_list(List<String> stream_list) {
        this.stream_list = stream_list;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    private Map<String,String> rule;

    public void setRule(Map<String,String> rule) {
        this.rule = rule;
    }

    /** lower priority values come first */
    @Override
    public int compareTo(StreamEntity other) {
        // Compares with < and == instead of subtracting, so extreme values such as
        // Integer.MIN_VALUE against Integer.MAX_VALUE cannot overflow. Priorities 1 and 3 give -1.
        // Equal priorities give 0, so a stable sort such as Collections.sort keeps them in their
        // original order.
        return priority < other.priority ? -1 : (priority == other.priority ? 0 : 1);
    }


    public List<String> getAllowFormats() {
        return allowFormats;
    }

    public List<String> getApi_list() {
        return api_list;
    }

    public String getEid() {
        return eid;
    }

    public String getOsType() {
        return osType;
    }

    public String getRequestFormat() {
        return requestFormat;
    }

    public Map<String,String> getRule() {
        return rule;
    }

    public List<String> getStream_list() {
        return stream_list;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public boolean isHasRule() {
        return isHasRule;
    }
}
