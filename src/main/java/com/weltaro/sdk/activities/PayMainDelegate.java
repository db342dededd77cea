/*
 * Implements PayController.PayCallback by forwarding each of its four methods to the same-named
 * method on the pay main activity. Arguments are passed through unchanged, so the controller
 * drives loading views, the phone number prompt and completion through this object.
 */
package com.weltaro.sdk.activities;

class PayMainDelegate implements PayController.PayCallback {

    final PayMainActivity activity;

    PayMainDelegate(PayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showLoading(boolean mask, String text) {
        activity.showLoading(mask, text);
    }

    @Override
    public void hideLoading() {
        activity.hideLoading();
    }

    @Override
    public void promptPhoneNumber(String title, String defaultPhoneNo, PhoneNumberCallback callback) {
        // The callback goes to the activity unchanged, and the entered number is expected to come
        // back through it.
        activity.promptPhoneNumber(title, defaultPhoneNo, callback);
    }

    @Override
    public void onPaymentDone() {
        activity.onPaymentDone();
    }

}
