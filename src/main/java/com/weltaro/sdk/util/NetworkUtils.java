package com.weltaro.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class NetworkUtils {

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        return wifi(context).isWifiEnabled();
    }

    public static void closeWifi(Context context) {
        wifi(context).setWifiEnabled(false);
    }

    // The system's Wi-Fi settings screen.
    public static void openSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    // The system's access point (APN) settings screen.
    public static void openNetworkSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APN_SETTINGS));
    }

    // True when the active network is the mobile one on the cmwap access point.
    public static boolean isCmwapActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                && "cmwap".equalsIgnoreCase(info.getExtraInfo());
    }

    /**
     * The 7-digit number block (1 3 S H0 H1 H2 H3) of a China Mobile 13x IMSI
     * (460 00 H0 H1 H2 H3 S ..., S from 5 to 9); null where the block can't be told from the IMSI.
     */
    public static String getPhonePrefix(String imsi) {
        if (imsi == null || imsi.length() < 10 || !imsi.startsWith("46000")) {
            return null;
        }
        char s = imsi.charAt(9);
        if (s < '5' || s > '9') {
            return null;
        }
        return "13" + s + imsi.substring(5, 9);
    }

}
