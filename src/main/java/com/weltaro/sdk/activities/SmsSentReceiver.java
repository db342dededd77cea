/*
 * Receives the sent-status broadcast for a pay SMS, reads the sequence number and model name when
 * present, and passes them to the controller's SmsSender: a result of RESULT_OK goes to onSmsSent
 * and any other result goes to onSmsSendFailed.
 */
package com.weltaro.sdk.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltaro.sdk.util.Logger;

class SmsSentReceiver extends BroadcastReceiver {

	final PayController payController;

	SmsSentReceiver(PayController payController) {
		this.payController = payController;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String goodsName = null;
		String sequenceNo = null;
		if (intent.getAction().equals("com.weltaro.sdk.intent.action.SENT")) {
			// The model name is read only when a sequence number is present, so both stay null
			// otherwise, and no receipt is sent for that result.
			if (intent.hasExtra("SENT_EXTRA_SEQUENCE_NO")) {
				sequenceNo = intent.getExtras().getString(
						"SENT_EXTRA_SEQUENCE_NO");
				goodsName = intent.getExtras().getString(
						"SENT_EXTRA_MODEL_NAME");
			}
			Logger.debug("sent sequenceNo=" + sequenceNo);
		}
		Logger.debug("sent result: " + this.getResultCode());
		// The broadcast's result code decides the outcome; any value other than RESULT_OK is
		// treated as a send failure.
		if (this.getResultCode() == Activity.RESULT_OK) {
			// Broadcasts are ignored while no SmsSender exists, as on the network path.
			if (payController.smsSender != null) {
				Logger.debug("sent Ok");
				payController.smsSender.onSmsSent(goodsName, sequenceNo);
			}
		} else {
			if (payController.smsSender != null) {
				Logger.debug("sent Fail");
				payController.smsSender.onSmsSendFailed(goodsName, sequenceNo);
			}
		}
	}
}
