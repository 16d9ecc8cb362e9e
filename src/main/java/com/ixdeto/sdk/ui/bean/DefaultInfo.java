/*
 * Serializable pair of strings, error and result, with direct accessors. Both stay null until set,
 * and neither is checked or parsed here.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * Result and error code of a command without data.
 */
public class DefaultInfo implements Serializable {
    private String error;
    private String result;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
