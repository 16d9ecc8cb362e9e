/*
 * Checks that initialising the SDK sends its daily-use event to two statistics collectors. One
 * local server receives every report: it reads the body, decrypts it with Rc4Cipher, inflates it
 * with ZlibCodec, and files the text under wdk when the path is /wdk and under odk otherwise. The
 * test waits for an odk event that carries the ir_dau marker and for any wdk event, then checks
 * the odk event's error code and two StatConfig limits.
 */
package com.tencent.qqlive.mediaplayer.dau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belviza.infinitemovies.AppTestSupport;
import com.sun.net.httpserver.HttpServer;
import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.util.Rc4Cipher;
import com.tencent.odk.player.client.util.ZlibCodec;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DauReporterTest {
	/**
	 * Assigned inside the test and stopped after it.
	 */
	private HttpServer collector;

	@After
	public void tearDown() {
		collector.stop(0);
	}

	@Test
	public void sdkInitSendsTheDailyUseEventToBothCollectors() throws Exception {
		// Copy-on-write lists, because the server thread adds events while the test thread scans
		// them.
		final List<String> odk = new CopyOnWriteArrayList<String>();
		final List<String> wdk = new CopyOnWriteArrayList<String>();
		collector = AppTestSupport.startHttpServer("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Reads the whole request body in 4096-byte chunks until read returns a count of zero
			// or less.
			for (int n; (n = in.read(b)) > 0; ) {
				buf.write(b, 0, n);
			}
			String path = exchange.getRequestURI().getPath();
			// Empty bodies are answered but never decoded.
			if (buf.size() > 0) {
				// Decryption comes before inflation, so the reports are compressed first and then
				// encrypted.
				String event = new String(ZlibCodec.inflate(Rc4Cipher.decrypt(buf.toByteArray())), "UTF-8");
				(path.equals("/wdk") ? wdk : odk).add(event);
			}
			AppTestSupport.answer(exchange, "{\"ret\":0}");
		});
		String local = AppTestSupport.baseUrl(collector);
		StatConfig.setStatReportUrl(local + "/stats");
		StatConfig.setSideReportUrls(local + "/count", local + "/errors");
		com.tencent.omg.stat.StatConfig.setStatReportUrl(local + "/wdk");

		Application app = RuntimeEnvironment.getApplication();
		TVK_SDKMgr.initSdk(app, "YOUR_TVK_SDK_KEY", "");
		// The wait ends once odk holds the marked event and wdk holds any event, or after 25 s.
		AppTestSupport.runUntil(25000, () -> find(odk) != null && !wdk.isEmpty());

		assertTrue(odk.toString(), find(odk) != null && find(odk).contains("\"err_code\":\"0\""));
		assertTrue(wdk.toString(), find(wdk) != null);
		// Limits that StatConfig holds after initSdk: 100000 stored events and batches of 30.
		assertEquals(100000, StatConfig.getMaxStoreEventCount());
		assertEquals(30, StatConfig.getMaxBatchReportCount());
	}

	/**
	 * Returns the first event that contains the ir_dau marker, or null when none has arrived yet.
	 */
	private static String find(List<String> events) {
		for (String e : events) {
			if (e.contains("\"ei\":\"ir_dau\"")) {
				return e;
			}
		}
		return null;
	}
}
