/*
 * Tests DLNA casting inside one device: the service starts a renderer and a controller, and the
 * controller sends a URL to that renderer. Commands reach DLNASdkService as ACTION_CMD intents
 * carrying an int key and a Bundle value, through startCommand on a Robolectric service
 * controller. Results come back two ways: a broadcast carrying a callback key, and a call on the
 * OnDMCListener given to PPTVSdkMgr.init. The listener is a dynamic proxy that records only
 * onSetUrl calls, so other listener events leave no trace.
 */
package com.zalnera.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zalnera.sdk.PPTVSdkMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DLNASdkServiceTest {

    /**
     * Each call reuses the same service instance, so the renderer and controller started by
     * earlier commands stay alive.
     */
    private static void command(ServiceController<DLNASdkService> service, int key, Bundle value) {
        Intent intent = new Intent(DLNASdkService.ACTION_CMD);
        intent.putExtra(DLNASdkService.EXTRA_KEY, key);
        intent.putExtra(DLNASdkService.EXTRA_VALUE, value);
        service.withIntent(intent).startCommand(0, 1);
    }

    @Test
    public void controllerSendsAUrlToTheRendererOfThisDevice() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> dmcEvents = new ArrayList<>();
        OnDMCListener listener = (OnDMCListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {OnDMCListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSetUrl")) {
                        dmcEvents.add(method.getName() + " " + args[0] + " " + args[1]);
                    }
                    // Every listener method answers null; only onSetUrl leaves an entry in the
                    // list.
                    return null;
                });
        PPTVSdkMgr.getInstance().init(app, null, "", listener);
        ServiceController<DLNASdkService> service = Robolectric.buildService(DLNASdkService.class).create();

        Bundle dmr = new Bundle();
        dmr.putString("friendName", "Living room");
        dmr.putString("uuid", "dmr-1");
        dmr.putString("logoPath", "");
        dmr.putString("caps", "NETWORK");
        // The renderer is started before the controller, and after both commands dmr-1 is expected
        // in mDMRList.
        command(service, DLNASdkService.KEY_CMD_START_DMR, dmr);
        command(service, DLNASdkService.KEY_CMD_START_DMC, new Bundle());
        assertNotNull(DLNASdkService.getDevice(DLNASdkService.mDMRList, "dmr-1"));

        Bundle setUri = new Bundle();
        setUri.putString("uuid", "dmr-1");
        setUri.putString("uri", "http://127.0.0.1/v.mp4");
        command(service, DLNASdkService.KEY_CMD_DMC_SETURI, setUri);
        // Runs the posted work on the main looper so the set-URI callback is broadcast before the
        // check.
        ShadowLooper.idleMainLooper();

        Intent seturi = null;
        // Keeps the last broadcast whose key is the set-URI callback, out of every broadcast the
        // application sent.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (i.getIntExtra(DLNASdkService.EXTRA_KEY, -1) == DLNASdkService.KEY_CALLBACK_DMR_ON_SETURI) {
                seturi = i;
            }
        }
        assertEquals("http://127.0.0.1/v.mp4", seturi.getBundleExtra(DLNASdkService.EXTRA_VALUE).getString("uri"));
        // The proxy joins args[0] and args[1], so the expected entry is the renderer uuid followed
        // by 0.
        assertEquals("onSetUrl dmr-1 0", dmcEvents.get(0));
        // Tears the service down so the renderer and controller it started do not outlive the
        // test.
        service.destroy();
    }
}
