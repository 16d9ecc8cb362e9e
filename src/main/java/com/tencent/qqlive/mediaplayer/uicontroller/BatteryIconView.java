/*
 * An ImageView that shows an icon for the device's battery state. The constructor registers a
 * receiver for the battery-changed broadcast, which Android delivers at once with the current
 * state and again on each change. Each broadcast updates the stored status and percentage and,
 * while the view is visible, swaps the drawable. onDetachedFromWindow unregisters the receiver.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.ImageView;

public class BatteryIconView extends ImageView
{
  private Context context;
  private BroadcastReceiver receiver;
  /**
   * Battery status from the broadcast, or -1 before the first broadcast or when the extra is
   * missing.
   */
  private int status = -1;
  /**
   * Percentage derived from level and scale, or -1 when either extra is missing or the scale is
   * not positive.
   */
  private int batteryPercent = -1;

  public BatteryIconView(Context context)
  {
    super(context);
    this.context = context;
    this.receiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context receiverContext, Intent intent)
      {
        BatteryIconView.this.status = intent.getIntExtra("status", -1);
        int level = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        BatteryIconView.this.batteryPercent = -1;
        // The check guards against dividing by zero. With integer division, level 45 and scale 50
        // give 45 * 100 / 50 = 90.
        if ((level >= 0) && (scale > 0))
          BatteryIconView.this.batteryPercent = level * 100 / scale;
        // A hidden view keeps the numbers current but does not redraw, so its icon changes only on
        // a broadcast that arrives while it is visible. Charging and full take priority over the
        // level. Otherwise the thresholds 90, 65, 35 and 15 pick the icon: 70% shows battery_80,
        // and -1 falls through to battery_10.
        if (BatteryIconView.this.getVisibility() == VISIBLE)
        {
          // status 2 is charging, status 5 is full
          if (BatteryManager.BATTERY_STATUS_CHARGING == BatteryIconView.this.status)
            BatteryIconView.this.setImageDrawable(Utils.loadDrawable("battery_charging.png", Utils.DIRECTORY.COMMON, BatteryIconView.this.context, Utils.density / 2.0F));
          else if (BatteryManager.BATTERY_STATUS_FULL == BatteryIconView.this.status)
            BatteryIconView.this.setImageDrawable(Utils.loadDrawable("battery_full.png", Utils.DIRECTORY.COMMON, BatteryIconView.this.context, Utils.density / 2.0F));
          else if (BatteryIconView.this.batteryPercent >= 90)
            BatteryIconView.this.setImageDrawable(Utils.loadDrawable("battery_100.png", Utils.DIRECTORY.COMMON, BatteryIconView.this.context, Utils.density / 2.0F));
          else if (BatteryIconView.this.batteryPercent >= 65)
            BatteryIconView.this.setImageDrawable(Utils.loadDrawable("battery_80.png", Utils.DIRECTORY.COMMON, BatteryIconView.this.context, Utils.density / 2.0F));
          else if (BatteryIconView.this.batteryPercent >= 35)
            BatteryIconView.this.setImageDrawable(Utils.loadDrawable("battery_50.png", Utils.DIRECTORY.COMMON, BatteryIconView.this.context, Utils.density / 2.0F));
          else if (BatteryIconView.this.batteryPercent >= 15)
            BatteryIconView.this.setImageDrawable(Utils.loadDrawable("battery_20.png", Utils.DIRECTORY.COMMON, BatteryIconView.this.context, Utils.density / 2.0F));
          else
            BatteryIconView.this.setImageDrawable(Utils.loadDrawable("battery_10.png", Utils.DIRECTORY.COMMON, BatteryIconView.this.context, Utils.density / 2.0F));
        }
      }
    };
    // The receiver is registered on the constructor's context, and that same context unregisters
    // it on detach.
    this.context.registerReceiver(this.receiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
  }

  @Override
  protected void onDetachedFromWindow()
  {
    // Setting the receiver to null after unregistering keeps a second detach from unregistering it
    // again.
    if (this.receiver != null)
    {
      this.context.unregisterReceiver(this.receiver);
      this.receiver = null;
    }
    super.onDetachedFromWindow();
  }
}
