package com.weltaro.sdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.weltaro.sdk.api.WeltaroSDK;

/**
 * The SDK's test screen: login, and a test order for each of the seven order listeners.
 */
public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("com_weltaro_sdk_test", "layout", getPackageName()));

        button("com_weltaro_sdk_login_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeltaroSDK.login(TestActivity.this, new LoginResultToastListener(TestActivity.this));
            }
        });
        payButton("com_weltaro_sdk_pay_btn1", new OrderLogListener(this));
        payButton("com_weltaro_sdk_pay_btn2", new OrderErrorLogListener(this));
        payButton("com_weltaro_sdk_pay_btn3", new OrderErrorLogListenerB(this));
        payButton("com_weltaro_sdk_pay_btn4", new OrderErrorLogListenerC(this));
        payButton("com_weltaro_sdk_pay_btn5", new OrderErrorLogListenerD(this));
        payButton("com_weltaro_sdk_pay_btn6", new OrderErrorLogListenerE(this));
        payButton("com_weltaro_sdk_pay_btn7", new OrderSuccessLogListener(this));
    }

    private View button(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
    }

    private void payButton(String name, final WeltaroSDK.IWeltaroSdkAPIResultListener listener) {
        button(name).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                WeltaroSDK.pay(TestActivity.this, "1", "test", 1, "测试商品", "test", null, listener);
            }
        });
    }
}
