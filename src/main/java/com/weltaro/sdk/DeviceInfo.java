package com.weltaro.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.weltaro.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
    private static DeviceInfo sharedInstance = null;
    private final Context appContext;

    private DeviceInfo(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static DeviceInfo getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new DeviceInfo(context);
        }
        return sharedInstance;
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // The IMEIs of the device's phone slots.
    public List<String> getImeis() {
        List<String> imeis = new ArrayList<String>();
        try {
            TelephonyManager tm = telephony();
            int count = Math.max(tm.getPhoneCount(), 1);
            for (int slot = 0; slot < count; slot++) {
                String imei = tm.getImei(slot);
                if (imei != null && imei.length() > 0 && !imeis.contains(imei)) {
                    imeis.add(imei);
                }
            }
            if (imeis.isEmpty() && tm.getDeviceId() != null) {
                imeis.add(tm.getDeviceId());
            }
        } catch (SecurityException e) {
            Logger.error("getImeis: " + e.getMessage());
        }
        return imeis;
    }

    // The subscriber ids (IMSI) the device reports.
    public List<String> getSubscriberIds() {
        List<String> ids = new ArrayList<String>();
        try {
            String imsi = telephony().getSubscriberId();
            if (imsi != null && imsi.length() > 0) {
                ids.add(imsi);
            }
        } catch (SecurityException e) {
            Logger.error("getSubscriberIds: " + e.getMessage());
        }
        return ids;
    }

}
