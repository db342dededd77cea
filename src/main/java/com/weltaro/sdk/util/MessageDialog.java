package com.weltaro.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MessageDialog {

    /**
     * An alert with the message and buttonCount buttons (1: OK only, 2: OK and cancel). Null
     * labels take the defaults, a null title shows none.
     */
    public static AlertDialog show(Activity activity, int buttonCount, String title, String okText,
            String cancelText, String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(okText != null ? okText : "确定", okListener);
        if (title != null) {
            builder.setTitle(title);
        }
        if (buttonCount > 1) {
            builder.setNegativeButton(cancelText != null ? cancelText : "取消", null);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

}
