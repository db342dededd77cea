package com.weltaro.sdk.activities;

import android.app.Activity;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.weltaro.sdk.callback.SohuPayListener;
import com.weltaro.sdk.model.PayResponse;

class SohuPayCallback implements SohuPayListener {

    final PayController.BasePayTask payActivity;

    private final PayResponse payOrder;

    SohuPayCallback(PayController.BasePayTask activity, PayResponse order) {
        payActivity = activity;
        payOrder = order;
    }

    @Override
    public void onPayResult(String status) {
        // Success is the exact string "0". Any other value fails the payment, and a null status
        // throws.
        if (status.equals("0")) {
            payActivity.onPostExecute(payOrder);
            MobileProbe.onEvent(payActivity.payController.activity, "sohuPay(" + payActivity.payController.amount + ") success", 1l);
        } else {
            // RESULT_OK is set even on failure; the -1 result goes to the caller through
            // notifyCallerPayResult.
            payActivity.payController.activity.setResult(Activity.RESULT_OK);
            payActivity.payController.activity.finish();
            payActivity.payController.notifyCallerPayResult(-1, true);
        }
    }

}
