/*
 * Receives the payment status from the FengPay channel and either completes the pending pay task
 * or ends the pay screen with a failure. Status "0" runs the task's own onPostExecute with the
 * response captured at construction and then records a success event. Any other status finishes
 * the activity and reports -1 to the caller.
 */
package com.weltaro.sdk.activities;

import android.app.Activity;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.weltaro.sdk.callback.FengPayListener;
import com.weltaro.sdk.model.PayResponse;

class FengPayCallback implements FengPayListener {

    final PayController.BasePayTask payTask;

    private final PayResponse payResponse;

    FengPayCallback(PayController.BasePayTask payTask, PayResponse response) {
        this.payTask = payTask;
        this.payResponse = response;
    }

    @Override
    public void onPayResult(String status) {
        // Only the exact string "0" counts as success, and a null status throws here.
        if (status.equals("0")) {
            // success: status 0
            payTask.onPostExecute(payResponse);
            MobileProbe.onEvent(payTask.payController.activity, "fengPay(" + payTask.payController.amount + ") success", 1l);
        } else {
            // failed
            payTask.payController.activity.setResult(Activity.RESULT_OK);
            payTask.payController.activity.finish();
            // The activity is finished before the caller is notified of the -1 result.
            payTask.payController.notifyCallerPayResult(-1, true);
        }
    }

}
