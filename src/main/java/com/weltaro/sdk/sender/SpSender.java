package com.weltaro.sdk.sender;

import android.content.Context;

import com.weltaro.sdk.callback.SpMoPayListener;

// The SP SMS channel.
public class SpSender extends SmsChannelSender {

    public SpSender(Context context, SpMoPayListener listener, String channelUrl) {
        super(context, listener, channelUrl);
    }
}
