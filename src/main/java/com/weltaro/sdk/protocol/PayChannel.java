package com.weltaro.sdk.protocol;

/**
 * One pay channel of an order, as the server sends it.
 */
public class PayChannel {
    private String type;
    private String url;
    private String channelId;
    private String sendIndex;
    private String sendMessage;
    private String checkSum;
    private String content;
    private String command;
    private String extra;
    private String port;
    private String[] params;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSendIndex() {
        return sendIndex;
    }

    public String getSendMessage() {
        return sendMessage;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public String getContent() {
        return content;
    }

    public String getCommand() {
        return command;
    }

    public String getExtra() {
        return extra;
    }

    public String getPort() {
        return port;
    }

    public String[] getParams() {
        return params;
    }
}
