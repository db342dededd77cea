/*
 * Logs the order number when an SDK order request reports code 0, and does nothing for any other
 * code, including -1. onSdkResult casts the raw result to the order info type before handing it
 * on.
 */
package com.weltaro.sdk.activities;

import com.weltaro.sdk.api.WeltaroSDK;
import com.weltaro.sdk.util.Logger;

class OrderSuccessLogListener implements WeltaroSDK.IWeltaroSdkAPIResultListener {

    final TestActivity activity;

    OrderSuccessLogListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSdkResult(int resultCode, Object result) {
        onOrderResult(resultCode, (WeltaroSDK.WeltaroSdkPayOrderInfo) result);
    }

    public void onOrderResult(int resultCode, WeltaroSDK.WeltaroSdkPayOrderInfo orderInfo) {
        switch (resultCode) {
            case 0:
                // With code 0, orderInfo must be non-null because getOrderNo is called on it
                // directly.
                Logger.info("orderNo=" + orderInfo.getOrderNo());
                break;
            default:
                break;
        }
    }

}
