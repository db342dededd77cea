package com.weltaro.sdk.protocol;

import android.content.Context;

import com.google.gson.Gson;
import com.weltaro.sdk.db.Receipt;
import com.weltaro.sdk.model.PayResponse;
import com.weltaro.sdk.util.HttpClient;
import com.weltaro.sdk.util.Logger;

import java.net.URLEncoder;

/**
 * The SDK's server calls: form posts through HttpClient, JSON answers read with Gson.
 */
public class PayApi {

    public static class Environment {
        public static final boolean USING_TEST_SERVER = false;
        public static final String SERVER_URL = USING_TEST_SERVER
                ? "http://sdk-test.weltaro.example" : "http://sdk.weltaro.example";
    }

    // Posts the name/value pairs (null values left out) and reads the answer as the given type;
    // null when the server can't be reached or gives no answer.
    public static <T> T post(Context context, String url, Class<T> type, String... namesAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                if (namesAndValues[i + 1] != null) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(namesAndValues[i]).append('=')
                            .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
                }
            }
            String text = HttpClient.postText(context, url, null, null,
                    "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
            return new Gson().fromJson(text, type);
        } catch (Exception e) {
            Logger.error("post " + url + ": " + e);
            return null;
        }
    }

    // The server's answer to the account calls.
    public static class AccountResponse {
        private boolean success;
        private String userID;
        private String password;
        private String sessionId;
        private String secretKey;
        private String ticket;
        private long balance;

        public boolean isSuccess() {
            return success;
        }

        public String getUserID() {
            return userID;
        }

        public String getPassword() {
            return password;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public String getTicket() {
            return ticket;
        }

        public long getBalance() {
            return balance;
        }
    }

    public static class Account {
        // A new tourist account for this device: its user id and password.
        public static AccountResponse registerTourist(Context context, String deviceId) {
            return post(context, Environment.SERVER_URL + "/sdk/tourist", AccountResponse.class,
                    "deviceId", deviceId);
        }

        // Logs the account in: its session id, secret key, ticket and balance.
        public static AccountResponse login(Context context, String userID, String password) {
            return post(context, Environment.SERVER_URL + "/sdk/login", AccountResponse.class,
                    "userID", userID, "password", password);
        }
    }

    public static class Order {
        // Places the order; the answer names the channels to pay through, or the error.
        public static PayResponse request(Context context, String serverId, String sessionId,
                String chargeId, String deviceId, long amount, String callbackInfo, String notifyUrl,
                long orderAmount, String cardType, String cardNumbers, String cardPasswords,
                String[] supportedChannels) {
            return post(context, Environment.SERVER_URL + "/sdk/order", PayResponse.class,
                    "serverId", serverId, "sessionId", sessionId, "chargeId", chargeId,
                    "deviceId", deviceId, "amount", String.valueOf(amount),
                    "callbackInfo", callbackInfo, "notifyUrl", notifyUrl,
                    "orderAmount", String.valueOf(orderAmount), "cardType", cardType,
                    "cardNumbers", cardNumbers, "cardPasswords", cardPasswords,
                    "channels", String.join(",", supportedChannels));
        }
    }

    public static class Receipts {
        // True once the server has taken the receipt.
        public static boolean upload(Context context, Receipt receipt) {
            AccountResponse res = post(context, Environment.SERVER_URL + "/sdk/receipt",
                    AccountResponse.class, "sequenceNo", receipt.getSequenceNo(),
                    "receiptType", String.valueOf(receipt.getReceiptType()),
                    "smsSendResult", String.valueOf(receipt.getSmsSendResult()),
                    "resultDesc", receipt.getResultDesc());
            return res != null && res.isSuccess();
        }
    }
}
