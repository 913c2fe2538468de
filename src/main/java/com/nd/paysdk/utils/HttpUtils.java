/*
 * Sends a form-encoded POST and hands the response body or an error text to a Callback2. postAsync
 * builds the body from the map with buildQuery and passes the request to
 * ThreadUtils.runOnSubThread. A 200 response is read fully with readStream. Streams and the
 * connection are closed in finally. Both callbacks run on the thread that performed the request,
 * which is never the main thread.
 */
package com.nd.paysdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * http请求工具类
 */
public class HttpUtils {
    final static String TAG = HttpUtils.class.getSimpleName();

    public interface Callback2 {
        void onError(final String msg);
        void onSuccess(byte[] data);
    }

    public static void postAsync(final Context context,
                                 final String url,
                                 final Map<String, String> map,
                                 final Callback2 cb) {
        // On a thread that runOnSubThread does not treat as main, this runs inline, so postAsync
        // then blocks until the request and its callback finish.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // The body is encoded before the connection opens so that Content-Length below can
                // give its exact byte count.
                final byte[] data = buildQuery(map).getBytes();

                HttpURLConnection connection = null;
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    NdLog.debug(TAG, "postAsync:"+url);
                    final URL request = new URL(url);
                    connection = (HttpURLConnection) request.openConnection();
                    // Connecting may take up to 15 seconds and each read up to 30; a timeout
                    // arrives as an IOException and is handled below.
                    connection.setConnectTimeout(15 * 1000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Length", String.valueOf(data.length));
                    connection.setReadTimeout(30 * 1000);

                    outputStream = connection.getOutputStream();
                    outputStream.write(data);

                    // getResponseCode sends the written body and waits for the status; any code
                    // but 200, other 2xx codes included, reports "network_error" without reading
                    // the body.
                    final int res = connection.getResponseCode();
                    if (res == 200) {
                        inputStream = connection.getInputStream();
                        final byte[] resdata = readStream(inputStream);
                        // A null from readStream is reported the same way as a bad status.
                        if (resdata == null) {
                            cb.onError("network_error");
                        } else {
                            cb.onSuccess(resdata);
                        }
                    } else {
                        cb.onError("network_error");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    cb.onError(e.getMessage());
                } finally {
                    // Output is closed before input and the connection is dropped last; each close
                    // catches its own failure so the later steps still run.
                    closeQuietly(outputStream);
                    closeQuietly(inputStream);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * 将map转换为POST请求的键值对。
     *
     * @param params
     * @return 键值对。
     */
    private static String buildQuery(final Map<String, String> params) {
        final StringBuilder query = new StringBuilder();
        // hasParam is true only for the first entry, so '&' goes between pairs and never before
        // the first; an empty map gives an empty body.
        boolean hasParam = true;
        final Set<Entry<String, String>> entries = params.entrySet();

        try {
            for (Entry<String, String> entry : entries) {
                if (hasParam) {
                    hasParam = false;
                } else {
                    query.append("&");
                }

                // Only values are URL-encoded, as UTF-8; keys are appended as given.
                query.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // Any exception ends the loop, and the pairs built so far are still returned and sent.
            e.printStackTrace();
        }

        return query.toString();
    }


    /**
     * 获取返回的数据
     *
     * @param inputStream
     *            数据流。
     * @return 返回数据。
     */
    private static byte[] readStream(final InputStream inputStream) {
        // A read error is printed and null is returned, so a cut-off body is not taken as complete.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return out.toByteArray();
    }

    private static void closeQuietly(final Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
