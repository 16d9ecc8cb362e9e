// Stand-in for the outside request protocol's client info bean (package name and time cost).
package com.app.core.network.http.protocol;

import android.content.Context;

public class RequestInfo {
    private String primaryValue = "";
    private String secondaryValue = "";

    public void init(Context context, long timeCost) {
        primaryValue = context != null ? context.getPackageName() : "";
        secondaryValue = String.valueOf(timeCost);
    }

    public String getPrimaryValue() { return primaryValue; }
    public String getSecondaryValue() { return secondaryValue; }
}
