/*
 * Handles the phone number the user enters for an SMS payment. If the SMS sender accepts the
 * number, it ends the payment prompt, saves the number to the account when it differs from the
 * stored one, records an analytics event, and starts the SMS sender task with the current
 * channel's fields and the number. A rejected number does nothing.
 */
package com.weltaro.sdk.activities;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.weltaro.sdk.account.AccountManager;
import com.weltaro.sdk.util.Logger;

class PhoneNoInputListener implements PhoneNumberCallback {

    final PayController.SmsSender payState;

    PhoneNoInputListener(PayController.SmsSender payState) {
        this.payState = payState;
    }

    @Override
    public void onPhoneNoInput(String phone) {
        if (payState.checkPhoneNumber(phone)) {
            // Valid phone no. input.
            Logger.info("onInputResult:" + phone);
            // The payment prompt is closed before the SMS task is started.
            payState.payController.callback.onPaymentDone();

            // save phone-no. to account
            String savedPhoneNo = AccountManager.getInstance(payState.payController.activity).getPhoneNo();
            // The number is written only when it changed: if the saved number and the input are
            // the same, the save is skipped.
            if (phone != null && !phone.equals(savedPhoneNo)) {
                AccountManager.getInstance(payState.payController.activity).savePhoneNo(phone);
            }

            MobileProbe.onEvent(payState.payController.activity, "autoPhoneNo(" +
                    payState.payController.amount + ")", 1l);

            // The array holds eleven entries in a fixed order: channel id, command, extra, port,
            // the first six channel params, then the phone number. getParams() needs at least six
            // entries, or this line throws ArrayIndexOutOfBoundsException.
            payState.spSender.execute(new String[]{
                    payState.currentChannel.getChannelId(), payState.currentChannel.getCommand(), payState.currentChannel.getExtra(),
                    payState.currentChannel.getPort(), payState.currentChannel.getParams()[0], payState.currentChannel.getParams()[1],
                    payState.currentChannel.getParams()[2], payState.currentChannel.getParams()[3],
                    payState.currentChannel.getParams()[4], payState.currentChannel.getParams()[5], phone
            });
        }
    }

}
