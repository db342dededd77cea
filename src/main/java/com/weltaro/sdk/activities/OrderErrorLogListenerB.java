/*
 * Logs the outcome of an SDK order request for the test activity. onSdkResult casts the raw result
 * and hands it to onOrderResult, which logs a fixed error line for code -1 and the order number
 * for code 0, and ignores every other code.
 */
package com.weltaro.sdk.activities;

import com.weltaro.sdk.api.WeltaroSDK;
import com.weltaro.sdk.util.Logger;

class OrderErrorLogListenerB implements WeltaroSDK.IWeltaroSdkAPIResultListener {

    final TestActivity activity;

    OrderErrorLogListenerB(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSdkResult(int resultCode, Object result) {
        // The cast requires a WeltaroSdkPayOrderInfo. A null result is only safe for codes other
        // than 0.
        onOrderResult(resultCode, (WeltaroSDK.WeltaroSdkPayOrderInfo) result);
    }

    public void onOrderResult(int resultCode, WeltaroSDK.WeltaroSdkPayOrderInfo orderInfo) {
        // Only -1 and 0 produce a log line, so for example code 1 falls through to default and
        // nothing is logged.
        switch (resultCode) {
            case -1:
                Logger.info("错误-1");
                break;
            case 0:
                Logger.info("orderNo=" + orderInfo.getOrderNo());
                break;
            default:
                break;
        }
    }

}
