package com.weltaro.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * About method about sending a http request and get the response result.
 */
public class HttpClient {
    
    public static String getText(Context context, String urlString) throws Exception {
        return getText(context, urlString, null, null, null);
    }

    public static String getText(Context context, String urlString, String userAgent) throws Exception {
        return getText(context, urlString, userAgent, null, null);
    }

    public static String getText(Context context, String urlString, String userAgent, String referrer) throws Exception {
        return getText(context, urlString, userAgent, referrer, null);
    }

    // Make a get method request and get the response data with the urlString.
    public static String getText(Context context, String urlString, String userAgent, String referrer, String acceptString)
            throws Exception {
        HttpURLConnection connection = null;
        try {
            Logger.debug("urlString = " + urlString);
            URL url = new URL(urlString);

            Proxy proxy = getProxy(context);
            if (null != proxy) {
                connection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setConnectTimeout(50 * 1000);
            connection.setReadTimeout(50 * 1000);
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (!TextUtils.isEmpty(referrer)) {
                connection.setRequestProperty("Referer", referrer);
            }
            
            if (!TextUtils.isEmpty(acceptString)) {
                connection.setRequestProperty("Accept", acceptString);
            }

            InputStream in = null;
            try {
                in = new BufferedInputStream(connection.getInputStream());
                String contentType = connection.getContentType();
                Logger.debug("Content-Type: " + contentType);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int bytesRead = -1;
                while ((bytesRead = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }
                String responseText = new String(outputStream.toByteArray());
                Logger.debug("responseText = " + responseText);
                return responseText;
            } finally {
                if (null != in) {
                    in.close();
                }
            }
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    public static String postText(Context context, String urlString, String userAgent, String referrer, String contentType, byte[] bodyData)
            throws Exception {
        HttpURLConnection connection = null;
        try {
            Logger.debug("urlString = " + urlString);
            URL url = new URL(urlString);

            Proxy proxy = getProxy(context);
            if (null != proxy) {
                connection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setConnectTimeout(50 * 1000);
            connection.setReadTimeout(50 * 1000);
            connection.setDoOutput(true);
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (!TextUtils.isEmpty(referrer)) {
                connection.setRequestProperty("Referer", referrer);
            }
            if (!TextUtils.isEmpty(contentType)) {
                connection.setRequestProperty("Content-Type", contentType);
            }

            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            try {
                if (null != bodyData && bodyData.length > 0) {
                    out = new BufferedOutputStream(connection.getOutputStream());
                    out.write(bodyData);
                    out.close();
                }
                in = new BufferedInputStream(connection.getInputStream());
                contentType = connection.getContentType();
                Logger.debug("Content-Type: " + contentType);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int bytesRead = -1;
                while ((bytesRead = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }
                String responseText = new String(outputStream.toByteArray());
                Logger.debug("responseText = " + responseText);
                return responseText;
            } finally {
                if (null != out) {
                    out.close();
                }
                if (null != in) {
                    in.close();
                }
            }
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    public static byte[] getBytes(Context context, String urlString, String userAgent, String referrer) throws Exception {
        return getBytes(context, urlString, userAgent, referrer, 0, 0);
    }

    public static byte[] getBytes(Context context, String urlString, String userAgent, String referrer, int idleSize, int threadSleepSeconds) throws Exception {
        HttpURLConnection connection = null;
        try {
            Logger.debug("urlString = " + urlString);
            URL url = new URL(urlString);

            Proxy proxy = getProxy(context);
            if (null != proxy) {
                connection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setConnectTimeout(50 * 1000);
            connection.setReadTimeout(50 * 1000);
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (!TextUtils.isEmpty(referrer)) {
                connection.setRequestProperty("Referer", referrer);
            }

            InputStream in = null;
            try {
                in = new BufferedInputStream(connection.getInputStream());
                String contentType = connection.getContentType();
                Logger.debug("Content-Type: " + contentType);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int totalBytesRead = 0;
                int bytesRead = -1;
                while ((bytesRead = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    outputStream.write(buffer, 0, bytesRead);
                    totalBytesRead += bytesRead;
                    if (idleSize > 0 && totalBytesRead >= idleSize) {
                        break;
                    }
                }
                if (threadSleepSeconds > 0) {
                    Thread.sleep(threadSleepSeconds * 1000);
                }
                byte[] bytes = outputStream.toByteArray();
                Logger.debug("bytes.length: " + bytes.length);
                return bytes;
            } finally {
                if (null != in) {
                    in.close();
                }
            }
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    private static Proxy getProxy(Context context) {
        return null;
    }
}
