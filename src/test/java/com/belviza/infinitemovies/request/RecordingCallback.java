package com.belviza.infinitemovies.request;

import com.ixvolin.http.bean.Response;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A task listener that writes down what it is told: "success" or "failed". */
class RecordingCallback<T extends Response> implements RequestCallback<T> {

    final List<String> told = new CopyOnWriteArrayList<>();

    @Override
    public void onRequestSuccess(int reqCode, T response) {
        told.add("success");
    }

    @Override
    public boolean onRequestFailed() {
        told.add("failed");
        return false;
    }

    @Override
    public void onPreRequest() {
    }
}
