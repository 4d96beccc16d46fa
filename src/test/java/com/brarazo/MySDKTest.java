/*
 * Robolectric tests that start the game activity and call MySDK as Unity's scripts would. Each
 * then checks the latest entry recorded in UnityPlayer.messages. They cover the wifi level off and
 * on wifi, battery percentage, releasing the battery receiver when the SDK's own activity is
 * destroyed, and reading back the clipboard. Messages are read only after the main looper has run,
 * since sends may be posted there.
 */
package com.brarazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/** The game's battery, wifi and clipboard calls, as Unity's scripts make them. */
@RunWith(RobolectricTestRunner.class)
public class MySDKTest {
    private UnitySDKNativeActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnitySDKNativeActivity.class).setup().get();
        // The recorded list outlives each test and also holds anything sent during setup, so it is
        // emptied here.
        UnityPlayer.messages.clear();
    }

    private void assertLastMessage(String method, String message) {
        // Runs posted tasks first; without this the last entry could predate the call under test.
        shadowOf(Looper.getMainLooper()).idle();
        // Every message must target "MySDK"; an empty list makes get(-1) throw instead of failing
        // cleanly.
        assertArrayEquals(new String[] { "MySDK", method, message },
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    /**
     * The expected percentage is level*100/scale, for example 21 of 50 gives 42.
     */
    private void sendBattery(int level, int scale) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, scale);
        game.sendBroadcast(battery);
    }

    @Test
    public void offWifiSendsLevelOneAtOnceAndBatteryInPercent() {
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means off wifi, and "1" is expected at once, with no broadcast needed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new MySDK().GetBatteryWifiInfo();
        assertLastMessage("UpdateWifiInfo", "1");
        sendBattery(21, 50);
        assertLastMessage("UpdateBattery", "42");
    }

    @Test
    public void onWifiEachRssiChangeSendsItsLevel() {
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setConnectionInfo(info);
        // The signal is at full strength throughout, so the change from "0" to "3" comes only from
        // the BSSID.
        ShadowWifiManager.setSignalLevelInPercent(1f);
        new MySDK().GetBatteryWifiInfo();
        game.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        // A connection info with no BSSID yields level "0".
        assertLastMessage("UpdateWifiInfo", "0");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        game.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        assertLastMessage("UpdateWifiInfo", "3");
    }

    @Test
    public void closingTheSdkActivityOffWifiReleasesTheBatteryReceiverOnTheGame() {
        // MySDK runs here as a real activity so destroy() drives its teardown; the battery
        // receiver sits on the game.
        ActivityController<MySDK> sdk = Robolectric.buildActivity(MySDK.class).setup();
        sdk.get().GetBatteryWifiInfo();
        sdk.destroy();
        // Cleared after destroy so only the later broadcast could add a message.
        UnityPlayer.messages.clear();
        sendBattery(21, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void copiedTextComesBackAndAnEmptyClipboardGivesNull() {
        MySDK sdk = new MySDK();
        sdk.GetShearPlateText();
        // An empty clipboard sends a null payload rather than "".
        assertLastMessage("GetPlateText", null);
        sdk.CopeText("gift code 7F3K");
        sdk.GetShearPlateText();
        assertLastMessage("GetPlateText", "gift code 7F3K");
        ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        sdk.GetShearPlateText();
        assertLastMessage("GetPlateText", null);
    }
}
