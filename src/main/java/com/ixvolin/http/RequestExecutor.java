/*
 * Contract for sending a Request and getting a String back, by execute or post, each also in a
 * variant taking an Android Context; failures surface as IOException.
 */
package com.ixvolin.http;

import android.content.Context;

import com.ixvolin.http.request.Request;

import java.io.IOException;

public interface RequestExecutor {

    String execute(Request<?,?,?> request) throws IOException;

    String executeWithContext(Request<?,?,?> request, Context ctx) throws IOException;

    String post(Request<?,?,?> request) throws IOException;

    String postWithContext(Request<?,?,?> request, Context ctx) throws IOException;

}
