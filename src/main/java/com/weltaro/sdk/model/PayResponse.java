package com.weltaro.sdk.model;

import com.weltaro.sdk.protocol.PayChannel;

/**
 * The server's answer to an order: its channels, or the error.
 */
public class PayResponse {
    private boolean success;
    private PayChannel[] channels;
    private Error error;

    public boolean isSuccess() {
        return success;
    }

    public PayChannel[] getChannels() {
        return channels != null ? channels : new PayChannel[0];
    }

    public Error getError() {
        return error;
    }

    public static class Error {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
