package com.weltaro.sdk.sender;

import android.content.Context;

import com.weltaro.sdk.callback.ShengyouPayListener;

// The Shengyou WAP channel.
public class ShengyouSender extends ChannelSender {

    public ShengyouSender(Context context, ShengyouPayListener listener, String channelUrl) {
        super(context, listener, channelUrl);
    }
}
