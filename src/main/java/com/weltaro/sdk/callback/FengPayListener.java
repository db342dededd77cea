package com.weltaro.sdk.callback;

// The Phoenix WAP channel.
public interface FengPayListener extends ChannelPayListener {
}
