package com.weltaro.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.weltaro.sdk.account.AccountManager;
import com.weltaro.sdk.activities.PayMainActivity;
import com.weltaro.sdk.protocol.PayApi;
import com.weltaro.sdk.session.PaySession;
import com.weltaro.sdk.util.DeviceUtils;
import com.weltaro.sdk.util.Logger;

/**
 * The SDK's entries for the game: login and pay. Results reach the listener on the main thread.
 */
public class WeltaroSDK {

    public static final int RESULT_NETWORK_ERROR = -1;

    public interface IWeltaroSdkAPIResultListener<T> {
        void onSdkResult(int resultCode, T result);
    }

    public static class WeltaroSdkLoginResult {
        private final String userId;
        private final String secretKey;

        public WeltaroSdkLoginResult(String userId, String secretKey) {
            this.userId = userId;
            this.secretKey = secretKey;
        }

        public String getUseId() {
            return userId;
        }

        public String getSecretKey() {
            return secretKey;
        }
    }

    public static class WeltaroSdkPayOrderInfo {
        private final String orderNo;
        private final int payAmount;

        public WeltaroSdkPayOrderInfo(String orderNo, int payAmount) {
            this.orderNo = orderNo;
            this.payAmount = payAmount;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getPayAmount() {
            return payAmount;
        }
    }

    /**
     * Logs in with the stored account, or a new tourist account from the server, and keeps the
     * session. The listener gets 0 and the user id and secret key, or the error code and null.
     */
    public static void login(final Context context,
            final IWeltaroSdkAPIResultListener<WeltaroSdkLoginResult> listener) {
        new AsyncTask<Void, Void, WeltaroSdkLoginResult>() {
            @Override
            protected WeltaroSdkLoginResult doInBackground(Void... params) {
                AccountManager accountManager = AccountManager.getInstance(context);
                AccountManager.AccountInfo account = accountManager.loadCurrentAccount();
                if (account == null) {
                    PayApi.AccountResponse tourist = PayApi.Account.registerTourist(context,
                            DeviceUtils.getDeviceId(context));
                    if (tourist == null || !tourist.isSuccess()) {
                        return null;
                    }
                    account = new AccountManager.AccountInfo();
                    account.setAccountType(0);
                    account.setUserID(tourist.getUserID());
                    account.setPassword(tourist.getPassword());
                }
                PayApi.AccountResponse res = PayApi.Account.login(context, account.getUserID(),
                        account.getPassword());
                if (res == null || !res.isSuccess()) {
                    return null;
                }
                account.setSecretKey(res.getSecretKey());
                account.setTicket(res.getTicket());
                account.setBalance(res.getBalance());
                accountManager.saveAccount(account);
                PaySession.getInstance().setSessionInfo(new PaySession.SessionInfo(res.getSessionId()));
                PaySession.getInstance().setAccount(account);
                return new WeltaroSdkLoginResult(account.getUserID(), res.getSecretKey());
            }

            @Override
            protected void onPostExecute(WeltaroSdkLoginResult result) {
                Logger.info("login result: " + (result != null ? result.getUseId() : null));
                listener.onSdkResult(result != null ? 0 : RESULT_NETWORK_ERROR, result);
            }
        }.execute();
    }

    /**
     * Puts the order into the session and opens the pay screen; the listener gets 0 and the order,
     * or -1 and null.
     */
    public static void pay(Activity activity, String serverId, String chargeId, long amount,
            String productName, String callbackInfo, String notifyUrl,
            IWeltaroSdkAPIResultListener<WeltaroSdkPayOrderInfo> listener) {
        PaySession.getInstance().setOrderHolder(new PaySession.PayOrderHolder(new PaySession.OrderInfo(
                serverId, chargeId, amount, productName, callbackInfo, notifyUrl), listener));
        PaySession.getInstance().setPayResult(null);
        activity.startActivity(new Intent(activity, PayMainActivity.class));
    }
}
