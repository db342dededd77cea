/*
 * Reacts to a click on the network switch notice. It calls switchNetwork on the checker, closes
 * the clicked dialog, and opens a progress notice with a single close button. The progress notice
 * is kept as the pay controller's alert dialog, replacing the previous reference.
 */
package com.weltaro.sdk.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.weltaro.sdk.util.NetworkChecker;

class SwitchNoticeListener implements DialogInterface.OnClickListener {

    final PayController payController;

    private final NetworkChecker networkChecker;

    SwitchNoticeListener(PayController payController, NetworkChecker networkChecker) {
        this.payController = payController;
        this.networkChecker = networkChecker;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        networkChecker.switchNetwork();
        // The clicked dialog is closed before the progress notice is created and shown.
        dialogInterface.dismiss();
        // The close button has no listener, so a click on it only dismisses the notice.
        payController.alertDialog = new AlertDialog.Builder(payController.activity)
                .setMessage("正在进行切换，请稍后...")
                .setPositiveButton("关闭", null)
                .create();
        payController.alertDialog.show();
    }

}
