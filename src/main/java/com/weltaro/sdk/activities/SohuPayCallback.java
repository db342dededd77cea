/*
 * Receives the Sohu channel status. Status "0" completes the pending pay task with the response
 * stored at construction and records a success event. Any other status finishes the pay activity
 * and reports -1 to the caller.
 */
package com.weltaro.sdk.activities;

import android.app.Activity;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.weltaro.sdk.callback.SohuPayListener;
import com.weltaro.sdk.model.PayResponse;

class SohuPayCallback implements SohuPayListener {

    final PayController.BasePayTask payTask;

    private final PayResponse payResponse;

    SohuPayCallback(PayController.BasePayTask payTask, PayResponse response) {
        this.payTask = payTask;
        this.payResponse = response;
    }

    @Override
    public void onPayResult(String status) {
        if (status.equals("0")) {
            // The success path reuses the pay task's onPostExecute directly with the stored
            // response, so completion follows the same path as the task itself.
            payTask.onPostExecute(payResponse);
            MobileProbe.onEvent(payTask.payController.activity, "sohuPay(" + payTask.payController.amount + ") success", 1l);
        } else {
            // RESULT_OK is set even on failure; the -1 result goes to the caller through
            // notifyCallerPayResult.
            payTask.payController.activity.setResult(Activity.RESULT_OK);
            payTask.payController.activity.finish();
            payTask.payController.notifyCallerPayResult(-1, true);
        }
    }

}
