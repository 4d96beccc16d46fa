package com.brarazo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Sends the battery level, in percent, to the game on every ACTION_BATTERY_CHANGED broadcast.
 */
public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        MySDK.instance.Update_battery((level * 100 / (scale > 0 ? scale : 100)) + "");
    }
}
