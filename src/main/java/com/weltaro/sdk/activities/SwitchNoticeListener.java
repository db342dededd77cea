package com.weltaro.sdk.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.weltaro.sdk.util.NetworkChecker;

/**
 * Button handler that starts a network switch and shows a closable "switching" notice in its
 * place.
 */
class SwitchNoticeListener implements DialogInterface.OnClickListener {

    final PayController activity;

    private final NetworkChecker switchCallback;

    SwitchNoticeListener(PayController activity, NetworkChecker switchCallback) {
        this.activity = activity;
        this.switchCallback = switchCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The switch is requested before this prompt closes. The progress dialog then replaces the
        // controller's alertDialog reference, so only the newest dialog is tracked there.
        switchCallback.switchNetwork();
        dialogInterface.dismiss();
        activity.alertDialog = new AlertDialog.Builder(activity.activity)
                .setMessage("正在进行切换，请稍后...")
                .setPositiveButton("关闭", null)
                .create();
        activity.alertDialog.show();
    }

}
