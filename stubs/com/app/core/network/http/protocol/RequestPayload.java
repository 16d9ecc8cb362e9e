// Stand-in for the outside request protocol's payload bean.
package com.app.core.network.http.protocol;

import java.util.ArrayList;

public class RequestPayload {
    private ArrayList<RequestItem> items;
    private RequestInfo info;

    public void setItems(ArrayList<RequestItem> items) { this.items = items; }
    public void setInfo(RequestInfo info) { this.info = info; }
}
