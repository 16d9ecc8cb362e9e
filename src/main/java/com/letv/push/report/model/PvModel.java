/*
 * Page-view report that adds a pv code, page id, referrer, click type and page parameter to the
 * base report fields.
 */
package com.letv.push.report.model;

public class PvModel extends BasicReportModel {
    private String pyCode;//pv类型统计标志
    private String pageId;//页面id
    private String refer;//请求源
    private String clickType;//点击行为
    private String pageParam;//页面参数

    public String getPyCode() {
        return pyCode;
    }

    public void setPyCode(String pyCode) {
        this.pyCode = pyCode;
    }

    /**
     * userId and pageId are the same value here. The inherited userId field is never written, so
     * BasicReportModel's toString shows it as null.
     */
    @Override
    public String getUserId() {
        return pageId;//这里将userid当成pageid
    }

    @Override
    public void setUserId(String userId) {
        this.pageId = userId;//这里将userid当成pageid
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public String getPageParam() {
        return pageParam;
    }

    public void setPageParam(String pageParam) {
        this.pageParam = pageParam;
    }

    @Override
    public String toString() {
        // pageId and pageParam are not printed; the base part comes from
        // BasicReportModel.toString.
        return "PvModel={" + super.toString() + ",ref=" + refer + ",ct=" + clickType + ",py" + pyCode + "}";
    }
}
