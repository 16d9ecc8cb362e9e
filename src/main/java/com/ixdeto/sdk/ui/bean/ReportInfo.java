/*
 * setIsReport keeps both fields in step, and null gives result 1. A later direct setResult leaves
 * isReport unchanged.
 */
package com.ixdeto.sdk.ui.bean;

/**
 * Whether a report or an order was taken: the answer's data, "ok" when it was. As a Report, its
 * result is 0 then, 1 otherwise.
 */
public class ReportInfo extends Report {
    private String isReport;

    public String getIsReport() {
        return isReport;
    }

    public void setIsReport(String isReport) {
        this.isReport = isReport;
        setResult("ok".equals(isReport) ? 0 : 1);
    }
}
