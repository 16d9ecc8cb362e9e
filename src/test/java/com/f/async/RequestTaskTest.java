package com.f.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;

import com.belviza.infinitemovies.AppTestSupport;
import com.f.a.a.c.param.BundleParameter;
import com.f.a.a.c.param.HttpParameter;
import com.f.a.a.c.param.MultipartParameter;
import com.f.a.a.c.parser.JsonParser;
import com.f.a.a.database.DatabaseManager;
import com.f.a.a.database.DatabaseTask;
import com.f.a.a.net.model.Payload;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTaskTest {

    static class Title implements Payload {
        String title;
    }

    static class TitleParser extends JsonParser {
        Title parse(String data) throws Exception {
            Title t = new Title();
            t.title = optString(new JSONObject(data), "title");
            return t;
        }
    }

    private HttpServer server;
    private String base;
    private int status;
    private String lastQuery;
    private String lastBody;
    private Object[] result;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startHttpServer("/down", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.createContext("/api", exchange -> {
            lastQuery = exchange.getRequestURI().getQuery();
            lastBody = new String(exchange.getRequestBody().readAllBytes());
            byte[] body = "{\"title\":\"Ocean\"}".getBytes();
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        base = AppTestSupport.baseUrl(server);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void run(HttpParameter parameter) throws Exception {
        RequestTask task = new RequestTask(RuntimeEnvironment.getApplication(), (s, message, data) -> result = new Object[]{s, message, data}) {
            @Override
            public HttpParameter buildRequest(Object... param) {
                return parameter;
            }

            @Override
            public Payload fetch(String source) throws Exception {
                return new TitleParser().parse(source);
            }
        };
        task.execute();
        AppTestSupport.runUntil(25000, () -> result != null);
    }

    @Test
    public void requestDeliversParsedPayloadOrError() throws Exception {
        status = 200;
        Bundle b = new Bundle();
        b.putString("id", "7");
        HttpParameter get = new BundleParameter(base, "/api", b, HttpParameter.RequestMethod.GET);
        run(get);
        assertEquals(ResultListener.SUCCESS, result[0]);
        assertEquals("Ocean", ((Title) result[2]).title);
        assertEquals("id=7", lastQuery);

        status = 500;
        result = null;
        run(get);
        assertEquals(ResultListener.ERROR, result[0]);
        assertNull(result[2]);

        // a multipart upload posts its form and file as the body
        status = 200;
        result = null;
        File pic = File.createTempFile("pic", ".jpg");
        Files.write(pic.toPath(), "JPEG".getBytes());
        b.putSerializable("file", new String[]{"pic.jpg", pic.getPath()});
        run(new MultipartParameter(base, "/api", b, HttpParameter.RequestMethod.POST));
        assertEquals(ResultListener.SUCCESS, result[0]);
        assertNull(lastQuery);
        assertTrue(lastBody.contains("name=\"id\"\r\n\r\n7\r\n") && lastBody.contains("filename=\"pic.jpg\"") && lastBody.contains("JPEG"));
    }

    @Test
    public void fallbackTaskMovesToTheNextUrl() throws Exception {
        status = 200;
        new FallbackRequestTask(RuntimeEnvironment.getApplication(), (s, message, data) -> result = new Object[]{s, message, data}) {
            @Override
            public HttpParameter buildRequest(Object... param) {
                return new BundleParameter(base, "/down", new Bundle(), HttpParameter.RequestMethod.GET);
            }

            @Override
            protected String[] getUrls() {
                return new String[]{base + "/api"};
            }

            @Override
            protected boolean isBackgroundOnly() {
                return true;
            }

            @Override
            public Payload fetch(String source) throws Exception {
                return new TitleParser().parse(source);
            }
        }.execute();
        assertEquals(ResultListener.SUCCESS, result[0]);
        assertEquals("Ocean", ((Title) result[2]).title);
    }

    @Test
    public void dialogTaskRunsOnThePoolAndAnswersOnTheMainThread() throws Exception {
        final Object[] seen = new Object[2];
        new DialogTask(RuntimeEnvironment.getApplication()) {
            @Override
            public Object doInBackground() {
                seen[0] = Thread.currentThread() != Looper.getMainLooper().getThread();
                return "done";
            }

            @Override
            public void onResult(Object r) {
                seen[1] = r;
            }
        }.start();
        AppTestSupport.runUntil(25000, () -> seen[1] != null);
        assertEquals(Boolean.TRUE, seen[0]);
        assertEquals("done", seen[1]);
    }

    @Test
    public void dialogTaskShowsItsDialogOnAnActivityWhileItWorks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CountDownLatch release = new CountDownLatch(1);
        final Object[] seen = new Object[1];
        new DialogTask(activity) {
            @Override
            public Object doInBackground() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return "done";
            }

            @Override
            public void onResult(Object r) {
                seen[0] = r;
            }
        }.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        release.countDown();
        AppTestSupport.runUntil(25000, () -> seen[0] != null && !dialog.isShowing());
        assertEquals("done", seen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void databaseOpensAndRunsQueries() throws Exception {
        DatabaseManager.init(RuntimeEnvironment.getApplication(), new DatabaseTask() {
            public String getTag() { return "t"; }
            public int getVersion() { return 1; }
            public String getDatabaseName() { return "f_test.db"; }
            public SQLiteDatabase.CursorFactory getCursorFactory() { return null; }
            public void onCreate(SQLiteDatabase db) { db.execSQL("CREATE TABLE video (name TEXT)"); }
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
            public void onOpen(SQLiteDatabase db) { }
        });
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.openWritableDatabase();
        db.execSQL("INSERT INTO video (name) VALUES (?)", new Object[]{"Ocean"});
        Cursor c = manager.openReadableDatabase().rawQuery("SELECT name FROM video", null);
        c.moveToFirst();
        assertEquals("Ocean", c.getString(0));
        c.close();
        manager.closeDatabase();
        manager.closeDatabase();
    }
}
