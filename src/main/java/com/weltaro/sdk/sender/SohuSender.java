package com.weltaro.sdk.sender;

import android.content.Context;

import com.weltaro.sdk.callback.SohuPayListener;

// The Sohu WAP channel.
public class SohuSender extends ChannelSender {

    public SohuSender(Context context, SohuPayListener listener, String channelUrl) {
        super(context, listener, channelUrl);
    }
}
