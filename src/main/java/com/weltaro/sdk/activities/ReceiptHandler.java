/*
 * Handles the service's upload messages. Message 1 deletes the returned receipt from the local
 * database and, if receipts are still pending, posts the flush task again after 15 seconds.
 * Message 2 clears the service's uploader reference, and any other message code is ignored.
 */
package com.weltaro.sdk.activities;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.weltaro.sdk.db.Receipt;
import com.weltaro.sdk.db.ReceiptDatabase;

class ReceiptHandler extends Handler {

    final PayService service;

    ReceiptHandler(PayService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {
                // REMOVE THIS ITEM FROM LOCAL DB.
                Receipt returned = (Receipt) msg.obj;
                if (returned != null) {
                    ReceiptDatabase.getInstance(service).deleteReceipt(returned.getId());
                    Log.i("MYLOG", "REMOVE OK");
                }

                int size;
                // The size is read under the same lock the flush task uses, and the lock is
                // released before anything is posted.
                synchronized (service.pendingReceipts) {
                    size = service.pendingReceipts.size();
                }
                if (size > 0) {
                    // For example, with three receipts still pending, the flush task runs 15000 ms
                    // later and moves them into the queue.
                    service.handler.postDelayed(service.flushTask, 15000L);
                }

                break;
            }
            case 2:
                service.uploader = null;
                break;

            default:
                break;
        }
    }

}
