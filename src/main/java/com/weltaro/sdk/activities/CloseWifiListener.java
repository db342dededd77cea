/*
 * Turns Wi-Fi off for the pay controller's activity through NetworkUtils, then dismisses the
 * dialog whose button was tapped.
 */
package com.weltaro.sdk.activities;

import android.content.DialogInterface;

import com.weltaro.sdk.util.NetworkUtils;

class CloseWifiListener implements DialogInterface.OnClickListener {

	final PayController payController;

	CloseWifiListener(PayController payController) {
		this.payController = payController;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NetworkUtils.closeWifi(payController.activity);
		dialog.dismiss();
	}
}
