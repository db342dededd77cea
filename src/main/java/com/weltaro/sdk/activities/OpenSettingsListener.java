/*
 * Opens the settings screen through NetworkUtils for the pay controller's activity, then dismisses
 * the dialog whose button was tapped.
 */
package com.weltaro.sdk.activities;

import android.content.DialogInterface;

import com.weltaro.sdk.util.NetworkUtils;

class OpenSettingsListener implements DialogInterface.OnClickListener {

	final PayController payController;

	OpenSettingsListener(PayController payController) {
		this.payController = payController;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NetworkUtils.openSettings(payController.activity);
		dialog.dismiss();
	}
}
