/*
 * Handles the confirm button of the network switch notice. It asks the network checker to switch
 * networks, dismisses the notice, and then shows a new dialog saying the switch is in progress.
 * That new dialog is stored on the pay controller as its current alert dialog.
 */
package com.weltaro.sdk.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.weltaro.sdk.util.NetworkChecker;

class SwitchNoticeDialogListener implements DialogInterface.OnClickListener {

    final PayController payController;

    private final NetworkChecker networkChecker;

    SwitchNoticeDialogListener(PayController payController, NetworkChecker networkChecker) {
        this.payController = payController;
        this.networkChecker = networkChecker;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        networkChecker.switchNetwork();
        // The notice is dismissed before the progress dialog is built, so the two are never shown
        // together.
        dialogInterface.dismiss();
        // The close button has a null listener, so pressing it only dismisses the dialog.
        payController.alertDialog = new AlertDialog.Builder(payController.activity)
                .setMessage("正在进行切换，请稍后...")
                .setPositiveButton("关闭", null)
                .create();
        payController.alertDialog.show();
    }

}
