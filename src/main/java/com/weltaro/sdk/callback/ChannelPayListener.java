package com.weltaro.sdk.callback;

/**
 * Told the status that a channel's server answered.
 */
public interface ChannelPayListener {
    void onPayResult(String status);
}
