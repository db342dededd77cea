package com.weltaro.sdk.activities;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.weltaro.sdk.db.Receipt;
import com.weltaro.sdk.db.ReceiptDatabase;
import com.weltaro.sdk.protocol.PayApi;
import com.weltaro.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stores order receipts and uploads them in the background. Receipts wait in pendingReceipts
 * (every access locks on it) until flushTask moves them to receiptQueue, which the uploader thread
 * drains. A receipt leaves the database only after the server took it (ReceiptHandler message 1);
 * a failed one goes back to pendingReceipts for the next flush. The uploader ends after the queue
 * has stayed empty for 30 seconds and then sends message 2.
 */
public class PayService extends Service {

    private static final String ACTION_ORDER_RECEIPT = "com.weltaro.sdk.OrderReceipt";

    private static final long UPLOADER_IDLE_SECONDS = 30L;

    final List<Receipt> pendingReceipts = new ArrayList<>();
    final BlockingQueue<Receipt> receiptQueue = new LinkedBlockingQueue<>();
    ReceiptHandler handler;
    ReceiptFlushRunnable flushTask;
    Thread uploader;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new ReceiptHandler(this);
        flushTask = new ReceiptFlushRunnable(this);

        List<Receipt> stored = ReceiptDatabase.getInstance(this).loadReceipts();
        Logger.debug("stored receipts: " + stored.size());
        if (!stored.isEmpty()) {
            synchronized (pendingReceipts) {
                pendingReceipts.addAll(stored);
            }
            handler.post(flushTask);
            startUploader();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_ORDER_RECEIPT.equals(intent.getAction())) {
            Receipt receipt = new Receipt(intent.getStringExtra("sequenceNo"),
                    intent.getIntExtra("receiptType", 0),
                    intent.getIntExtra("smsSendResult", 0),
                    intent.getStringExtra("resultDesc"));
            ReceiptDatabase.getInstance(this).insertReceipt(receipt);
            Logger.info("new receipt:" + receipt.getId());
            synchronized (pendingReceipts) {
                pendingReceipts.add(receipt);
            }
            handler.post(flushTask);
            if (uploader == null) {
                startUploader();
            }
        }
        return START_NOT_STICKY;
    }

    private void startUploader() {
        uploader = new Thread(() -> {
            try {
                Receipt receipt;
                while ((receipt = receiptQueue.poll(UPLOADER_IDLE_SECONDS,
                        TimeUnit.SECONDS)) != null) {
                    if (PayApi.Receipts.upload(PayService.this, receipt)) {
                        Logger.debug("receipt uploaded:" + receipt.getId());
                        handler.obtainMessage(1, receipt).sendToTarget();
                    } else {
                        Logger.debug("receipt upload failed:" + receipt.getId());
                        synchronized (pendingReceipts) {
                            pendingReceipts.add(receipt);
                        }
                        handler.obtainMessage(1, null).sendToTarget();
                    }
                }
            } catch (InterruptedException e) {
                Logger.error("receipt uploader interrupted");
            }
            Logger.debug("receipt uploader stopped");
            handler.obtainMessage(2).sendToTarget();
        }, "ReceiptUploader");
        uploader.start();
    }

}
