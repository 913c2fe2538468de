package com.nd.overseas.standin;

import com.instagram.InstagramAuthDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.WXAppActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the overseas account server (a sign-in service), on 127.0.0.1. It speaks the wire
 * format of com.nd.overseas.request.protocol.RequestEncoder / ServerResponse: a JSON body with
 * ActionId, CryptoType (0 plain, 1 RSA, 2 AES session key), SessionId and Data; session init
 * (action 1) brings the AES key sealed with this server's RSA key, and a client holding another
 * public key gets 1002 with PubKey. Replies are JSON with Code and Result. Accounts, sessions,
 * e-mail codes, orders and event logs live in memory. Actions: 1 session init, 11 user info,
 * 40 platform list, 47 third-party login, 48 bind platform, 63 send e-mail code, 64 bind e-mail,
 * 65 password / auto login, 90 guest login, 100 notify, 999 event log, 10001 pay order.
 * A platform's one-time code is exchanged with the platform stand-in for its user's id.
 */
public class AccountServer {

    /** One account. */
    public static final class Account {
        public final String uin;
        public final String userName;
        public String password;
        public String nickName;
        public String email = "";
        public boolean guest;
        public String autoToken = "";
        public final Map<Integer, String> platforms = new LinkedHashMap<>();

        Account(String uin, String userName, String password, String nickName, boolean guest) {
            this.uin = uin;
            this.userName = userName;
            this.password = password;
            this.nickName = nickName;
            this.guest = guest;
        }
    }

    private static final int[] PLATFORM_TYPES = {0, 1, 5, 6, 7, 8};

    private final HttpServer server;
    private final KeyPair rsaKeys;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> sessionKeys = new HashMap<>();
    private final Map<String, Account> sessionUsers = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> platformAccounts = new HashMap<>();
    private final Map<String, String> mailCodes = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private int nextUin = 10001;
    private int sessionInits;

    /** Base64 X.509 public key of the game's Play billing key (handed out with each charge). */
    public volatile String playPublicKey;
    /** Where the purchase of a charge is to be notified (CheckUrl); empty means the SDK's own. */
    public volatile String notifyUrl = "";

