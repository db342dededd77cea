package com.weltaro.sdk.model.api;

import android.content.Context;

import com.weltaro.sdk.model.Balance;
import com.weltaro.sdk.protocol.PayApi;
import com.weltaro.sdk.session.PaySession;

public class BalanceApi {

    // The session account's balance; an unsuccessful Balance when there is no session or no answer.
    public static Balance getBalance(Context context) {
        PaySession.SessionInfo si = PaySession.getInstance().getSessionInfo();
        Balance balance = null;
        if (si != null) {
            balance = PayApi.post(context, PayApi.Environment.SERVER_URL + "/sdk/balance",
                    Balance.class, "sessionId", si.getSessionId());
        }
        return balance != null ? balance : new Balance();
    }

}
