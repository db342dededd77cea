package com.weltaro.sdk.activities;

import android.app.Activity;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.weltaro.sdk.callback.FengPayListener;
import com.weltaro.sdk.model.PayResponse;

class FengPayCallback implements FengPayListener {

    final PayController.BasePayTask payActivity;

    private final PayResponse payOrder;

    FengPayCallback(PayController.BasePayTask activity, PayResponse order) {
        payActivity = activity;
        payOrder = order;
    }

    @Override
    public void onPayResult(String status) {
        // Only the exact string "0" counts as success. Any other code, including an empty one,
        // takes the failure path, and a null status throws here.
        if (status.equals("0")) {
            // success: status 0
            payActivity.onPostExecute(payOrder);
            MobileProbe.onEvent(payActivity.payController.activity, "fengPay(" + payActivity.payController.amount + ") success", 1l);
        } else {
            // failed
            payActivity.payController.activity.setResult(Activity.RESULT_OK);
            payActivity.payController.activity.finish();
            payActivity.payController.notifyCallerPayResult(-1, true);
        }
    }

}
