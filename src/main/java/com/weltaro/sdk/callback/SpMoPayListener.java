package com.weltaro.sdk.callback;

// The SP MO SMS channel.
public interface SpMoPayListener extends SmsPayListener {
}
