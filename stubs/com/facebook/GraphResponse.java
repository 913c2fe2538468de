/*
 * Stand-in for the Facebook SDK's Graph response: the error, if any, and the connection the
 * answer came over.
 */
package com.facebook;

import java.net.HttpURLConnection;

public class GraphResponse {

    private final HttpURLConnection connection;
    private final FacebookRequestError error;

    GraphResponse(HttpURLConnection connection, FacebookRequestError error) {
        this.connection = connection;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }
}
