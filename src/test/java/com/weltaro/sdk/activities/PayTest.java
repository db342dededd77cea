package com.weltaro.sdk.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaro.sdk.account.AccountManager;
import com.weltaro.sdk.api.WeltaroSDK;
import com.weltaro.sdk.session.PaySession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.Device;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Application app;
    private TestActivity test;
    private String userId;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        test = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Button button(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private void login() throws Exception {
        button(test, "com_weltaro_sdk_login_btn").performClick();
        Device.await("login", () -> PaySession.getInstance().getSessionInfo() != null);
        idle();
        userId = PaySession.getInstance().getAccount().getUserID();
    }

    // Pay button n of the test screen, then its pay screen.
    private PayMainActivity payScreen(int n) {
        button(test, "com_weltaro_sdk_pay_btn" + n).performClick();
        Intent pay = shadowOf(test).getNextStartedActivity();
        return Robolectric.buildActivity(PayMainActivity.class, pay).setup().get();
    }

    private void fastPay(PayMainActivity screen) {
        button(screen, "com_weltaro_sdk_fast_pay_btn").performClick();
    }

    private ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    private String smsTo() {
        ShadowSmsManager.TextSmsParams last = sms().getLastSentTextMessageParams();
        return last == null ? null : last.getDestinationAddress();
    }

    private void sent(int resultCode) throws Exception {
        sms().getLastSentTextMessageParams().getSentIntent().send(app, resultCode, null);
        idle();
    }

    private String dialogMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void loginShowsItsResult() throws Exception {
        login();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(
                "后台登录结果：resultCode=0, userId=" + userId + ", secretKey="));
    }

    @Test
    public void smsChannelsAreSentInTurnAndTheLastPays() throws Exception {
        login();
        StubServer.addChannel("SHUYOUTONG", "c1", "10658001", "PAY1", "a", "b", "c");
        StubServer.addChannel("SP", "c2", "10658002", "PAY2", "p0", "p1", "p2", "p3", "0", "p5");
        PayMainActivity screen = payScreen(1);
        fastPay(screen);
        assertFalse(button(screen, "com_weltaro_sdk_fast_pay_btn").isEnabled());
        Device.await("first sms", () -> "10658001".equals(smsTo()));
        assertTrue(button(screen, "com_weltaro_sdk_fast_pay_btn").isEnabled());
        sent(Activity.RESULT_OK);
        Device.await("second sms", () -> "10658002".equals(smsTo()));
        assertFalse(screen.isFinishing());
        sent(Activity.RESULT_OK);
        assertTrue(screen.isFinishing());
        assertTrue(Device.logged("WeltaroSDK", "orderNo=" + Device.IMEI));
    }
}
