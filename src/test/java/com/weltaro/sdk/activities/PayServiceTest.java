/*
 * Tests PayService, which takes SMS receipts from its start intent or from the receipt database
 * and uploads them to the stub server. The receive helper builds the intent used for a timed-out
 * SMS. The tests check the uploaded fields, and that a failed upload keeps the receipt in
 * pendingReceipts and the database until a later retry sends it. They also check that receipts
 * already stored are sent when the service is created.
 */
package com.weltaro.sdk.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.weltaro.sdk.db.Receipt;
import com.weltaro.sdk.db.ReceiptDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import stubs.Device;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {
    private Application app;
    private ReceiptDatabase db;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        db = ReceiptDatabase.getInstance(app);
    }

    // The intent PayController starts the service with for an SMS that timed out.
    private PayService receive() {
        Intent intent = new Intent(app, PayService.class).setAction("com.weltaro.sdk.OrderReceipt")
                .putExtra("sequenceNo", "c1").putExtra("receiptType", 1).putExtra("smsSendResult", 0)
                .putExtra("resultDesc", "10658001_FAILED_SMS_TIME_OUT");
        // create then startCommand(0, 1) mimics a system start with flags 0 and start id 1, so the
        // intent reaches the service's command handling.
        return Robolectric.buildService(PayService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void aReceiptIsUploadedWithItsValuesAndLeavesTheDatabase() throws Exception {
        receive();
        // The upload and the removal from the database are awaited together, because a receipt
        // counts as handled only once it leaves the database.
        Device.await("upload", () -> StubServer.receipts.size() == 1 && db.loadReceipts().isEmpty());
        Map<String, String> r = StubServer.receipts.get(0);
        assertEquals("c1", r.get("sequenceNo"));
        assertEquals("1", r.get("receiptType"));
        assertEquals("0", r.get("smsSendResult"));
        assertEquals("10658001_FAILED_SMS_TIME_OUT", r.get("resultDesc"));
    }

    @Test
    public void withTheServerDownTheReceiptStaysAndIsSentOnceItIsBack() throws Exception {
        StubServer.stop();
        PayService service;
        try {
            service = receive();
            Device.await("failed upload", () -> {
                // The list is read under its own monitor, so the size check is synchronized with
                // the service's changes to it.
                synchronized (service.pendingReceipts) {
                    return service.pendingReceipts.size() == 1;
                }
            });
            // The failed receipt is still stored, so it survives until the retry.
            assertEquals(1, db.loadReceipts().size());
        } finally {
            StubServer.start();
        }
        // Advances the main looper by 15 seconds, so delayed retry work posted there runs now that
        // the server is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Device.await("retry", () -> StubServer.receipts.size() == 1 && db.loadReceipts().isEmpty());
    }

    @Test
    public void storedReceiptsAreSentWhenTheServiceStarts() throws Exception {
        // The receipt is stored before the service exists, and the service is only created, never
        // sent a command.
        db.insertReceipt(new Receipt("c9", 0, 1, "PAY_SUCCESS"));
        Robolectric.buildService(PayService.class).create();
        Device.await("upload", () -> StubServer.receipts.size() == 1 && db.loadReceipts().isEmpty());
        assertEquals("c9", StubServer.receipts.get(0).get("sequenceNo"));
    }
}
