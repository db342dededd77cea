package com.weltaro.sdk.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * The pay screen: the balance and the fast-pay button, over the order in PaySession.
 */
public class PayMainActivity extends Activity {

    private static PayMainActivity instance = null;

    Resources resources;
    String packageName;
    // The running balance fetch.
    BalanceFetchTask balanceFetchTask;

    private PayController payController;
    private ProgressDialog loadingDialog;
    private AlertDialog phoneNoDialog;

    public static PayMainActivity getInstance() {
        return instance;
    }

    private int id(String name, String type) {
        return resources.getIdentifier(name, type, packageName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        resources = getResources();
        packageName = getPackageName();
        setContentView(id("com_weltaro_sdk_pay_main", "layout"));

        payController = new PayController(this);
        payController.setCallback(new PayMainDelegate(this));
        payController.registerSmsReceiver();

        balanceFetchTask = new BalanceFetchTask(this);
        balanceFetchTask.execute();

        findViewById(id("com_weltaro_sdk_fast_pay_btn", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance fetch drops the receiver once it has the balance.
                payController.registerSmsReceiver();
                payController.startPay();
            }
        });
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        onPaymentDone();
        unregisterSmsReceiver();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void showLoading(boolean mask, String text) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setCancelable(!mask);
        loadingDialog.setMessage(text);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // A dialog with a number field; OK hands the number to the callback.
    public void promptPhoneNumber(String title, String defaultPhoneNo, final PhoneNumberCallback callback) {
        final EditText phoneNo = new EditText(this);
        phoneNo.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneNo.setText(defaultPhoneNo);
        phoneNoDialog = new AlertDialog.Builder(this).setTitle(title).setView(phoneNo)
                .setPositiveButton("确定", null).setNegativeButton("取消", null).create();
        phoneNoDialog.show();
        // Set here so that a refused number leaves the dialog open.
        phoneNoDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPhoneNoInput(phoneNo.getText().toString().trim());
            }
        });
    }

    public void onPaymentDone() {
        if (phoneNoDialog != null) {
            phoneNoDialog.dismiss();
            phoneNoDialog = null;
        }
    }

    public void unregisterSmsReceiver() {
        payController.unregisterSmsReceiver();
    }
}
