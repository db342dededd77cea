package com.weltaro.sdk.activities;

import android.content.DialogInterface;

import com.weltaro.sdk.util.NetworkUtils;

class ConfirmDismissListener implements DialogInterface.OnClickListener {

    final PayController activity;

    ConfirmDismissListener(PayController activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Opens the system network settings screen, then closes this prompt without waiting for
        // any result.
        NetworkUtils.openNetworkSettings(activity.activity);
        dialogInterface.dismiss();
    }

}
