package com.weltaro.sdk.sender;

import android.content.Context;

import com.weltaro.sdk.callback.QiyePayListener;

// The Shuyoutong SMS channel.
public class ShuyoutongSender extends SmsChannelSender {

    public ShuyoutongSender(Context context, QiyePayListener listener, String channelUrl) {
        super(context, listener, channelUrl);
    }
}
