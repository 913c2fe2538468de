/*
 * Turns each call of an onExcuteProcess overload into a send. Send prefixes the path with the
 * current base URL, runs the HTTP exchange on a shared background pool and posts the raw answer
 * back to the main looper. There, deliver parses the envelope and calls exactly one listener
 * method. The overloads differ only in body, method and which Authorization value they pass. An
 * empty authorization string means no header is sent.
 */
package com.dorbetor.intecom.vtc.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests to the VTC server off the main thread and hands the answers to the listener on
 * the main thread. The server answers {"code":n,"msg":"...","info":...}; a code above 0 is success.
 * The server address is a setting: URL_SANDBOX while Util.LIB_STATUS is 0, URL_LIVE otherwise.
 */
public class VtcConnection {

    /** Server of the sandbox environment (Util.LIB_STATUS 0). */
    public static String URL_SANDBOX = "https://sandbox-sdk.vtc.invalid";
    /** Server of the live environment (Util.LIB_STATUS 1). */
    public static String URL_LIVE = "https://sdk.vtc.invalid";
    /** Google's OAuth token endpoint, where the Google sign-in's server auth code is exchanged. */
    public static String URL_GOOGLE_TOKEN = "https://www.googleapis.com/oauth2/v4/token";

    /**
     * One pool shared by every instance; a cached pool starts threads as requests overlap and
     * reuses idle ones. Daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "vtc-connection");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final RequestListener listener;
    /**
     * Bound to the main looper, so listener callbacks always run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VtcConnection(Context context, RequestListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Read on each send, so changing Util.LIB_STATUS affects only later requests.
     */
    public static String getBaseUrl() {
        return Util.LIB_STATUS == 0 ? URL_SANDBOX : URL_LIVE;
    }

    /** A POST whose parameters are in the url's query. */
    public void onExcuteProcess(TypeActionConnection type, String url) {
        // The url is a path appended to the base URL. A null body on a POST goes out as an empty
        // body.
        send(type, url, null, true, "");
    }

    /**
     * @param isPost        false for a GET, which sends no body
     * @param isAuthen      whether the request carries the authorization given
     * @param authorization the Authorization header, e.g. "Bearer token"
     */
    public void onExcuteProcess(TypeActionConnection type, String url, JSONObject body, boolean isPost,
                                boolean isAuthen, String authorization) {
        // When isAuthen is false the empty string suppresses the Authorization header entirely.
        send(type, url, body, isPost, isAuthen ? authorization : "");
    }

    /** A POST of a JSON body. */
    public void onExcuteProcess(TypeActionConnection type, JSONObject body, String url) {
        send(type, url, body, true, "");
    }

    /**
     * @param isAuthen whether the request carries the signed-in user's token
     */
    public void onExcuteProcess(TypeActionConnection type, JSONObject body, String url, boolean isPost,
                                boolean isAuthen) {
        // The token is read from preferences at call time. If none is stored the header is "Bearer
        // " with nothing after it.
        send(type, url, body, isPost, isAuthen ? userAuthorization() : "");
    }

    public void onExcuteProcess(TypeActionConnection type, String url, boolean isPost, String authorization) {
        send(type, url, null, isPost, authorization);
    }

    public void onExcuteProcess(TypeActionConnection type, String url, JSONObject body, boolean isPost,
                                String authorization) {
        send(type, url, body, isPost, authorization);
    }

    private String userAuthorization() {
        return "Bearer " + Common.getPreferenceUtil(context).getValueString(VTCString.ACCESS_TOKEN);
    }

    private void send(final TypeActionConnection type, final String path, final JSONObject body,
                      final boolean isPost, final String authorization) {
        // For example, with LIB_STATUS 0 and path "/sdk/app/activity" the request goes to
        // URL_SANDBOX followed by that path.
        final String address = getBaseUrl() + path;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String answer;
                // An I/O failure becomes a null answer, which deliver reports as error code "-1".
                try {
                    answer = request(address, body, isPost, authorization);
                } catch (IOException e) {
                    Common.showLog("request failed: " + path + " " + e);
                    answer = null;
                }
                // Copied into a final local so the inner Runnable can capture it.
                final String full = answer;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(type, full);
                    }
                });
            }
        });
    }

    private static String request(String address, JSONObject body, boolean isPost, String authorization)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Connect gives up after 15 seconds and each read after 30; a timeout surfaces as an
            // IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(isPost ? "POST" : "GET");
            connection.setRequestProperty("Accept", "application/json");
            if (authorization != null && !authorization.isEmpty()) {
                connection.setRequestProperty("Authorization", authorization);
            }
            if (isPost) {
                // UTF-8 JSON text; a null body yields zero bytes.
                byte[] bytes = (body == null ? "" : body.toString()).getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            // For status 400 and above the error stream is read, so a server's JSON error envelope
            // still reaches deliver.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream()
                    : connection.getInputStream();
            if (in == null) {
                // An empty answer fails JSON parsing in deliver and arrives as error "-1" with an
                // empty full response.
                return "";
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            // Runs even when reading throws, so the connection is released on every path.
            connection.disconnect();
        }
    }

    private void deliver(TypeActionConnection type, String full) {
        // Without a listener the answer is dropped.
        if (listener == null) {
            return;
        }
        if (full == null) {
            listener.onPostExecuteError(type, "-1", "", "", "");
            return;
        }
        try {
            JSONObject envelope = new JSONObject(full);
            // A missing or non-numeric code reads as 0, which counts as an error. For example,
            // {"code":1,"info":{"a":2}} goes to success with "{\"a\":2}". {"code":-1000,"msg":"m"}
            // goes to error with "-1000", "m" and "".
            int code = envelope.optInt("code");
            Object info = envelope.opt("info");
            // Absent info or JSON null both become "", never the text "null".
            String infoText = info == null || info == JSONObject.NULL ? "" : info.toString();
            if (code > 0) {
                listener.onPostExecuteSuccess(type, infoText, full);
            } else {
                listener.onPostExecuteError(type, String.valueOf(code), envelope.optString("msg"), infoText, full);
            }
        } catch (JSONException e) {
            // Text that is not a JSON object is still passed whole as the full response, with code
            // "-1".
            listener.onPostExecuteError(type, "-1", "", "", full);
        }
    }
}
