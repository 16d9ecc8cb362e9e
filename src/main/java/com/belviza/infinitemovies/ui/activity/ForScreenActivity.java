/*
 * Lists the DLNA devices that DlnaManager currently holds, and rebuilds the list whenever
 * DLNAService broadcasts ACTION_DEVICES_CHANGED. A tapped device is stored in DlnaManager and the
 * screen closes. The receiver is registered before the first draw and before the service is
 * started, so a change the service announces right after starting is not missed. It is
 * unregistered in onDestroy.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.adapter.DeviceListAdapter;
import com.belviza.infinitemovies.dlna.core.DlnaManager;
import com.belviza.infinitemovies.dlna.service.DLNAService;

import org.dlna.device.DlnaDevice;

import java.util.List;

/**
 * Cast to a TV: lists the renderers the DLNA service finds; the one tapped becomes the device the
 * play screen plays on when it comes back.
 */
public class ForScreenActivity extends Activity {

    private ListView mDeviceList;
    private View mEmptyView;

    /**
     * Touches mDeviceList and mEmptyView, so it is only registered after onCreate has found both
     * views.
     */
    private final BroadcastReceiver mDevicesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDevices();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_screen);
        mDeviceList = (ListView) findViewById(R.id.for_screen_device_list);
        mEmptyView = findViewById(R.id.for_screen_empty_tv);
        mDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the DeviceListAdapter rows being DlnaDevice objects.
                DlnaManager.getInstance().setDevice((DlnaDevice) parent.getItemAtPosition(position));
                finish();
            }
        });
        registerReceiver(mDevicesReceiver, new IntentFilter(DLNAService.ACTION_DEVICES_CHANGED));
        // Draws devices already known to DlnaManager, so they appear before any broadcast arrives.
        showDevices();
        startService(new Intent(this, DLNAService.class));
    }

    private void showDevices() {
        List<DlnaDevice> devices = DlnaManager.getInstance().getDevices();
        // A new adapter is built over the current list on each change instead of updating the old
        // one.
        mDeviceList.setAdapter(new DeviceListAdapter(this, devices));
        // The empty message shows only when the device list has no entries.
        mEmptyView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; leaving it out would leak the receiver
        // past this activity.
        unregisterReceiver(mDevicesReceiver);
        super.onDestroy();
    }
}
