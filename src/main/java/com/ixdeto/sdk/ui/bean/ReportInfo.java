package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * Whether a report or an order was taken.
 */
public class ReportInfo implements Serializable {
    private String isReport;

    public String getIsReport() {
        return isReport;
    }

    public void setIsReport(String isReport) {
        this.isReport = isReport;
    }
}
