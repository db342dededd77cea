/*
 * Tracks an SMS payment through the SpMo channel. onPayStarted sets the sender's smsState to 1. A
 * "SUCCESS" result logs, schedules a sent-state check after 20 seconds and a timeout after 18
 * seconds on the pay controller, and shows a masked loading view while smsState is 1. Any other
 * result resets smsState to 0, finishes the pay activity and reports -1 to the caller.
 */
package com.weltaro.sdk.activities;

import android.app.Activity;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.weltaro.sdk.callback.SpMoPayListener;
import com.weltaro.sdk.util.Logger;

class SpMoPayCallback implements SpMoPayListener {

    final PayController.SmsSender payState;

    SpMoPayCallback(PayController.SmsSender payState) {
        this.payState = payState;
    }

    @Override
    public void onPayStarted() {
        // A success result checks this value before it shows the loading view.
        payState.smsState = 1;
    }

    @Override
    public void onPayResult(String status) {
        if (status.equals("SUCCESS")) {
            Logger.info("spMoPay successed.");

            // check the sent state after 20 seconds
            payState.payController.smsSentHandler = payState.payController.new SmsSentHandler();
            payState.payController.smsSentCheckTask = payState.payController.new SmsSentCheckTask();
            // Stores a fresh check handler and task on the controller, replacing any earlier ones,
            // and posts the check 20000 ms later.
            payState.payController.smsSentHandler.postDelayed(payState.payController.smsSentCheckTask, 20000L);

            // time out after 18 seconds
            payState.payController.smsTimeoutHandler = payState.payController.new SmsTimeoutHandler();
            payState.payController.smsTimeoutTask = payState.payController.new SmsTimeoutTask(
                    payState.currentChannel.getParams()[0], payState.currentChannel.getChannelId());
            // With 18000 ms against 20000 ms, the timeout fires two seconds before the sent-state
            // check.
            payState.payController.smsTimeoutHandler.postDelayed(payState.payController.smsTimeoutTask, 18000L);

            // Loading appears only if the controller has a callback and smsState still holds the 1
            // from onPayStarted.
            if (payState.payController.callback != null && payState.smsState == 1) {
                payState.payController.callback.showLoading(true, payState.channelUrl);
            }

            MobileProbe.onEvent(payState.payController.activity, "spMoPay(" + payState.payController.amount + ") success", 1l);
        } else {
            // smsState goes back to 0 before the activity is finished and -1 is reported.
            payState.smsState = 0;
            payState.payController.activity.setResult(Activity.RESULT_OK);
            payState.payController.activity.finish();
            payState.payController.notifyCallerPayResult(-1, true);
        }
    }

}
