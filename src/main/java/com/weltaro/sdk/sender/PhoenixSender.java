package com.weltaro.sdk.sender;

import android.content.Context;

import com.weltaro.sdk.callback.FengPayListener;

// The Phoenix WAP channel.
public class PhoenixSender extends ChannelSender {

    public PhoenixSender(Context context, FengPayListener listener, String channelUrl) {
        super(context, listener, channelUrl);
    }
}
