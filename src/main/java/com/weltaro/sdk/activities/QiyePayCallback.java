/*
 * Tracks an SMS payment through the Qiye channel. onPayStarted sets the sender's smsState to 1. A
 * "SUCCESS" result schedules two tasks on the pay controller: a sent-state check after 20 seconds
 * and a timeout after 18 seconds that is keyed on the channel's port and id. It then shows a
 * masked loading view while smsState is 1. Any other result resets smsState to 0, finishes the pay
 * activity and reports -1 to the caller.
 */
package com.weltaro.sdk.activities;

import android.app.Activity;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.weltaro.sdk.callback.QiyePayListener;

class QiyePayCallback implements QiyePayListener {

    final PayController.SmsSender payState;

    QiyePayCallback(PayController.SmsSender payState) {
        this.payState = payState;
    }

    @Override
    public void onPayStarted() {
        // The value 1 is what the success branch checks before it shows the loading view.
        payState.smsState = 1;
    }

    @Override
    public void onPayResult(String status) {
        if (status.equals("SUCCESS")) {
            // check the sent state after 20 seconds
            payState.payController.smsSentHandler = payState.payController.new SmsSentHandler();
            payState.payController.smsSentCheckTask = payState.payController.new SmsSentCheckTask();
            // The new handler and task are stored on the controller, replacing any references it
            // held before.
            payState.payController.smsSentHandler.postDelayed(payState.payController.smsSentCheckTask, 20000L);

            // time out after 18 seconds
            payState.payController.smsTimeoutHandler = payState.payController.new SmsTimeoutHandler();
            payState.payController.smsTimeoutTask = payState.payController.new SmsTimeoutTask(
                    payState.currentChannel.getPort(), payState.currentChannel.getChannelId());
            // The timeout at 18000 ms fires two seconds before the sent-state check at 20000 ms.
            payState.payController.smsTimeoutHandler.postDelayed(payState.payController.smsTimeoutTask, 18000L);

            // Loading is shown only while smsState still holds the 1 set by onPayStarted, and only
            // if the controller has a callback.
            if (payState.payController.callback != null && payState.smsState == 1) {
                // The channel URL is used as the loading text.
                payState.payController.callback.showLoading(true, payState.channelUrl);
            }

            MobileProbe.onEvent(payState.payController.activity, "qiyePay(" + payState.payController.amount + ") success", 1l);
        } else {
            payState.smsState = 0;
            // The activity result is RESULT_OK even on this failure path, and the -1 reaches the
            // caller through notifyCallerPayResult.
            payState.payController.activity.setResult(Activity.RESULT_OK);
            payState.payController.activity.finish();
            payState.payController.notifyCallerPayResult(-1, true);
        }
    }

}
