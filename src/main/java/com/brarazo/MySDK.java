/*
 * Bridges Android device state to the Unity game: it reads Wi‑Fi signal level, battery changes and
 * the clipboard, and reports them through SendMessage on UnitySDKNativeActivity.instance, which
 * also supplies every system service and receiver registration here. GetBatteryWifiInfo must be
 * called to start monitoring; it registers a battery receiver and, only while on Wi‑Fi, an RSSI
 * receiver, and onDestroy unregisters them. CopeText writes clipboard text, and GetShearPlateText
 * reads it back to the game.
 */
package com.brarazo;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;
import com.unity3d.player.UnityPlayerActivity;

public class MySDK extends UnityPlayerActivity {
    /**
     * Set only by GetBatteryWifiInfo, not by onCreate, so it stays null until monitoring starts.
     */
    public static MySDK instance;
    /**
     * Evaluated at construction, so UnitySDKNativeActivity.instance must already be set before
     * this activity is created.
     */
    ClipboardManager clipboardManager = (ClipboardManager) UnitySDKNativeActivity.instance.getSystemService(CLIPBOARD_SERVICE);
    private BatteryReceiver Batteryreceiver;
    private BroadcastReceiver Wifireceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Forwards the battery text unchanged to the game's UpdateBattery handler.
     */
    public void Update_battery(String s) {
        UnitySDKNativeActivity.instance.SendMessage("UpdateBattery", s);
    }

    //获取wifi信号强度等级
    private int obtainWifiInfo() {
        int level = 0;
        WifiManager wifiManager = (WifiManager) UnitySDKNativeActivity.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //得到连接信息
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // A null BSSID means there is no Wi‑Fi association, which leaves the level at 0.
        if (wifiInfo.getBSSID() != null) {
            // Maps the RSSI onto four buckets, so the result ranges from 0 to 3.
            level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
        }
        return level;
    }

    public void GetBatteryWifiInfo() {
// wifi强度监听
        instance = this;
        Wifireceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int wifi = obtainWifiInfo();
                UnitySDKNativeActivity.instance.SendMessage("UpdateWifiInfo", wifi + "");

            }
        };
        // Off Wi‑Fi, no RSSI broadcasts are registered, and the game instead gets the fixed value
        // 1 once.
        if (isWifi()) {
            IntentFilter mFilter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
            UnitySDKNativeActivity.instance.registerReceiver(Wifireceiver, mFilter);
        } else {
            UnitySDKNativeActivity.instance.SendMessage("UpdateWifiInfo", 1 + "");
        }
//     Electric quantity monitor
        IntentFilter profilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Batteryreceiver = new BatteryReceiver();
        UnitySDKNativeActivity.instance.registerReceiver(Batteryreceiver, profilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        // Both were registered on the game's activity, the wifi one only while on wifi; before
        // GetBatteryWifiInfo neither is, and unregistering one that is not registered throws.
        try {
            UnitySDKNativeActivity.instance.unregisterReceiver(Batteryreceiver);
            UnitySDKNativeActivity.instance.unregisterReceiver(Wifireceiver);
        } catch (IllegalArgumentException e) {
        }

    }

    //判断是不是wifi连接
    public static boolean  isWifi(){
        ConnectivityManager connectivity = (ConnectivityManager) UnitySDKNativeActivity.instance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取当前活动的网络信息
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Only an active network of type Wi‑Fi counts; with no active network, info is null and
        // the method returns false.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI){
            //判断网络连接类型
            return true ;
        }
        return false;
    }
    //设置剪贴板
    public  void CopeText(String text){
//        给剪贴板设置内容
        ClipData clip= ClipData.newPlainText(null,text);
        clipboardManager.setPrimaryClip(clip);
    }
    //获取剪贴板
    public void GetShearPlateText(){
        ClipData data = clipboardManager.getPrimaryClip();
        String  s = "";
        if (data != null && data.getItemCount() > 0){
            CharSequence text = data.getItemAt(0).getText();
            // Java string concatenation turns a null text, from an item without text, into the
            // string "null" rather than failing.
            s += text;
            UnitySDKNativeActivity.instance.SendMessage("GetPlateText", s);
        }else {
            // An empty or missing clip sends null to the game's GetPlateText handler instead of an
            // empty string.
            UnitySDKNativeActivity.instance.SendMessage("GetPlateText", null);
        }


    }
}
