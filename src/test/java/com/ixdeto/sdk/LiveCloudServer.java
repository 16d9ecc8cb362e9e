package com.ixdeto.sdk;

import android.support.v4.app.FragmentActivity;

import com.belviza.infinitemovies.AppTestSupport;
import com.google.gson.JsonParser;
import com.ixdeto.sdk.core.util.Cryptos;
import com.ixdeto.sdk.ui.bean.LoginUserInfo;
import com.ixdeto.sdk.ui.manager.UIManager;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/**
 * Stand-in for the live cloud in tests, on 127.0.0.1: answers each command POSTed (the first cmd of
 * the gzipped, encrypted body) or else each path with a set body.
 */
public class LiveCloudServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LiveCloudServer() throws IOException {
        server = AppTestSupport.startHttpServer("/", this::handle);
        System.setProperty("ixdeto.sdk.host", AppTestSupport.baseUrl(server));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String command = "POST".equals(exchange.getRequestMethod())
                ? command(exchange.getRequestBody().readAllBytes()) : exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + command);
        String body = answers.get(command);
        byte[] bytes = (body == null ? "" : body).getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The name of the first command of a body that ZipUtils.gzipAndEncryptBody made; "?" if it can't be read. */
    private static String command(byte[] body) {
        try {
            if (Cryptos.secretKey != null) {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(Cryptos.secretKey.getBytes(), 16), "AES"));
                body = cipher.doFinal(body);
            }
            String json = new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), "UTF-8");
            return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("body").get(0).getAsJsonObject()
                    .get("cmd").getAsString();
        } catch (Exception e) {
            return "?";
        }
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("ixdeto.sdk.host");
    }

    /** A host activity for the live screens, as a host app gives them, with the user "Me" (uid 1) signed in. */
    public static FragmentActivity signedInHost() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UIManager.initImageLoader(activity);
        LoginUserInfo me = new LoginUserInfo();
        me.setUid("1");
        me.setNickName("Me");
        me.setSsoToken("t");
        LoginUtil.setLoginUserInfo(activity, me);
        return activity;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws Exception {
        assertTrue("timed out", AppTestSupport.runUntil(50000, condition::getAsBoolean));
    }
}
