package com.weltaro.sdk.callback;

// The Sohu WAP channel.
public interface SohuPayListener extends ChannelPayListener {
}
