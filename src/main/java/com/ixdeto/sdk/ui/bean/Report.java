package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * Answer of a report command.
 */
public class Report implements Serializable {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
