// Starts the app in Robolectric with the stand-ins (the servers, the engine, libbase, analytics)
// and prints what its screen shows. Not part of the test run: see the README for its command.
package stubs;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.allerix.hunter.duohe.BaseProjectActivity;
import com.weltaro.sdk.activities.TestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Before
    public void startServers() throws Exception {
        StubServer.start();
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(Device.IMEI);
        shadowOf(tm).setImei(Device.IMEI);
    }

    @Test
    public void game() throws Exception {
        show(Robolectric.buildActivity(BaseProjectActivity.class).setup().get(),
                "/android_push/ver_cmp.php");
    }

    @Test
    public void sdk() throws Exception {
        show(Robolectric.buildActivity(TestActivity.class).setup().get(), null);
    }

    private static void show(Activity activity, String awaitPath) throws Exception {
        for (int i = 0; i < 100 && awaitPath != null && StubServer.requestsTo(awaitPath).isEmpty(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getName() + " started");
        for (java.util.Map<String, String> r : StubServer.requests) {
            System.out.println("server got: " + r);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log " + item.tag + ": " + item.msg);
        }
        System.out.println("== screen");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = "";
        try {
            id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
            // a view with a generated id
        }
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
