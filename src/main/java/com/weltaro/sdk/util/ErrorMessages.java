/*
 * Turns a server error code and an optional message into text for the user. A non-empty message is
 * returned unchanged. Otherwise the code is looked up in a table of string resources found by
 * name, and any miss falls back to the generic error string. The table is built lazily on the
 * first lookup from the Resources and package name that getLocalizedMessage stores in static
 * fields, so lookups must go through that method.
 */
package com.weltaro.sdk.util;

import android.content.Context;
import android.content.res.Resources;

public class ErrorMessages {

    /**
     * Overwritten on every getLocalizedMessage call, but only the values present when the table is
     * first built end up in its resource ids.
     */
    static Resources resources;
    static String packageName;

    // 错误代码以及ID (built once resources and packageName are set)
    private static ErrorEntry[] errorEntries;

    /**
     * Built once and cached. getIdentifier returns 0 for a resource name that does not exist, and
     * context.getString then throws Resources.NotFoundException when that entry's code is matched.
     */
    private static ErrorEntry[] getErrorEntries() {
        if (errorEntries == null) {
            errorEntries = new ErrorEntry[] {
                    new ErrorEntry("REPEATED_MOBILE", resources.getIdentifier("com_weltaro_sdk_str_repeated_mobile", "string", packageName)),
                    new ErrorEntry("REPEATED_EMAIL", resources.getIdentifier("com_weltaro_sdk_str_repeated_email", "string", packageName)),
                    new ErrorEntry("REPEATED_NICKNAME", resources.getIdentifier("com_weltaro_sdk_str_repeated_nickname", "string", packageName)),
                    new ErrorEntry("WRONG_AUTHCODE", resources.getIdentifier("com_weltaro_sdk_str_wrong_authcode", "string", packageName)),
                    new ErrorEntry("WRONG_USER", resources.getIdentifier("com_weltaro_sdk_str_wrong_user", "string", packageName)),
                    new ErrorEntry("WRONG_PASSWORD", resources.getIdentifier("com_weltaro_sdk_str_wrong_password", "string", packageName)),
                    new ErrorEntry("WRONG_ENCRYPTION", resources.getIdentifier("com_weltaro_sdk_str_wrong_encryption", "string", packageName)),
                    new ErrorEntry("UNLOGIN", resources.getIdentifier("com_weltaro_sdk_str_unlogin", "string", packageName)),
                    new ErrorEntry("OVER_MAX_RECHARGE_CARDS", resources.getIdentifier("com_weltaro_sdk_str_over_max_recharge_cards", "string", packageName)),
                    new ErrorEntry("INVALID_RECHARGE_CARDS", resources.getIdentifier("com_weltaro_sdk_str_invalid_recharge_cards", "string", packageName)),
                    new ErrorEntry("WRONG_AMOUNT_OF_RECHARGE_CARDS", resources.getIdentifier("com_weltaro_sdk_str_wrong_amount_of_recharge_cards", "string", packageName)),
                    new ErrorEntry("AMOUNT_LESS", resources.getIdentifier("com_weltaro_sdk_str_amount_less", "string", packageName)),
                    new ErrorEntry("PAY_FAILED", resources.getIdentifier("com_weltaro_sdk_str_pay_failed", "string", packageName)),
                    new ErrorEntry("ORDER_FAILED", resources.getIdentifier("com_weltaro_sdk_str_order_failed", "string", packageName)),
                    new ErrorEntry("USER_DOSE_NOT_FOUND", resources.getIdentifier("com_weltaro_sdk_str_user_does_not_found", "string", packageName)),
                    new ErrorEntry("USER_DOSE_NOT_AUTH", resources.getIdentifier("com_weltaro_sdk_str_user_does_not_auth", "string", packageName)),
                    new ErrorEntry("ERROR", resources.getIdentifier("com_weltaro_sdk_str_error", "string", packageName)),
                    new ErrorEntry("UNKNOW_ERROR", resources.getIdentifier("com_weltaro_sdk_str_unkown_error", "string", packageName)),
                    new ErrorEntry("PARAM_ERROR", resources.getIdentifier("com_weltaro_sdk_str_param_error", "string", packageName))
            };
        }
        return errorEntries;
    }

    /**
     * The statics are set before the early return, so even a call that returns the supplied
     * message prepares them for a later table build.
     */
    public static String getLocalizedMessage(Context context, String errorCode, String errorMessage) {

        resources = context.getResources();
        packageName = context.getPackageName();

        // if errorMessage is not null and not empty, just return it
        if (null != errorMessage && errorMessage.length() > 0) {
            return errorMessage;
        }

        // find text by errorCode if errorMessage is null or empty
        if (null != errorCode) {
            // Linear scan with exact, case-sensitive matching, where the first equal key wins. A
            // null code skips the scan and goes straight to the generic message.
            for (ErrorEntry entry : getErrorEntries()) {
                if (entry.getKey().equals(errorCode)) {
                    return context.getString(entry.getResId());
                }
            }
        }

        // not found, return default error message
        return context.getString(resources.getIdentifier("com_weltaro_sdk_str_error", "string", packageName));
    }

    /**
     * Pairs an error-code key with the string resource id resolved for it.
     */
    private static class ErrorEntry {
        private String key;
        private int resId;

        public ErrorEntry(String key, int resId) {
            this.key = key;
            this.resId = resId;
        }

        public String getKey() {
            return key;
        }

        public int getResId() {
            return resId;
        }

    }

}
