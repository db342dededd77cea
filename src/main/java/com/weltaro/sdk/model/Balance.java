package com.weltaro.sdk.model;

public class Balance {
    private boolean success;
    private long amount;

    public boolean isSuccess() {
        return success;
    }

    public long getAmount() {
        return amount;
    }
}
