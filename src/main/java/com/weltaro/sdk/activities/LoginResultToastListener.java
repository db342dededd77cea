/*
 * Shows the SDK login result as a long toast on the test activity: a network failure message when
 * the result is null, otherwise the result code, user id and secret key.
 */
package com.weltaro.sdk.activities;

import android.widget.Toast;

import com.weltaro.sdk.api.WeltaroSDK;

class LoginResultToastListener implements WeltaroSDK.IWeltaroSdkAPIResultListener {

    final TestActivity activity;

    LoginResultToastListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSdkResult(int resultCode, Object result) {
        // The cast requires a WeltaroSdkLoginResult. A null result passes the cast and falls back
        // to the network error text.
        showLoginResult(resultCode, (WeltaroSDK.WeltaroSdkLoginResult) result);
    }

    public void showLoginResult(int resultCode, WeltaroSDK.WeltaroSdkLoginResult result) {
        String msg = "网络故障!";
        if (result != null) {
            msg = "后台登录结果：resultCode=" + resultCode
                    + ", userId=" + result.getUseId() + ", secretKey=" + result.getSecretKey();
        }
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

}
