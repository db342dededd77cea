package com.weltaro.sdk.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.weltaro.sdk.util.NetworkChecker;

class SwitchNoticeDialogListener implements DialogInterface.OnClickListener {

    final PayController activity;

    private final NetworkChecker switchCallback;

    SwitchNoticeDialogListener(PayController activity, NetworkChecker switchCallback) {
        this.activity = activity;
        this.switchCallback = switchCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The switch is requested before this prompt closes. The progress dialog then overwrites
        // the controller's alertDialog field, so only the latest dialog stays reachable through
        // it.
        switchCallback.switchNetwork();
        dialogInterface.dismiss();
        activity.alertDialog = new AlertDialog.Builder(activity.activity)
                .setMessage("正在进行切换，请稍后...")
                .setPositiveButton("关闭", null)
                .create();
        activity.alertDialog.show();
    }

}
