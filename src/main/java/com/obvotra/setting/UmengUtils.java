/*
 * Builds a JSON string holding the device id and the Wi-Fi MAC address.
 */
package com.obvotra.setting;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.fenlaro.library.util.SystemUtils;

import org.json.JSONObject;

/**
 * The device info that registers a test device with Umeng analytics: {"device_id":..,"mac":..}.
 */
public class UmengUtils {

    public static String getDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", SystemUtils.getDeviceId());
            // The Wi-Fi service comes from the application context; when there is none, "mac" is
            // an empty string.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            json.put("mac", wifi == null ? "" : wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            Log.e("getDeviceInfo", e.toString());
        }
        return json.toString();
    }
}
