/*
 * Fetches the account balance on a background thread and then, on the UI thread, shows it on the
 * pay screen and stores it in the session. The activity holds the running task in its
 * balanceFetchTask field. onPostExecute clears that field after every completed run. Only a
 * non-null, successful result updates the balance view and the session balance and unregisters the
 * activity's SMS receiver.
 */
package com.weltaro.sdk.activities;

import android.os.AsyncTask;
import android.widget.TextView;

import com.weltaro.sdk.model.Balance;
import com.weltaro.sdk.model.api.BalanceApi;
import com.weltaro.sdk.session.PaySession;
import com.weltaro.sdk.util.Logger;

class BalanceFetchTask extends AsyncTask<String, Long, Balance> {

    final PayMainActivity activity;

    BalanceFetchTask(PayMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Balance doInBackground(String... strings) {
        Logger.info("getBalance doInBackground begin");
        // The string arguments are ignored, and the activity is passed to the request as its
        // context.
        Balance balance = BalanceApi.getBalance(activity);
        Logger.info("getBalance doInBackground end. getAmount()=" + balance.getAmount());
        return balance;
    }

    @Override
    protected void onCancelled() {
        Logger.debug("getBalance canceled.");
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Balance result) {
        super.onPostExecute(result);
        // This runs before the result check, so the field is null after any completed run, whether
        // it succeeded or failed.
        activity.balanceFetchTask = null;
        if (result != null && result.isSuccess()) {
            Logger.debug("getBalance success.");
            // The view id and the unit string id are resolved by name in the activity's package at
            // run time, and the text is set only if the view is found.
            TextView tvBalance = activity.findViewById(activity.resources.getIdentifier(
                    "com_weltaro_sdk_tv_balance", "id", activity.packageName));
            if (tvBalance != null) {
                // The text is the amount followed by the unit string, for example amount 100 gives
                // "100" plus the unit.
                tvBalance.setText(String.valueOf(result.getAmount()) + activity.getString(
                        activity.resources.getIdentifier("com_weltaro_sdk_str_pay_unit",
                                "string", activity.packageName)));
            }
            PaySession.getInstance().setBalance(result.getAmount());
            activity.unregisterSmsReceiver();
        }
    }

}