    private AccountServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        rsaKeys = generator.generateKeyPair();
        playPublicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Starts a server on the port (0: any free port). */
    public static AccountServer start(int port) throws Exception {
        return new AccountServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Adds an account with a password, as if registered earlier. */
    public synchronized Account addAccount(String userName, String password) {
        Account account = new Account(String.valueOf(nextUin++), userName, password, userName, false);
        accounts.put(userName, account);
        return account;
    }

    public synchronized Account getAccount(String userName) {
        return accounts.get(userName);
    }

    /** The code last mailed to the address (this stand-in's mailbox), or null. */
    public synchronized String getMailedCode(String email) {
        return mailCodes.get(email);
    }

    /** How many session inits succeeded. */
    public synchronized int getSessionInits() {
        return sessionInits;
    }

    public synchronized List<JSONObject> getOrders() {
        return new ArrayList<>(orders);
    }

    private void serve(HttpExchange exchange) {
        byte[] reply;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                reply = answer(request).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            reply = result(-3, "Bad request: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        try {
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    private JSONObject answer(JSONObject request) throws Exception {
        int action = request.getInt("ActionId");
        int crypto = request.getInt("CryptoType");
        String sessionId = request.optString("SessionId");
        if (action == 1) {
            return sessionInit(request);
        }
        byte[] key = sessionKeys.get(sessionId);
        if (key == null && crypto == 2) {
            return result(2, "Session expired.");
        }
        JSONObject data = new JSONObject(open(request.optString("Data"), crypto, key));
        Account user = sessionUsers.get(sessionId);
        switch (action) {
            case 40:
                JSONArray list = new JSONArray();
                for (int type : PLATFORM_TYPES) {
                    list.put(new JSONObject().put("PlatformType", type).put("PlatformName", ""));
                }
                return result(0, "").put("ThirdPlatformList", list);
            case 65:
                return passwordLogin(data, key);
            case 90:
                return guestLogin(key);
            case 47:
                return thirdPartyLogin(data, key);
            case 11:
                if (user == null) {
                    return result(2, "Not logged in.");
                }
                JSONObject info = accountFields(result(0, ""), user);
                // UserInfoRequest reads the uin under the key it is given.
                return info.put("", user.uin);
            case 48:
                return bindPlatform(data, user);
            case 63:
                return sendMailCode(data, user);
            case 64:
                return bindMail(data, user);
            case 999:
                // Event logs are acknowledged and dropped, not kept.
                return result(0, "");
            case 10001:
                return payOrder(data, user);
            case 100:
                // Notifications are acknowledged and dropped, not kept.
                return result(0, "");
            default:
                return result(1, "Unknown action " + action);
        }
    }

    private JSONObject sessionInit(JSONObject request) throws Exception {
        RSAPublicKey publicKey = (RSAPublicKey) rsaKeys.getPublic();
        String modulus = publicKey.getModulus().toString(16);
        String sent = request.optString("PubKey");
        if (sent.isEmpty() || !new BigInteger(sent, 16).equals(publicKey.getModulus())) {
            return result(1002, "Public key changed.").put("PubKey", modulus);
        }
        byte[] key = rsaDecrypt(Base64.getDecoder().decode(request.optString("Key")));
        if (key.length != 16 && key.length != 24 && key.length != 32) {
            return result(1003, "Bad session key.");
        }
        String sessionId = newSession(key, null);
        sessionInits++;
        return result(0, "").put("SessionId", sessionId).put("ServerTime", System.currentTimeMillis())
                .put("AppName", "heslg").put("ProtocolUrl", "");
    }

    private JSONObject passwordLogin(JSONObject data, byte[] key) throws Exception {
        Account account = accounts.get(data.optString("UserName"));
        String secret = data.optString("Password");
        boolean auto = "1".equals(data.optString("AutoLogin"));
        if (account == null || secret.isEmpty()
                || !secret.equals(auto ? account.autoToken : account.password)) {
            return result(8, auto ? "Login expired, please log in again." : "Wrong user name or password.");
        }
        return login(account, key, null);
    }

    private JSONObject guestLogin(byte[] key) throws Exception {
        String pwd = String.format("%06d", random.nextInt(1000000));
        Account account = new Account(String.valueOf(nextUin), "guest" + nextUin, pwd, "Guest " + nextUin, true);
        nextUin++;
        accounts.put(account.userName, account);
        return login(account, key, pwd);
    }

    private JSONObject thirdPartyLogin(JSONObject data, byte[] key) throws Exception {
        int type = Integer.parseInt(data.optString("ThirdPlatformType", "-1"));
        JSONObject oauth = new JSONObject(data.optString("OAuthParams", "{}"));
        String id = platformUser(type, oauth);
        if (id.isEmpty()) {
            return result(13, "Authorization failed.");
        }
        Account account = platformAccounts.get(type + ":" + id);
        if (account == null) {
            String name = oauth.optString("name", id);
            account = new Account(String.valueOf(nextUin), "p" + type + "_" + id, null, name, false);
            nextUin++;
            account.platforms.put(type, name);
            accounts.put(account.userName, account);
            platformAccounts.put(type + ":" + id, account);
        }
        return login(account, key, null);
    }

    /**
     * The platform's user id: the openId the client read, or the user a one-time code stands for,
     * exchanged with the platform (WeChat, Instagram) once; empty when the platform refuses it.
     */
    private static String platformUser(int type, JSONObject oauth) {
        if (!oauth.has("code")) {
            return oauth.optString("openId");
        }
        String code = oauth.optString("code");
        String id = type == 6 ? WXAppActivity.exchangeCode(code) : type == 7 ? InstagramAuthDialog.exchangeCode(code) : null;
        return id == null ? "" : id;
    }

    private JSONObject login(Account account, byte[] key, String pwd) throws Exception {
        account.autoToken = UUID.randomUUID().toString();
        String sessionId = newSession(key, account);
        JSONObject reply = accountFields(result(0, ""), account).put("SessionId", sessionId)
                .put("AutoLoginSign", account.autoToken);
        return pwd != null ? reply.put("Pwd", pwd) : reply;
    }

    private JSONObject bindPlatform(JSONObject data, Account user) throws Exception {
        if (user == null) {
            return result(2, "Not logged in.");
        }
        int type = Integer.parseInt(data.optString("ThirdPlatformType", "-1"));
        JSONObject oauth = new JSONObject(data.optString("OAuthParams", "{}"));
        String id = platformUser(type, oauth);
        Account other = platformAccounts.get(type + ":" + id);
        if (id.isEmpty() || other != null && other != user) {
            return result(12, "This platform account is bound to another account.");
        }
        user.platforms.put(type, oauth.optString("name", id));
        platformAccounts.put(type + ":" + id, user);
        return result(0, "");
    }

    private JSONObject sendMailCode(JSONObject data, Account user) throws Exception {
        String email = data.optString("Email");
        if (user == null) {
            return result(2, "Not logged in.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+")) {
            return result(9, "The e-mail address is not valid.");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        // The code is only stored, never mailed. A test reads it back through getMailedCode.
        mailCodes.put(email, code);
        return result(0, "");
    }

    private JSONObject bindMail(JSONObject data, Account user) throws Exception {
        String email = data.optString("Email");
        if (user == null) {
            return result(2, "Not logged in.");
        }
        String code = mailCodes.get(email);
        if (code == null || !code.equalsIgnoreCase(data.optString("Code"))) {
            return result(16, "The verification code is wrong.");
        }
        mailCodes.remove(email);
        user.email = email;
        return result(0, "");
    }

    private JSONObject payOrder(JSONObject data, Account user) throws Exception {
        if (user == null) {
            return result(2, "Not logged in.");
        }
        String orderNo = "ND" + System.currentTimeMillis() + orders.size();
        JSONObject order = new JSONObject(data.toString()).put("OrderNO", orderNo).put("Uin", user.uin);
        orders.add(order);
        String payParams = "productId=" + data.optString("ProductId")
                + "&orderNO=" + orderNo
                + "&publickey=" + Base64.getEncoder().encodeToString(playPublicKey.getBytes(StandardCharsets.UTF_8))
                + (notifyUrl.isEmpty() ? "" : "&CheckUrl=" + notifyUrl);
        // No payment is made: the order is only recorded and a successful charge answered.
        JSONObject charge = new JSONObject().put("errorCode", 0).put("msg", "")
                .put("chargeInfo", new JSONObject().put("channel", data.optString("Channel")).put("payParams", payParams));
        return result(0, "").put("TranResult", charge.toString());
    }

    private JSONObject accountFields(JSONObject reply, Account account) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> platform : account.platforms.entrySet()) {
            list.put(new JSONObject().put("PlatformType", platform.getKey()).put("NickName", platform.getValue()));
        }
        return reply.put("Uin", account.uin).put("NickName", account.nickName).put("UserName", account.userName)
                .put("Email", account.email).put("IsGuest", account.guest ? 1 : 0).put("ThirdAccountList", list);
    }

    private String newSession(byte[] key, Account user) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessionKeys.put(sessionId, key);
        if (user != null) {
            sessionUsers.put(sessionId, user);
        }
        return sessionId;
    }

    private String open(String data, int crypto, byte[] key) throws Exception {
        switch (crypto) {
            case 1:
                return new String(rsaDecrypt(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            case 2:
                byte[] sealed = Base64.getDecoder().decode(data);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(sealed, 0, 16));
                return new String(cipher.doFinal(sealed, 16, sealed.length - 16), StandardCharsets.UTF_8);
            default:
                return data.isEmpty() ? "{}" : data;
        }
    }

    private byte[] rsaDecrypt(byte[] sealed) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsaKeys.getPrivate());
        int block = (((RSAPublicKey) rsaKeys.getPublic()).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < sealed.length; offset += block) {
            out.write(cipher.doFinal(sealed, offset, Math.min(block, sealed.length - offset)));
        }
        return out.toByteArray();
    }

    private static JSONObject result(int code, String text) {
        try {
            return new JSONObject().put("Code", code).put("Result", text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
