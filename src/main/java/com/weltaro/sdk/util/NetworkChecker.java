package com.weltaro.sdk.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Checks the network before a WAP payment and switches the access point to cmwap.
 */
public class NetworkChecker {

    private static final Uri APN_URI = Uri.parse("content://telephony/carriers");
    private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    private final Activity activity;

    public NetworkChecker(Activity activity) {
        this.activity = activity;
    }

    // The network services can be asked (the activity is alive and has them).
    public boolean isReady() {
        return !activity.isFinishing() && activity.getSystemService(Activity.CONNECTIVITY_SERVICE) != null
                && activity.getSystemService(Activity.WIFI_SERVICE) != null;
    }

    // The app may change the preferred access point.
    public boolean canSwitchApn() {
        return activity.checkSelfPermission("android.permission.WRITE_APN_SETTINGS")
                == PackageManager.PERMISSION_GRANTED;
    }

    // Makes the cmwap access point the preferred one; false when it can't.
    public boolean switchNetwork() {
        try {
            ContentResolver resolver = activity.getContentResolver();
            Cursor cursor = resolver.query(APN_URI, new String[] { "_id" }, "apn=?",
                    new String[] { "cmwap" }, null);
            if (cursor == null) {
                return false;
            }
            try {
                if (!cursor.moveToFirst()) {
                    return false;
                }
                ContentValues values = new ContentValues();
                values.put("apn_id", cursor.getLong(0));
                return resolver.update(PREFERRED_APN_URI, values, null, null) > 0;
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            Logger.error("switchNetwork: " + e);
            return false;
        }
    }
}
