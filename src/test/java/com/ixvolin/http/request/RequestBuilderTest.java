package com.ixvolin.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.belviza.infinitemovies.model.ChannelCategory;
import com.belviza.infinitemovies.network.parser.ChannelListRequest;
import com.ixvolin.http.bean.ApiResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestBuilderTest {

    private HttpServer server;
    private String base;
    private String query;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            byte[] body = "{\"name\":\"movie\",\"data\":[{\"name\":\"A\",\"poster\":\"a.jpg\"}]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.createContext("/broken", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsParamsAndParsesTheAnswer() {
        Bundle params = new Bundle();
        params.putString("pageindex", "2");
        HttpRequest<ChannelCategory, Object> request =
                new HttpRequest<ChannelCategory, Object>(base + "list", params, Request.GET, new ChannelListRequest(), -1);

        ApiResult<ChannelCategory> result = new RequestBuilder<ChannelCategory>().execute(request, RuntimeEnvironment.getApplication());

        assertEquals(ApiResult.DATA_OK, result.getDataType());
        assertEquals("pageindex=2", query);
        assertEquals("movie", result.getDataEntity().getName());
        assertEquals("a.jpg", result.getDataEntity().getChannelDetails().get(0).getPoster());
    }

    @Test
    public void serverErrorIsANetworkError() {
        HttpRequest<ChannelCategory, Object> request =
                new HttpRequest<ChannelCategory, Object>(base + "broken", new Bundle(), Request.GET, new ChannelListRequest(), -1);

        ApiResult<ChannelCategory> result = new RequestBuilder<ChannelCategory>().execute(request, RuntimeEnvironment.getApplication());

        assertEquals(ApiResult.NETWORK_ERROR, result.getDataType());
        assertTrue(result.getDataEntity() == null);
    }
}
