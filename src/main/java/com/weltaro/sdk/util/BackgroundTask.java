package com.weltaro.sdk.util;

import android.os.AsyncTask;

/**
 * The SDK's background work: android.os.AsyncTask under the SDK's own name.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
