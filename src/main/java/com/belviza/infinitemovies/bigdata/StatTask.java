/*
 * Base for statistics jobs that keep their string parameters in an Android Bundle and run as a
 * Runnable. run calls the subclass's doRequest and stores its boolean in succeeded, so that field
 * only means something after run has returned.
 */
package com.belviza.infinitemovies.bigdata;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class StatTask implements Runnable {
    public boolean succeeded = false;
    public int retCode = 0;

    protected Bundle params = new Bundle();
    private Map<String,String> extras;

    public void putParam(String key, String value) {
        params.putString(key, value);
    }

    public void putAllParams(Bundle params) {
        this.params.putAll(params);
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public Map<String, String> getExtras() {
        // With no extras set, a new empty map is returned on every call, so entries put into it
        // are not kept.
        return extras == null ? new HashMap<String, String>() : extras;
    }

    public String getParam(String key) {
        return getParamOrDefault(key, null);
    }

    public String getParamOrDefault(String key, String defValue) {
        String value = params.getString(key);
        return value != null ? value : defValue;
    }

    @Override
    public final void run() {
        succeeded = doRequest();
    }

    public abstract boolean doRequest();
}
