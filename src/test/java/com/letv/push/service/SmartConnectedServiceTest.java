package com.letv.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belviza.infinitemovies.AppTestSupport;
import com.letv.push.aidl.ILetvPushCallback;
import com.letv.push.aidl.IPushService;
import com.letv.push.constant.MsgType;
import com.letv.push.constant.ResultCode;
import com.letv.push.handler.PushCallback;
import com.letv.push.nsd.channel.NsdServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartConnectedServiceTest {

    @Test
    public void localDeviceSearchReportsAFoundPeer() throws Exception {
        SmartConnectedService service = Robolectric.buildService(SmartConnectedService.class).create().get();
        IPushService binder = IPushService.Stub.asInterface(service.onBind(new Intent()));
        final AtomicReference<String[]> result = new AtomicReference<String[]>();
        binder.doServiceAction(MsgType.GET_LOCAL_DEVICES.getType(), "{\"nsdName\":\"com.example.tv\"}",
                new ILetvPushCallback.Stub() {
                    @Override
                    public void onResult(String code, String msg) {
                        result.set(new String[] {code, msg});
                    }
                });

        NsdManager nsd = (NsdManager) RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE);
        AppTestSupport.runUntil(10000, () -> shadowOf(nsd).getDiscoveryListeners("_http._tcp.") != null
                && !shadowOf(nsd).getDiscoveryListeners("_http._tcp.").isEmpty());
        List<NsdManager.DiscoveryListener> listeners = shadowOf(nsd).getDiscoveryListeners("_http._tcp.");
        NsdServiceInfo peer = new NsdServiceInfo();
        peer.setServiceName("LP/C_tv42/N_LivingRoom/T_1/M_com.example.tv");
        peer.setServiceType("_http._tcp.");
        listeners.get(0).onServiceFound(peer);
        AppTestSupport.runUntil(15000, () -> result.get() != null);

        assertEquals(ResultCode.DO_ACTION_SUCCESS.getCode(), result.get()[0]);
        JSONArray devices = JSON.parseArray(result.get()[1]);
        assertEquals(1, devices.size());
        JSONObject device = devices.getJSONObject(0);
        assertEquals("tv42", device.getString("cid"));
        assertEquals("LivingRoom", device.getString("deviceName"));
        assertEquals("tv", device.getString("deviceType"));
        assertTrue(device.getBooleanValue("isLocalDev"));

        // a package and a device name with underscores are kept whole
        result.set(null);
        binder.doServiceAction(MsgType.GET_LOCAL_DEVICES.getType(), "{\"nsdName\":\"com.le_tv.box\"}",
                new ILetvPushCallback.Stub() {
                    @Override
                    public void onResult(String code, String msg) {
                        result.set(new String[] {code, msg});
                    }
                });
        AppTestSupport.runUntil(10000, () -> shadowOf(nsd).getDiscoveryListeners("_http._tcp.") != null);
        peer.setServiceName("LP/C_tv43/N_Kids_Room/T_1/M_com.le_tv.box");
        shadowOf(nsd).getDiscoveryListeners("_http._tcp.").get(0).onServiceFound(peer);
        AppTestSupport.runUntil(15000, () -> result.get() != null);
        devices = JSON.parseArray(result.get()[1]);
        assertEquals(1, devices.size());
        assertEquals("Kids_Room", devices.getJSONObject(0).getString("deviceName"));

        // a search without names is answered with a parameter error
        binder.doServiceAction(MsgType.GET_LOCAL_DEVICES.getType(), "{}", new ILetvPushCallback.Stub() {
            @Override
            public void onResult(String code, String msg) {
                result.set(new String[] {code, msg});
            }
        });
        assertEquals(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), result.get()[0]);
    }

    @Test
    public void localConnectionClosedByThePeerIsOpenedAgain() throws Exception {
        final ServerSocket peer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        final CountDownLatch twice = new CountDownLatch(2);
        Thread accepter = new Thread(() -> {
            while (true) {
                try (Socket s = peer.accept()) {
                    twice.countDown();
                } catch (Exception e) {
                    return;
                }
            }
        });
        accepter.setDaemon(true);
        accepter.start();
        try {
            NsdServiceManager.getInstance(RuntimeEnvironment.getApplication()).connectToServer(
                    "LP/C_tv42/N_LivingRoom/T_1/M_com.example.tv", peer.getInetAddress(), peer.getLocalPort(),
                    new PushCallback(null));
            // the peer closes each link at once: the ten-second reconnect opens it again
            assertTrue(twice.await(15, TimeUnit.SECONDS));
        } finally {
            peer.close();
        }
    }
}
