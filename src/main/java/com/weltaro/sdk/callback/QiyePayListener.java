package com.weltaro.sdk.callback;

// The Shuyoutong SMS channel.
public interface QiyePayListener extends SmsPayListener {
}
