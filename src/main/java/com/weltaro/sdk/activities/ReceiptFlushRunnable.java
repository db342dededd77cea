/*
 * Moves every receipt in the service's pending list into its receipt queue, then empties the list.
 * Copying and clearing both happen under the list's lock, so other code that also locks the list
 * cannot add a receipt between the two steps and have it cleared unqueued.
 */
package com.weltaro.sdk.activities;

import android.util.Log;

import com.weltaro.sdk.db.Receipt;
import com.weltaro.sdk.util.Logger;

class ReceiptFlushRunnable implements Runnable {

    final PayService service;

    ReceiptFlushRunnable(PayService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Log.i("MYLOG", "delayed msg!!");
        // A null list is skipped rather than locked, because synchronizing on null throws.
        if (service.pendingReceipts != null) {
            synchronized (service.pendingReceipts) {
                if (service.pendingReceipts.size() > 0) {
                    for (Receipt receipt : service.pendingReceipts) {
                        Logger.info("add receipt to queue:" + receipt.getId());
                        service.receiptQueue.add(receipt);
                    }
                    service.pendingReceipts.clear();
                }
            }
        }
    }

}
