package com.weltaro.sdk.activities;

/**
 * Forwards each PayController callback to PayMainActivity unchanged; it keeps no state of its own.
 */
class PayMainDelegate implements PayController.PayCallback {

    final PayMainActivity activity;

    PayMainDelegate(PayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showLoading(boolean defaultLoading, String phoneNoInputUrl) {
        activity.showLoading(defaultLoading, phoneNoInputUrl);
    }

    @Override
    public void hideLoading() {
        activity.hideLoading();
    }

    @Override
    public void promptPhoneNumber(String channel, String tips, PhoneNumberCallback listener) {
        activity.promptPhoneNumber(channel, tips, listener);
    }

    @Override
    public void onPaymentDone() {
        activity.onPaymentDone();
    }

}
