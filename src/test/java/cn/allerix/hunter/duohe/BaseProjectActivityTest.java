package cn.allerix.hunter.duohe;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.weltaro.sdk.activities.PayMainActivity;
import com.weltaro.sdk.session.PaySession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import stubs.BaseNatives;
import stubs.Device;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseProjectActivityTest {

    private ActivityController<BaseProjectActivity> controller;
    private BaseProjectActivity game;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    private BaseProjectActivity start() {
        controller = Robolectric.buildActivity(BaseProjectActivity.class).setup();
        game = controller.get();
        return game;
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private String messageOf(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void startShowsTheGameAndReportsTheDailyLogin() throws Exception {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(
                android.hardware.Sensor.TYPE_ACCELEROMETER));
        start();
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER),
                new float[] { 1.5f, 0f, 9.8f }).build());
        assertEquals(1.5f, BaseNatives.accel()[0], 0f);
        controller.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        controller.resume();
        EditText name = game.findViewById(R.id.editText1);
        assertNotNull(game.findViewById(R.id.SurfaceView01));
        assertEquals(View.GONE, name.getVisibility());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(Device.logged("GLES2Activity", "SurfaceView01"));
        assertFalse(game.getSharedPreferences("AllerixCityParKour.ini", Context.MODE_PRIVATE).getBoolean("FIRST", true));

        Device.await("version check", () -> !StubServer.requestsTo("/android_push/ver_cmp.php").isEmpty());
        assertEquals(Device.IMEI, StubServer.requestsTo("/android_push/userLogin.php").get(0).get("imsi_code"));
        assertEquals("1.0", StubServer.requestsTo("/android_push/ver_cmp.php").get(0).get("appVersion"));
    }

    @Test
    public void noReportedLoginMeansNoVersionCheck() throws Exception {
        StubServer.stop();
        try {
            start();
            Thread.sleep(1500);
            game.checkUpdate();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(StubServer.requestsTo("/android_push/ver_cmp.php").isEmpty());
            assertEquals(null, ShadowAlertDialog.getLatestDialog());
        } finally {
            StubServer.start();
        }
    }

    private AlertDialog updateDialog() throws Exception {
        StubServer.setVersion("cn.allerix.hunter.duohe", "1.1", "hunter.apk", "not an apk".getBytes(), "发现新版本");
        start();
        Device.await("version answer", () -> Device.logged("Archery", "R*HT"));
        game.checkUpdate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = latestDialog();
        assertEquals("发现新版本", messageOf(dialog));
        return dialog;
    }

    @Test
    public void updateDownloadsAndRefusesAnApkNotSignedLikeTheApp() throws Exception {
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.await("download", () -> "网络原因，下载失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, StubServer.requestsTo("/android_push/hunter.apk").size());
        // downloaded whole, then refused and removed
        assertFalse(new java.io.File(BaseProjectActivity.setMkdir(game) + "hunter.apk").exists());
        assertFalse(game.isFinishing());
    }

    @Test
    public void cancellingTheUpdateSaysScoresMayNotUpload() throws Exception {
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("未更新至最新版本,您的分数可能无法上传", ShadowToast.getTextOfLatestToast());
    }

    // The game's server answering on the stand-in's address with the given version answer, the apk
    // with no length (chunked), and "OK" to anything else.
    private HttpServer gameServerAnswering(String version) throws Exception {
        StubServer.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = (path.endsWith("ver_cmp.php") ? version : path.endsWith(".apk") ? "apk" : "OK").getBytes("UTF-8");
            ex.sendResponseHeaders(200, path.endsWith(".apk") ? 0 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    @Test
    public void aShortVersionAnswerIsNoUpdate() throws Exception {
        HttpServer server = gameServerAnswering("OK");
        try {
            start();
            Device.await("version answer", () -> Device.logged("Archery", "NoUpadteInfo"));
            game.checkUpdate();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(null, ShadowAlertDialog.getLatestDialog());
        } finally {
            server.stop(0);
            StubServer.start();
        }
    }

    @Test
    public void anApkSentWithoutItsLengthFailsTheDownload() throws Exception {
        HttpServer server = gameServerAnswering("UPDATER*HTTP://download.studio.example/android_push/hunter.apk*发现新版本");
        try {
            start();
            Device.await("version answer", () -> Device.logged("Archery", "R*HT"));
            game.checkUpdate();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Device.await("download", () -> "网络原因，下载失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.stop(0);
            StubServer.start();
        }
    }

    @Test
    public void noUpdateDialogWithoutANewerVersion() throws Exception {
        start();
        Device.await("version answer", () -> Device.logged("Archery", "_"));
        game.checkUpdate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void aRunningCheatAppGivesTheFairnessDialog() throws Exception {
        ActivityManager am = (ActivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
        cheat.processName = "cn.maocai.speed";
        shadowOf(am).setProcesses(Collections.singletonList(cheat));
        start();
        Device.await("fairness dialog", () -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = latestDialog();
        assertEquals("为保障游戏公平性，请勿使用第三方软件！", messageOf(dialog));
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void dailyLoginStreak() throws Exception {
        start();
        SharedPreferences prefs = game.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long oneDay = 24L * 3600 * 1000;
        assertEquals(1, game.checkDailyLogin());
        assertEquals(0, game.checkDailyLogin());
        prefs.edit().putString("lastDate", day.format(new Date(System.currentTimeMillis() - oneDay))).commit();
        assertEquals(2, game.checkDailyLogin());
        prefs.edit().putString("lastDate", day.format(new Date(System.currentTimeMillis() - oneDay)))
                .putInt("loginTimes", 5).commit();
        assertEquals(6, game.checkDailyLogin());
        assertEquals(5, prefs.getInt("loginTimes", 0));
        prefs.edit().putString("lastDate", day.format(new Date(System.currentTimeMillis() - 3 * oneDay))).commit();
        assertEquals(1, game.checkDailyLogin());
        prefs.edit().putString("lastDate", day.format(new Date(System.currentTimeMillis() + 2 * oneDay))).commit();
        assertEquals(-1, game.checkDailyLogin());
    }

    @Test
    public void nameEntryHandsTheNameToTheGame() throws Exception {
        start();
        EditText name = game.findViewById(R.id.editText1);
        game.TracKLunDunMessege33();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, name.getVisibility());
        assertTrue(name.hasFocus());

        name.setText("Hero");
        assertEquals("Hero", BaseNatives.name());
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, name.getVisibility());
        assertEquals("Hero", BaseNatives.name());

        game.TracKLunDunMessege35();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", name.getText().toString());
        game.mHandler.sendEmptyMessage(51);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void playStatisticsReportTheGamesCount() throws Exception {
        start();
        game.TracKLunDunMessege();
        game.TracKLunDunMessege();
        game.TracKLunDunMessege30();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int first = -1;
        int second = -1;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.startsWith("onEvent London_level_1 ")) {
                int n = Integer.parseInt(item.msg.substring("onEvent London_level_1 ".length()));
                if (first < 0) {
                    first = n;
                } else {
                    second = n;
                }
            }
        }
        assertTrue(first > 0);
        assertEquals(first + 1, second);
        assertTrue(Device.logged("MobclickAgent", "onEvent Buy_UnlockLevel "));

        // UseMessage: the game names the message (BASE_MESSAGE_NUM=14: level 1 revive)
        game.UseMessage();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Device.logged("MobclickAgent", "onEvent London_level_1_ revive "));
    }

    @Test
    public void shareAndCopiedKeys() throws Exception {
        start();
        game.ShareMeg();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        controller.pause();
        clipboard.setPrimaryClip(ClipData.newPlainText("key", "KEY-1234"));
        controller.resume();
        assertEquals("KEY-1234", BaseNatives.copyDate());
        assertFalse(SocialContactShare.getInstance().GetisPressBackMMkey());

        clipboard.setPrimaryClip(ClipData.newPlainText("key", "KEY-5678"));
        game.mHandler.sendEmptyMessage(50);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("KEY-5678", BaseNatives.copyDate());
    }

    @Test
    public void deviceIdGoesToTheGame() throws Exception {
        start();
        game.TracKLunDunMessege36();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Device.IMEI, BaseNatives.imei());
    }

    @Test
    public void buyingOpensThePayScreenAndShowsTheOutcome() throws Exception {
        start();
        Device.await("login", () -> PaySession.getInstance().getSessionInfo() != null);
        game.mHandler.sendEmptyMessage(52);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent pay = shadowOf(game).getNextStartedActivity();
        assertEquals(PayMainActivity.class.getName(), pay.getComponent().getClassName());

        PayMainActivity screen = Robolectric.buildActivity(PayMainActivity.class, pay).setup().get();
        screen.findViewById(screen.getResources().getIdentifier("com_weltaro_sdk_fast_pay_btn", "id",
                screen.getPackageName())).performClick();
        Device.await("outcome", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertEquals("YOUR_PAY_CODE_1", StubServer.requestsTo("/sdk/order").get(0).get("chargeId"));
        assertEquals("YOUR_APP_ID", StubServer.requestsTo("/sdk/order").get(0).get("serverId"));
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        start();
        game.onBackPressed();
        AlertDialog dialog = latestDialog();
        assertEquals("是否退出游戏", messageOf(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void touchesAndKeysGoToTheEngineFirst() throws Exception {
        start();
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(Device.logged("Gesture", "touch 0"));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(Device.logged("KeyInput", "key " + KeyEvent.KEYCODE_BACK));
        // the engine took no key, so back reaches the activity
        assertEquals("是否退出游戏", messageOf(latestDialog()));
    }
}
