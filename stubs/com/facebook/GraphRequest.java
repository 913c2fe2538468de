/*
 * Stand-in for the Facebook SDK's Graph request, "me" only. The stand-in Graph knows the user of
 * the token the stand-in Facebook app issued, and answers with the fields it holds (the id and
 * the name the app signed in); an expired or unknown token gets an error. The answer comes back
 * on the main thread, as the SDK's does.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    private void execute() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        boolean valid = accessToken != null && current != null && !accessToken.isExpired()
                && accessToken.getToken().equals(current.getToken());
        JSONObject user = null;
        FacebookRequestError error = null;
        int status = HttpURLConnection.HTTP_OK;
        if (valid) {
            try {
                user = new JSONObject().put("id", accessToken.getUserId())
                        .putOpt("name", FacebookAppActivity.userName(accessToken.getUserId()));
            } catch (JSONException e) {
                error = new FacebookRequestError(e.getMessage());
            }
        } else {
            status = HttpURLConnection.HTTP_BAD_REQUEST;
            error = new FacebookRequestError("Invalid OAuth access token.");
        }
        if (callback != null) {
            callback.onCompleted(user, new GraphResponse(new AnsweredConnection(status), error));
        }
    }

    /**
     * The connection of an answered request: it holds the status and opens nothing.
     */
    private static class AnsweredConnection extends HttpURLConnection {

        AnsweredConnection(int status) {
            super(meUrl());
            responseCode = status;
            connected = true;
        }

        private static URL meUrl() {
            try {
                return new URL("https", "graph.facebook.com", "/me");
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int getResponseCode() throws IOException {
            return responseCode;
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public void connect() {
        }
    }
}
