/*
 * One-shot receiver: register listens for package-added broadcasts. When the video client package
 * appears, the receiver unregisters itself and notifies the listener. The same stored context is
 * used for both registering and unregistering.
 */
package com.valsaro.player.sohuvideoapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听视频客户端安装完成，回调一次后注销
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    public interface PackageAddedListener {
        void onPackageAdded();
    }

    private final Context context;
    private final PackageAddedListener listener;

    public PackageAddedReceiver(Context context, PackageAddedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a URI with the package scheme, so the filter matches only with
        // this scheme added.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent.getData() != null
                && AppStatus.appPackage.equals(intent.getData().getSchemeSpecificPart())) {
            // Unregistering before the callback means no later broadcast is delivered, even for
            // the same package.
            context.unregisterReceiver(this);
            listener.onPackageAdded();
        }
    }
}
