package com.weltaro.sdk.activities;

import android.app.Activity;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.weltaro.sdk.callback.ShengyouPayListener;
import com.weltaro.sdk.model.PayResponse;

class ShengyouPayCallback implements ShengyouPayListener {

    final PayController.BasePayTask payActivity;

    private final PayResponse payOrder;

    ShengyouPayCallback(PayController.BasePayTask activity, PayResponse order) {
        payActivity = activity;
        payOrder = order;
    }

    @Override
    public void onPayResult(String status) {
        // This channel reports success as "10", not "0" as the other channel callbacks do.
        // Anything else fails, and null throws.
        if (status.equals("10")) {
            // success
            payActivity.onPostExecute(payOrder);
            MobileProbe.onEvent(payActivity.payController.activity, "shengyouPay(" + payActivity.payController.amount + ") success", 1l);
        } else {
            // failed
            payActivity.payController.activity.setResult(Activity.RESULT_OK);
            payActivity.payController.activity.finish();
            payActivity.payController.notifyCallerPayResult(-1, true);
        }
    }

}
