/*
 * Receives the Shengyou channel status. Status "10" completes the pending pay task with the
 * response captured at construction and records a success event. Any other status finishes the pay
 * activity and reports -1 to the caller.
 */
package com.weltaro.sdk.activities;

import android.app.Activity;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.weltaro.sdk.callback.ShengyouPayListener;
import com.weltaro.sdk.model.PayResponse;

class ShengyouPayCallback implements ShengyouPayListener {

    final PayController.BasePayTask payTask;

    private final PayResponse payResponse;

    ShengyouPayCallback(PayController.BasePayTask payTask, PayResponse response) {
        this.payTask = payTask;
        this.payResponse = response;
    }

    @Override
    public void onPayResult(String status) {
        // Here success is "10", whereas the FengPay and Sohu callbacks treat "0" as success.
        if (status.equals("10")) {
            // success
            payTask.onPostExecute(payResponse);
            MobileProbe.onEvent(payTask.payController.activity, "shengyouPay(" + payTask.payController.amount + ") success", 1l);
        } else {
            // failed
            payTask.payController.activity.setResult(Activity.RESULT_OK);
            payTask.payController.activity.finish();
            // The caller is notified only after the activity has been finished.
            payTask.payController.notifyCallerPayResult(-1, true);
        }
    }

}
