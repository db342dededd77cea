package com.weltaro.sdk.activities;

import com.weltaro.sdk.api.WeltaroSDK;
import com.weltaro.sdk.util.Logger;

class OrderErrorLogListenerE implements WeltaroSDK.IWeltaroSdkAPIResultListener {

    final TestActivity activity;

    OrderErrorLogListenerE(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSdkResult(int resultCode, Object result) {
        // The result must be a WeltaroSdkPayOrderInfo or the cast fails. A null result reaching code
        // 0 throws at getOrderNo.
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
