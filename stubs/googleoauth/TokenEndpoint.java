/*
 * Stand-in for Google's OAuth 2.0 token endpoint (https://www.googleapis.com/oauth2/v4/token, not
 * reachable here), on 127.0.0.1 (free port; point VtcConnection.URL_GOOGLE_TOKEN at url()). A
 * POST of grant_type=authorization_code with a client_id and a code that the Google sign-in
 * stand-in (SignInActivity) issued for that client gets a fresh access token, once per code; any
 * other request gets Google's 400 "invalid_grant". userOf tells the Google account an access
 * token was given for, as Google's token info tells a server.
 */
package googleoauth;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import vtcserver.VtcServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TokenEndpoint {

    private static final Map<String, String> users = new ConcurrentHashMap<>();

    private final HttpServer server;

    public TokenEndpoint() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/oauth2/v4/token", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/oauth2/v4/token";
    }

    public void stop() {
        server.stop(0);
    }

    /** The Google account id an access token was given for, or null. */
    public static String userOf(String accessToken) {
        return accessToken == null ? null : users.get(accessToken);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = VtcServer.parseQuery(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String user = "POST".equals(exchange.getRequestMethod()) && "authorization_code".equals(form.get("grant_type"))
                ? SignInActivity.redeem(form.get("client_id"), form.get("code")) : null;
        JSONObject answer = new JSONObject();
        try {
            if (user == null) {
                answer.put("error", "invalid_grant").put("error_description", "Bad Request");
            } else {
                String token = "ya29." + UUID.randomUUID().toString().replace("-", "");
                users.put(token, user);
                answer.put("access_token", token).put("expires_in", 3599).put("token_type", "Bearer")
                        .put("scope", "openid profile email");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(user == null ? 400 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
