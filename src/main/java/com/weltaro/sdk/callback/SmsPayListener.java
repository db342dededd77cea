package com.weltaro.sdk.callback;

/**
 * An SMS channel: told when its SMS leaves, then "SUCCESS" or another word on failure.
 */
public interface SmsPayListener extends ChannelPayListener {
    void onPayStarted();
}
