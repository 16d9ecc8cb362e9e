/*
 * Serializable holder of one int result, which ReportInfo sets from its isReport text.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * Answer of a report command.
 */
public class Report implements Serializable {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
