package com.weltaro.sdk.callback;

// The Shengyou WAP channel.
public interface ShengyouPayListener extends ChannelPayListener {
}
