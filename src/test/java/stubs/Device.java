package stubs;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The device and servers each test starts from: a phone with an IMEI and IMSI, the stand-in
// servers up and empty, and no singleton left from an earlier test's application.
public final class Device {
    public static final String IMEI = "867530912345678";
    public static final String IMSI = "460001234567890";

    public static void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        ShadowLog.clear();
        for (String[] f : new String[][] { { "cn.allerix.hunter.duohe.BaseProjectActivity", "_instance" },
                { "cn.allerix.hunter.duohe.SocialContactShare", "instance" },
                { "com.weltaro.sdk.account.AccountManager", "sharedInstance" },
                { "com.weltaro.sdk.DeviceInfo", "sharedInstance" },
                { "com.weltaro.sdk.session.PaySession", "instance" },
                { "com.weltaro.sdk.db.ReceiptDatabase", "sharedInstance" } }) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(IMEI);
        shadowOf(tm).setImei(IMEI);
        shadowOf(tm).setSubscriberId(IMSI);
    }

    // Runs the main looper until the condition holds (background threads go on meanwhile).
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what, false);
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
