package com.ixvolin.http.request;

import java.net.HttpURLConnection;

public interface ConnectionListener {

    void onPreConnect(HttpURLConnection connection);

    void onResponse(HttpURLConnection connection);
}
