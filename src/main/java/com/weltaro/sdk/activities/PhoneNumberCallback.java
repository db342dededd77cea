package com.weltaro.sdk.activities;

/**
 * Takes the phone number the player entered.
 */
public interface PhoneNumberCallback {
    void onPhoneNoInput(String phoneNo);
}
