/*
 * Robolectric tests of the SDK core against a stub server and a stubbed device. They cover tourist
 * login and its stored account files, and account storage in external and internal storage,
 * including the device and version checks. They also cover the stored phone number, localized
 * error messages, the HTTP client and the DES helper. Each test starts from Device.setUp with
 * external storage mounted. The login helper drives the asynchronous WeltaroSDK.login and blocks
 * until its listener fires.
 */
package com.weltaro.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.weltaro.sdk.account.AccountManager;
import com.weltaro.sdk.api.WeltaroSDK;
import com.weltaro.sdk.session.PaySession;
import com.weltaro.sdk.util.DesCipher;
import com.weltaro.sdk.util.ErrorMessages;
import com.weltaro.sdk.util.HashUtil;
import com.weltaro.sdk.util.HttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import stubs.Device;
import stubs.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted so account files are also written under the
        // external storage directory, which several tests check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns {resultCode, loginResult} as handed to the listener. The listener may run on another
     * thread, so the pair passes through an AtomicReference and Device.await polls until it is
     * set.
     */
    private Object[] login() throws Exception {
        final AtomicReference<Object[]> result = new AtomicReference<>();
        WeltaroSDK.login(app, new WeltaroSDK.IWeltaroSdkAPIResultListener<WeltaroSDK.WeltaroSdkLoginResult>() {
            public void onSdkResult(int resultCode, WeltaroSDK.WeltaroSdkLoginResult r) {
                // Code and result are stored as one array, so a reader never sees one without the
                // other.
                result.set(new Object[] { resultCode, r });
            }
        });
        Device.await("login result", () -> result.get() != null);
        return result.get();
    }

    /**
     * Same relative path under either base directory, so the internal files dir and external
     * storage can both be checked.
     */
    private File accountFile(File base) {
        return new File(new File(base, ".yoypay/account"), "tourist.act");
    }

    @Test
    public void firstLoginCreatesATouristAccountAndTheSecondReusesIt() throws Exception {
        Object[] first = login();
        assertEquals(0, first[0]);
        WeltaroSDK.WeltaroSdkLoginResult r = (WeltaroSDK.WeltaroSdkLoginResult) first[1];
        // The live session id maps on the stub server to the user the listener reported, which
        // ties the callback to the session state.
        String session = PaySession.getInstance().getSessionInfo().getSessionId();
        assertEquals(r.getUseId(), StubServer.userOf(session));
        assertEquals(r.getUseId(), PaySession.getInstance().getAccount().getUserID());
        assertNotNull(r.getSecretKey());
        File stored = accountFile(app.getFilesDir());
        assertTrue(stored.exists());
        // ISO-8859-1 decodes any byte sequence. The plain user id must not appear, so the file is
        // not written as readable text.
        assertFalse(new String(java.nio.file.Files.readAllBytes(stored.toPath()), "ISO-8859-1").contains(r.getUseId()));
        assertTrue(accountFile(Environment.getExternalStorageDirectory()).exists());

        Object[] second = login();
        assertEquals(0, second[0]);
        assertEquals(r.getUseId(), ((WeltaroSDK.WeltaroSdkLoginResult) second[1]).getUseId());
        // Across both logins only one request reached /sdk/tourist, so the second login reused the
        // stored account instead of registering again.
        assertEquals(1, StubServer.requestsTo("/sdk/tourist").size());
    }

    @Test
    public void loginWithTheServerDownGivesTheErrorAndNull() throws Exception {
        // With the server stopped, login must report -1, a null result and no session. The finally
        // restarts the server so later tests still have it.
        StubServer.stop();
        try {
            Object[] result = login();
            assertEquals(-1, result[0]);
            assertNull(result[1]);
            assertNull(PaySession.getInstance().getSessionInfo());
        } finally {
            StubServer.start();
        }
    }

    /**
     * Account type 1 is the type that loadAccount(1) and deleteAccount(1) address below.
     */
    private AccountManager.AccountInfo registered(String userID) {
        AccountManager.AccountInfo a = new AccountManager.AccountInfo();
        a.setAccountType(1);
        a.setUserID(userID);
        a.setPassword("pw");
        a.setMixedAccount("mix-" + userID);
        return a;
    }

    @Test
    public void accountsAreSavedLoadedFromExternalThenInternalAndDeleted() throws Exception {
        AccountManager am = AccountManager.getInstance(app);
        assertTrue(am.saveAccount(registered("42")));
        File external = new File(new File(Environment.getExternalStorageDirectory(), ".yoypay/account"), "registered.act");
        File internal = new File(new File(app.getFilesDir(), ".yoypay/account"), "registered.act");
        assertEquals("42", am.loadCurrentAccount().getUserID());

        // external is read first; once it is unreadable, the internal copy still loads
        assertTrue(am.saveAccount(registered("43")));
        // Copies the external file over the internal one, then truncates the external file to zero
        // bytes. The load of "43" can then succeed only by falling back to the internal copy.
        java.nio.file.Files.write(internal.toPath(), java.nio.file.Files.readAllBytes(external.toPath()));
        new FileOutputStream(external).close();
        assertEquals("43", am.loadAccount(1).getUserID());

        // After deletion the internal file is gone, and both the typed load and the
        // current-account load return null.
        am.deleteAccount(1);
        assertFalse(internal.exists());
        assertNull(am.loadAccount(1));
        assertNull(am.loadCurrentAccount());
    }

    @Test
    public void accountFilesOfAnotherDeviceOrStorageVersionAreRefused() throws Exception {
        AccountManager am = AccountManager.getInstance(app);
        am.saveAccount(registered("42"));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A different IMEI and device id make the saved file belong to another device, so the load
        // is refused with null.
        shadowOf(tm).setImei("111111111111111");
        shadowOf(tm).setDeviceId("111111111111111");
        assertNull(am.loadAccount(1));

        // a file of this device in another storage format
        shadowOf(tm).setImei(Device.IMEI);
        // Version "0.9" with this device's IMEI, DES-encrypted under the first 8 characters of
        // HashUtil.hash(IMEI) and written over both copies. Only the storage version differs from
        // a valid file, and the load must still return null.
        AccountManager.AccountWrapper old = new AccountManager.AccountWrapper("0.9", Device.IMEI, registered("42"));
        byte[] data = DesCipher.encryptDes(new Gson().toJson(old).getBytes(),
                HashUtil.hash(Device.IMEI).substring(0, 8).getBytes());
        for (File base : new File[] { Environment.getExternalStorageDirectory(), app.getFilesDir() }) {
            java.nio.file.Files.write(new File(new File(base, ".yoypay/account"), "registered.act").toPath(), data);
        }
        assertNull(am.loadAccount(1));
    }

    @Test
    public void phoneNumberRoundTrips() {
        AccountManager am = AccountManager.getInstance(app);
        // With nothing stored the number is the empty string, not null.
        assertEquals("", am.getPhoneNo());
        am.savePhoneNo("13800138000");
        assertEquals("13800138000", am.getPhoneNo());
    }

    @Test
    public void errorMessages() {
        // A known code with a null server message falls back to the local text. A non-null server
        // message is returned as given. An unknown code with an empty message gets the generic
        // text.
        assertEquals("余额不足", ErrorMessages.getLocalizedMessage(app, "AMOUNT_LESS", null));
        assertEquals("服务器说的", ErrorMessages.getLocalizedMessage(app, "AMOUNT_LESS", "服务器说的"));
        assertEquals("出错了，请稍后再试", ErrorMessages.getLocalizedMessage(app, "NO_SUCH_CODE", ""));
    }

    @Test
    public void httpClientGetsAndPosts() throws Exception {
        // Registers an apk of bytes {1,2,3}. getBytes fetches it, and getText on ver_cmp.php gets
        // the no-update answer.
        StubServer.setVersion("p", "2", "a.apk", new byte[] { 1, 2, 3 }, "m");
        assertArrayEquals(new byte[] { 1, 2, 3 },
                HttpClient.getBytes(app, StubServer.GAME + "/android_push/a.apk", null, null));
        assertEquals("NO_UPDATE_LATEST_VERSION", HttpClient.getText(app, StubServer.GAME + "/android_push/ver_cmp.php"));
        String answer = HttpClient.postText(app, StubServer.SDK + "/sdk/tourist", null, null,
                "application/x-www-form-urlencoded", "deviceId=d1".getBytes());
        // The answer body is the assertion message, so a failure shows what the server sent.
        assertTrue(answer, answer.contains("\"success\":true"));
    }

    @Test
    public void desCipherRoundTripsAndAWrongKeyFails() {
        // Eight bytes, the DES key length. Decrypting with a different key yields null instead of
        // throwing.
        byte[] key = "12345678".getBytes();
        byte[] secret = DesCipher.encryptDes("账户".getBytes(), key);
        assertEquals("账户", new String(DesCipher.decryptDes(secret, key)));
        assertNull(DesCipher.decryptDes(secret, "87654321".getBytes()));
    }
}
