package com.weltaro.sdk.sender;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.weltaro.sdk.callback.SmsPayListener;
import com.weltaro.sdk.util.Logger;

/**
 * An SMS channel: sends the SMS that the channel's server names, with a sent broadcast of action
 * com.weltaro.sdk.intent.action.SENT carrying its sequence number and model name.
 */
public class SmsChannelSender extends ChannelSender {

    private static int sentRequestCode = 0;
    private final SmsPayListener listener;

    public SmsChannelSender(Context context, SmsPayListener listener, String url) {
        super(context, listener, url);
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Answer answer) {
        if (answer == null || !"SUCCESS".equals(answer.status)) {
            super.onPostExecute(answer);
            return;
        }
        listener.onPayStarted();
        try {
            Intent sent = new Intent("com.weltaro.sdk.intent.action.SENT")
                    .setPackage(context.getPackageName())
                    .putExtra("SENT_EXTRA_SEQUENCE_NO", answer.sequenceNo)
                    .putExtra("SENT_EXTRA_MODEL_NAME", answer.modelName);
            PendingIntent sentIntent = PendingIntent.getBroadcast(context, ++sentRequestCode, sent,
                    PendingIntent.FLAG_IMMUTABLE);
            SmsManager.getDefault().sendTextMessage(answer.port, null, answer.message, sentIntent, null);
        } catch (RuntimeException e) {
            Logger.error("send sms: " + e);
            listener.onPayResult("FAILED");
            return;
        }
        listener.onPayResult("SUCCESS");
    }
}
