package com.weltaro.sdk.activities;

import android.content.DialogInterface;

import com.weltaro.sdk.util.NetworkUtils;

class OpenNetworkSettingsListener implements DialogInterface.OnClickListener {

    final PayController payController;

    OpenNetworkSettingsListener(PayController payController) {
        this.payController = payController;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Opens the system network settings screen, then closes this prompt without waiting for
        // any result.
        NetworkUtils.openNetworkSettings(payController.activity);
        dialogInterface.dismiss();
    }

}
