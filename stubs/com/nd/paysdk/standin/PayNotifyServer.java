package com.nd.paysdk.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the pay server's Google Play notify URL, on 127.0.0.1. It takes the form
 * PayNotifier posts (CooOrderSerial, OrderSerial, PurchaseData, PurchaseSign, sign), checks
 * sign = md5hex(OrderSerial + CooOrderSerial + PurchaseData + PurchaseSign + appKey) with the pay
 * app key, and answers "Successfull" for a good sign, "Fail" otherwise. Accepted notifications are
 * kept in memory.
 */
public class PayNotifyServer {
    private final HttpServer server;
    private final String appKey;
    private final List<Map<String, String>> accepted = new ArrayList<>();

    private PayNotifyServer(int port, String appKey) throws Exception {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Starts a server on the port (0: any free port) that checks signs with the pay app key. */
    public static PayNotifyServer start(int port, String appKey) throws Exception {
        return new PayNotifyServer(port, appKey);
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/notify";
    }

    public synchronized List<Map<String, String>> getAccepted() {
        return new ArrayList<>(accepted);
    }

    private void serve(HttpExchange exchange) {
        String reply;
        try {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String expected = DigestUtils.md5Hex(form.get("OrderSerial") + form.get("CooOrderSerial")
                    + form.get("PurchaseData") + form.get("PurchaseSign") + appKey);
            if (expected.equalsIgnoreCase(form.get("sign"))) {
                synchronized (this) {
                    accepted.add(form);
                }
                reply = "Successfull";
            } else {
                reply = "Fail";
            }
        } catch (Exception e) {
            reply = "Fail";
        }
        try {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static Map<String, String> parse(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
