package com.weltaro.sdk.sender;

import android.content.Context;
import android.os.AsyncTask;

import com.weltaro.sdk.callback.ChannelPayListener;
import com.weltaro.sdk.protocol.PayApi;

/**
 * Posts a channel's values (v0, v1, ... by position) to its url and hands the answer's status to
 * the listener.
 */
public class ChannelSender extends AsyncTask<String, Void, ChannelSender.Answer> {

    protected final Context context;
    private final ChannelPayListener listener;
    private final String url;

    public ChannelSender(Context context, ChannelPayListener listener, String url) {
        this.context = context;
        this.listener = listener;
        this.url = url;
    }

    // The channel server's answer: a status and, for SMS channels, the SMS to send.
    public static class Answer {
        String status;
        String port;
        String message;
        String sequenceNo;
        String modelName;
    }

    @Override
    protected Answer doInBackground(String... values) {
        String[] namesAndValues = new String[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            namesAndValues[2 * i] = "v" + i;
            namesAndValues[2 * i + 1] = values[i];
        }
        return PayApi.post(context, url, Answer.class, namesAndValues);
    }

    @Override
    protected void onPostExecute(Answer answer) {
        listener.onPayResult(answer != null && answer.status != null ? answer.status : "NO_ANSWER");
    }
}
