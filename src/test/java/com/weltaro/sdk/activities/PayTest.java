/*
 * Robolectric UI tests of the pay flow: login and pay buttons on TestActivity, then fast pay on
 * PayMainActivity. They cover SMS channels sent in turn through the shadowed SmsManager, and SP
 * numbers built from the IMSI or a prompted phone number. They also cover WAP channels that need
 * wifi off and a wap APN, refused orders, and channels with no sender. StubServer supplies
 * channels, balance, refusals and WAP paid states, and tests drive SMS outcomes by firing the sent
 * PendingIntent. Results reach the test only as log lines tagged WeltaroSDK.
 */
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
import android.telephony.TelephonyManager;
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
        // Clears the last sent SMS so smsTo starts at null and an await cannot match a message
        // left by an earlier test.
        sms().clearLastSentTextMessageParams();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Button button(Activity a, String name) {
        // Views are found by resource name, since the tests refer to the SDK layouts' ids as
        // strings.
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private void login() throws Exception {
        button(test, "com_weltaro_sdk_login_btn").performClick();
        // Waits for the session, then idles the main looper so the login toast and UI updates
        // posted there have run.
        Device.await("login", () -> PaySession.getInstance().getSessionInfo() != null);
        idle();
        userId = PaySession.getInstance().getAccount().getUserID();
    }

    // Pay button n of the test screen, then its pay screen once it shows the balance.
    private PayMainActivity payScreen(int n) throws Exception {
        button(test, "com_weltaro_sdk_pay_btn" + n).performClick();
        // Robolectric records the started intent but does not launch it, so the test builds
        // PayMainActivity from that intent itself.
        Intent pay = shadowOf(test).getNextStartedActivity();
        PayMainActivity screen = Robolectric.buildActivity(PayMainActivity.class, pay).setup().get();
        // balanceFetchTask becomes null once the balance fetch has finished, so the screen is
        // settled before the test clicks.
        Device.await("balance", () -> screen.balanceFetchTask == null);
        return screen;
    }

    private void fastPay(PayMainActivity screen) {
        button(screen, "com_weltaro_sdk_fast_pay_btn").performClick();
    }

    private ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    private String smsTo() {
        ShadowSmsManager.TextSmsParams last = sms().getLastSentTextMessageParams();
        // Null when nothing has been sent since the last clear.
        return last == null ? null : last.getDestinationAddress();
    }

    private void sent(int resultCode) throws Exception {
        // Fires the SMS sent PendingIntent with the given result code, standing in for the radio.
        // It then idles so the receivers react before the test checks.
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
        // The button stays disabled while the first channel's order is prepared, and is enabled
        // again once that SMS goes out.
        assertFalse(button(screen, "com_weltaro_sdk_fast_pay_btn").isEnabled());
        Device.await("first sms", () -> "10658001".equals(smsTo()));
        assertTrue(button(screen, "com_weltaro_sdk_fast_pay_btn").isEnabled());
        sent(Activity.RESULT_OK);
        Device.await("second sms", () -> "10658002".equals(smsTo()));
        assertFalse(screen.isFinishing());
        sent(Activity.RESULT_OK);
        // The screen finishes only after the last channel's SMS is reported sent, and the success
        // log carries orderNo equal to the stub IMEI.
        assertTrue(screen.isFinishing());
        assertTrue(Device.logged("WeltaroSDK", "orderNo=" + Device.IMEI));
    }

    @Test
    public void payScreenShowsTheBalanceWithItsUnit() throws Exception {
        login();
        StubServer.setBalance(userId, 25);
        PayMainActivity screen = payScreen(1);
        TextView balance = screen.findViewById(screen.getResources().getIdentifier(
                "com_weltaro_sdk_tv_balance", "id", screen.getPackageName()));
        // Balance 25 shows as "25元", the amount followed by the unit, and is also stored on the
        // session account.
        Device.await("balance", () -> "25元".equals(balance.getText().toString()));
        assertEquals(25, PaySession.getInstance().getAccount().getBalance());
    }

    @Test
    public void aFailedSendIsShownAndAnUnansweredOneTimesOutWithAFailureReceipt() throws Exception {
        login();
        StubServer.addChannel("SHUYOUTONG", "c1", "10658001", "PAY1", "a", "b", "c");
        PayMainActivity screen = payScreen(2);
        fastPay(screen);
        Device.await("sms", () -> "10658001".equals(smsTo()));
        sent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        // A generic send failure shows the send-failed dialog and starts PayService with a
        // receipt. Its resultDesc joins the destination number and the failure reason.
        assertEquals("支付短信发送失败！", dialogMessage());
        Intent receipt = shadowOf(app).getNextStartedService();
        assertEquals("com.weltaro.sdk.OrderReceipt", receipt.getAction());
        assertEquals("10658001_FAILED_SMS_SEND_FAILED", receipt.getStringExtra("resultDesc"));
        assertEquals("c1", receipt.getStringExtra("sequenceNo"));
        assertFalse(screen.isFinishing());

        // the player tries again; this time no sent broadcast comes
        sms().clearLastSentTextMessageParams();
        fastPay(screen);
        Device.await("sms again", () -> "10658001".equals(smsTo()));
        // No sent broadcast arrives. Advancing 18 seconds lets the send timeout fire, which starts
        // a receipt with type 1 and send result 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(18));
        receipt = shadowOf(app).getNextStartedService();
        assertEquals("10658001_FAILED_SMS_TIME_OUT", receipt.getStringExtra("resultDesc"));
        assertEquals(1, receipt.getIntExtra("receiptType", -1));
        assertEquals(0, receipt.getIntExtra("smsSendResult", -1));
    }

    @Test
    public void spNumberIsBuiltFromTheImsiInMode2() throws Exception {
        login();
        StubServer.addChannel("SP", "c2", "10658002", "PAY2", "p0", "p1", "p2", "p3", "2", "p5");
        fastPay(payScreen(3));
        Device.await("sms", () -> "10658002".equals(smsTo()));
        // Last four characters of userId left-padded with zeros. For example "7" gives "0007" and
        // "12345" gives "2345".
        String suffix = ("0000" + userId).substring(("0000" + userId).length() - 4);
        assertTrue(sms().getLastSentTextMessageParams().getText().endsWith("#1351234" + suffix));
    }

    @Test
    public void spMode2WithoutPhoneStateRightsAsksForTheNumber() throws Exception {
        login();
        StubServer.addChannel("SP", "c2", "10658002", "PAY2", "p0", "p1", "p2", "p3", "2", "p5");
        PayMainActivity screen = payScreen(3);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With READ_PHONE_STATE denied, mode "2" cannot build the number and must prompt with an
        // EditText instead. The finally restores the permission for later tests.
        shadowOf(tm).setReadPhoneStatePermission(false);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        try {
            fastPay(screen);
            Device.await("prompt", () -> ShadowAlertDialog.getLatestDialog() != null
                    && shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView() instanceof EditText);
        } finally {
            shadowOf(tm).setReadPhoneStatePermission(true);
        }
    }

    @Test
    public void spPromptRefusesBadNumbersAndTheStoredOneIsReused() throws Exception {
        login();
        StubServer.addChannel("SP", "c2", "10658002", "PAY2", "p0", "p1", "p2", "p3", "1", "p5");
        StubServer.addChannel("SP", "c3", "10658003", "PAY3", "q0", "q1", "q2", "q3", "1", "q5");
        fastPay(payScreen(4));
        Device.await("prompt", () -> ShadowAlertDialog.getLatestDialog() != null
                && shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView() instanceof EditText);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText number = (EditText) shadowOf(prompt).getView();
        // Each bad entry shows its own message. Nothing is sent and no number is stored until a
        // valid one is given.
        for (String[] bad : new String[][] { { "", "请输入手机号码" }, { "12345678901", "请输入正确手机号码" },
                { "1380013800", "请输入正确手机号码" } }) {
            number.setText(bad[0]);
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(bad[1], dialogMessage());
        }
        assertNull(smsTo());
        assertEquals("", AccountManager.getInstance(app).getPhoneNo());

        number.setText("13800138000");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid number closes the prompt, is saved, and is appended after "#" in the SMS text.
        assertFalse(prompt.isShowing());
        assertEquals("13800138000", AccountManager.getInstance(app).getPhoneNo());
        Device.await("sms", () -> "10658002".equals(smsTo()));
        assertTrue(sms().getLastSentTextMessageParams().getText().endsWith("#13800138000"));
        sent(Activity.RESULT_OK);
        // the second channel reuses the stored number without asking
        Device.await("second sms", () -> "10658003".equals(smsTo()));
        assertTrue(sms().getLastSentTextMessageParams().getText().endsWith("#13800138000"));
    }

    private void mobileNetwork(String apn) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fakes an active mobile connection whose extra info is the given APN name, which the WAP
        // checks read.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(apn);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void wapChannelsNeedWifiOffAndCmwapThenEachReportsItsStatus() throws Exception {
        login();
        String[] params = { "p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7" };
        StubServer.addChannel("PHOENIX", "w1", "", "FENG", params);
        StubServer.addChannel("SOHU", "w2", "", "SOHU", params);
        StubServer.addChannel("SHENGYOU", "w3", "", "SY", params);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // With wifi on, fast pay asks to turn it off, and the positive button does so.
        wifi.setWifiEnabled(true);
        PayMainActivity screen = payScreen(5);
        fastPay(screen);
        Device.await("wifi dialog", () -> ShadowAlertDialog.getLatestDialog() != null
                && "请关闭WIFI，再提交计费".equals(String.valueOf(
                        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage())));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(wifi.isWifiEnabled());

        // On the cmnet APN the base way answers at once, and the neutral button opens the APN
        // settings.
        mobileNetwork("cmnet");
        fastPay(screen);
        // the base way checks the network at once, with no order request
        assertEquals("请切换CMWAP，再提交计费", dialogMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        mobileNetwork("cmwap");
        StubServer.setWapPaid("w1");
        StubServer.setWapPaid("w2");
        fastPay(screen);
        // Shengyou answers unpaid: the caller gets -1
        Device.await("channels", () -> screen.isFinishing());
        // Each WAP channel's endpoint is hit exactly once, in turn, even though two of them answer
        // paid.
        assertEquals(1, StubServer.requestsTo("/sdk/channel/w1").size());
        assertEquals(1, StubServer.requestsTo("/sdk/channel/w2").size());
        assertEquals(1, StubServer.requestsTo("/sdk/channel/w3").size());
        assertTrue(Device.logged("WeltaroSDK", "错误-1"));
    }

    @Test
    public void paidWapChannelsPayTheOrder() throws Exception {
        login();
        StubServer.addChannel("SHENGYOU", "w3", "", "SY", "p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7");
        StubServer.setWapPaid("w3");
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        mobileNetwork("cmwap");
        PayMainActivity screen = payScreen(7);
        fastPay(screen);
        Device.await("paid", () -> screen.isFinishing());
        assertTrue(Device.logged("WeltaroSDK", "orderNo=" + Device.IMEI));
        // v0 is sent as type:id of the channel.
        assertEquals("v0=SHENGYOU:w3", "v0=" + StubServer.requestsTo("/sdk/channel/w3").get(0).get("v0"));
    }

    @Test
    public void aRefusedOrderGivesTheCallerMinusOne() throws Exception {
        login();
        StubServer.addChannel("SHUYOUTONG", "c1", "10658001", "PAY1", "a", "b", "c");
        // The stub refuses orders with AMOUNT_LESS, so the order never reaches a channel. The
        // caller logs -1 and no SMS is sent.
        StubServer.refuseOrders("AMOUNT_LESS");
        PayMainActivity screen = payScreen(6);
        fastPay(screen);
        Device.await("refusal", () -> screen.isFinishing());
        assertTrue(Device.logged("WeltaroSDK", "错误-1"));
        assertNull(smsTo());
    }

    @Test
    public void aChannelWithNoSenderGivesTheCallerMinusOne() throws Exception {
        login();
        // A channel type with no SMS sender ends the order with -1 and sends nothing.
        StubServer.addChannel("UMP", "u1", "10658009", "PAY9", "a", "b", "c", "d");
        PayMainActivity sms = payScreen(1);
        fastPay(sms);
        Device.await("sms way", () -> sms.isFinishing());
        assertNull(smsTo());
        assertTrue(Device.logged("WeltaroSDK", "错误-1"));
        // Clears the log so the second check sees only the new -1 line.
        ShadowLog.clear();

        // with a WAP channel beside it the order goes the base way, which cannot send it either
        StubServer.addChannel("PHOENIX", "w1", "", "FENG", "p0", "p1", "p2");
        StubServer.setWapPaid("w1");
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        mobileNetwork("cmwap");
        PayMainActivity base = payScreen(2);
        fastPay(base);
        Device.await("base way", () -> base.isFinishing());
        // The WAP channel's endpoint is never requested, so the base way stopped before any
        // channel ran.
        assertTrue(StubServer.requestsTo("/sdk/channel/w1").isEmpty());
        assertTrue(Device.logged("WeltaroSDK", "错误-1"));
    }

    @Test
    public void everyTestPayButtonReachesThePayScreenAndItsListener() throws Exception {
        login();
        // No channel is set, so each button's order is refused and the screen finishes.
        for (int n = 1; n <= 7; n++) {
            PayMainActivity screen = payScreen(n);
            fastPay(screen);
            Device.await("order " + n, () -> screen.isFinishing());
        }
        int errors = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WeltaroSDK")) {
            if (item.msg.equals("错误-1")) {
                errors++;
            }
        }
        // no channel set: every order is refused; the success-only listener logs nothing
        assertEquals(6, errors);
        // Each of the 7 buttons sends exactly one order request.
        assertEquals(7, StubServer.requestsTo("/sdk/order").size());
    }
}
