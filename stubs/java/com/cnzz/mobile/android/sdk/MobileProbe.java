// Stand-in for the CNZZ analytics SDK (MobileProbe): it only logs what the app reports.
package com.cnzz.mobile.android.sdk;

import android.content.Context;
import android.util.Log;

public class MobileProbe {
	private static final String TAG = "MobileProbe";

	public static void onEvent(Context context, String eventId, long count) {
		Log.i(TAG, "onEvent " + eventId + " " + count);
	}

	public static void onEventBegin(Context context, String eventId) {
		Log.i(TAG, "onEventBegin " + eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		Log.i(TAG, "onEventEnd " + eventId);
	}
}
