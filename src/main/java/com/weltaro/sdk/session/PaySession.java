package com.weltaro.sdk.session;

import com.weltaro.sdk.account.AccountManager;
import com.weltaro.sdk.api.WeltaroSDK;

/**
 * The logged-in session, its account and the order being paid.
 */
public class PaySession {
    private static PaySession instance = null;

    private SessionInfo sessionInfo;
    private PayOrderHolder orderHolder;
    private PayResult payResult;
    private AccountManager.AccountInfo account;

    public static synchronized PaySession getInstance() {
        if (instance == null) {
            instance = new PaySession();
        }
        return instance;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public PayOrderHolder getOrderHolder() {
        return orderHolder;
    }

    public void setOrderHolder(PayOrderHolder orderHolder) {
        this.orderHolder = orderHolder;
    }

    public PayResult getPayResult() {
        return payResult;
    }

    public void setPayResult(PayResult payResult) {
        this.payResult = payResult;
    }

    public AccountManager.AccountInfo getAccount() {
        return account;
    }

    public void setAccount(AccountManager.AccountInfo account) {
        this.account = account;
    }

    public void setBalance(long balance) {
        if (account != null) {
            account.setBalance(balance);
        }
    }

    public static class SessionInfo {
        private final String sessionId;

        public SessionInfo(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getSessionId() {
            return sessionId;
        }
    }

    // What the game asks to be paid.
    public static class OrderInfo {
        private final String serverID;
        private final String chargeID;
        private final long amount;
        private final String productName;
        private final String callbackInfo;
        private final String notifyUrl;

        public OrderInfo(String serverID, String chargeID, long amount, String productName,
                String callbackInfo, String notifyUrl) {
            this.serverID = serverID;
            this.chargeID = chargeID;
            this.amount = amount;
            this.productName = productName;
            this.callbackInfo = callbackInfo;
            this.notifyUrl = notifyUrl;
        }

        public String getServerID() {
            return serverID;
        }

        public String getChargeID() {
            return chargeID;
        }

        public long getAmount() {
            return amount;
        }

        public String getProductName() {
            return productName;
        }

        public String getCallbackInfo() {
            return callbackInfo;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }
    }

    public static class PayOrderHolder {
        private final OrderInfo orderInfo;
        private WeltaroSDK.IWeltaroSdkAPIResultListener<WeltaroSDK.WeltaroSdkPayOrderInfo> listener;

        public PayOrderHolder(OrderInfo orderInfo,
                WeltaroSDK.IWeltaroSdkAPIResultListener<WeltaroSDK.WeltaroSdkPayOrderInfo> listener) {
            this.orderInfo = orderInfo;
            this.listener = listener;
        }

        public OrderInfo getOrderInfo() {
            return orderInfo;
        }

        public WeltaroSDK.IWeltaroSdkAPIResultListener<WeltaroSDK.WeltaroSdkPayOrderInfo> getListener() {
            return listener;
        }

        public void setListener(
                WeltaroSDK.IWeltaroSdkAPIResultListener<WeltaroSDK.WeltaroSdkPayOrderInfo> listener) {
            this.listener = listener;
        }
    }

    public class PayResult {
        private final int resultCode;
        private final WeltaroSDK.WeltaroSdkPayOrderInfo orderInfo;

        public PayResult(int resultCode, WeltaroSDK.WeltaroSdkPayOrderInfo orderInfo) {
            this.resultCode = resultCode;
            this.orderInfo = orderInfo;
        }

        public int getResultCode() {
            return resultCode;
        }

        public WeltaroSDK.WeltaroSdkPayOrderInfo getOrderInfo() {
            return orderInfo;
        }
    }
}
