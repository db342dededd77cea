package com.weltaro.sdk.activities;

import com.weltaro.sdk.api.WeltaroSDK;
import com.weltaro.sdk.util.Logger;

class OrderLogListener implements WeltaroSDK.IWeltaroSdkAPIResultListener {
    final TestActivity activity;

    OrderLogListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSdkResult(int resultCode, Object result) {
        // The result must be a WeltaroSdkPayOrderInfo or the cast throws. Code 0 with a null result
        // throws when the order number is read.
        onOrderResult(resultCode, (WeltaroSDK.WeltaroSdkPayOrderInfo) result);
    }

    public void onOrderResult(int resultCode, WeltaroSDK.WeltaroSdkPayOrderInfo orderInfo) {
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
