/*
 * Stand-in for the VTC sign-in and shop server (the SDK's server, not reachable here). It listens
 * on 127.0.0.1 and answers the endpoints the VTC screens call, from what they send, keeping its
 * accounts, one-time codes, orders and hits in memory. Every answer is the server's envelope
 * {"code":n,"msg":"...","info":...}; a code above 0 is success. One-time codes are not sent by
 * SMS: they are written to the log and can be read with otpFor. A social login is keyed on the
 * platform's user id, which the server learns from the token: Facebook's of the token the
 * Facebook stand-in issued, Google's from the token endpoint stand-in.
 */
package vtcserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.facebook.AccessToken;

import googleoauth.TokenEndpoint;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class VtcServer {

    public static final int OK = 1;
    public static final int WRONG_LOGIN = -1;
    public static final int EMPTY_FIELD = -2;
    public static final int ACCOUNT_EXISTS = -4;
    public static final int BAD_REQUEST = -5;
    public static final int NO_ORDER = -6;
    public static final int SOCIAL_NEEDS_ACCOUNT = -500;
    public static final int SOCIAL_NAME_TAKEN = -501;
    public static final int OTP_REQUIRED = -1000;
    public static final int WRONG_OTP = -1001;
    public static final int PHONE_EXISTS = -46;
    public static final int INVALID_ACCESS_TOKEN = -401;

    /** A VTC account. Passwords are kept as the MD5 hex the login sends. */
    public static final class Account {
        public final long id;
        public final String name;
        public String passwordMd5;
        public String mobile = "";
        public boolean otpRequired;
        public long vcoin;

        Account(long id, String name, String passwordMd5) {
            this.id = id;
            this.name = name;
            this.passwordMd5 = passwordMd5;
        }
    }

    /** An order of a shop package; paid once its purchase is confirmed. */
    public static final class Order {
        public final String orderNo;
        public final String accountName;
        public final JSONObject pack;
        public boolean paid;
        public String time = "";

        Order(String orderNo, String accountName, JSONObject pack) {
            this.orderNo = orderNo;
            this.accountName = accountName;
            this.pack = pack;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> socialUsers = new HashMap<>(); // "system:platform user id" -> account name
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String> signs = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JSONObject> hits = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<String> installs = new ArrayList<>();
    private long nextAccountId = 100001;

    public VtcServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address the SDK's server setting (VtcConnection) is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Account account(String name) {
        return accounts.get(name);
    }

    /** Makes an account, as a registration on another device would. */
    public synchronized Account addAccount(String name, String password) {
        Account account = new Account(nextAccountId++, name, DigestUtils.md5Hex(password));
        accounts.put(name, account);
        return account;
    }

    /** The one-time code last sent for this account or phone number, or null. */
    public synchronized String otpFor(String name) {
        return otps.get(name);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /** The activity hits received, newest last. */
    public List<JSONObject> hits() {
        return new ArrayList<>(hits);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/sdk/page/")) {
            byte[] page = ("<html><body><h3>" + exchange.getRequestURI().getPath().substring(10)
                    + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            return;
        }
        JSONObject answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
            synchronized (this) {
                answer = route(path, query, body, token);
            }
        } catch (JSONException e) {
            answer = envelope(BAD_REQUEST, "Bad request", null);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject route(String path, Map<String, String> query, JSONObject body, String token)
            throws JSONException {
        switch (path) {
            case "/sdk/login":
                return login(query);
            case "/sdk/account/autologin":
                return autoLogin(token);
            case "/sdk/user/registerVtc":
                return register(body);
            case "/sdk/user/registerVtcByMobile":
                return registerByMobile(body);
            case "/sdk/account/changepassword":
                return changePassword(body);
            case "/sdk/account/forgotpassword":
                return forgotPassword(body);
            case "/sdk/app/firstinstall":
                return firstInstall(query);
            case "/sdk/app/activity":
            case "/sdk/loginfogame/createloginforgame":
                hits.add(body.put("path", path));
                return envelope(OK, "", null);
            case "/sdk/manage/game-packages":
                return gamePackages(token);
            case "/sdk/account/wapinfo":
                return wapInfo(token);
            case "/sdk/transaction/createorderpayment":
                return createOrder(token, body);
            case "/sdk/transaction/gamepaymentiap":
                return confirmOrder(token, body);
            case "/sdk/report/transaction-history-success":
                return history(token, body, true);
            case "/sdk/report/transaction-history-refund":
                return history(token, body, false);
            default:
                if (path.startsWith("/sdk/manage/trackingid/")) {
                    return trackingConfig();
                }
                return envelope(BAD_REQUEST, "Unknown path " + path, null);
        }
    }

    private JSONObject login(Map<String, String> query) throws JSONException {
        Account account;
        if ("1".equals(query.get("authen_social"))) {
            if (query.get("access_token") == null || query.get("access_token").isEmpty()) {
                return envelope(EMPTY_FIELD, "Thiếu mã đăng nhập mạng xã hội", null);
            }
            String user = platformUser(query.get("oauth_system_id"), query.get("access_token"));
            if (user == null) {
                return envelope(INVALID_ACCESS_TOKEN, "Mã đăng nhập mạng xã hội không hợp lệ", null);
            }
            String social = query.get("oauth_system_id") + ":" + user;
            String name = socialUsers.get(social);
            String wanted = query.get("username");
            if (name == null && (wanted == null || wanted.isEmpty())) {
                return envelope(SOCIAL_NEEDS_ACCOUNT, "Vui lòng chọn tên tài khoản", null);
            }
            if (name == null) {
                if (accounts.containsKey(wanted)) {
                    return envelope(SOCIAL_NAME_TAKEN, "Tên tài khoản đã tồn tại", null);
                }
                addAccount(wanted, UUID.randomUUID().toString());
                socialUsers.put(social, wanted);
                name = wanted;
            }
            account = accounts.get(name);
        } else {
            String name = query.get("username");
            String password = query.get("password");
            if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
                return envelope(EMPTY_FIELD, "Vui lòng nhập tài khoản và mật khẩu", null);
            }
            account = accounts.get(name);
            if (account == null || !account.passwordMd5.equalsIgnoreCase(password)) {
                return envelope(WRONG_LOGIN, "Tài khoản hoặc mật khẩu không đúng", null);
            }
        }
        if (account.otpRequired) {
            String code = query.get("secure_code");
            if (code == null || code.isEmpty()) {
                sendOtp(account.name);
                return envelope(OTP_REQUIRED, "Vui lòng nhập mã OTP", null);
            }
            if (!code.equals(otps.remove(account.name))) {
                return envelope(WRONG_OTP, "Mã OTP không đúng", null);
            }
        }
        return envelope(OK, "", userInfo(account, newToken(account)));
    }

    /** The user id of a Facebook (3) or Google (2) access token, as the platform tells it; null if unknown. */
    private static String platformUser(String oauthSystem, String token) {
        if ("2".equals(oauthSystem)) {
            return TokenEndpoint.userOf(token);
        }
        AccessToken facebook = AccessToken.getCurrentAccessToken();
        return "3".equals(oauthSystem) && facebook != null && !facebook.isExpired() && facebook.getToken().equals(token)
                ? facebook.getUserId() : null;
    }

    private JSONObject autoLogin(String token) throws JSONException {
        Account account = accountOf(token);
        if (account == null) {
            return envelope(INVALID_ACCESS_TOKEN, "Phiên đăng nhập đã hết hạn", null);
        }
        return envelope(OK, "", userInfo(account, token));
    }

    private JSONObject register(JSONObject body) throws JSONException {
        String name = body.optString("accountName").trim();
        String password = body.optString("password");
        if (name.isEmpty() || password.isEmpty()) {
            return envelope(EMPTY_FIELD, "Vui lòng nhập tài khoản và mật khẩu", null);
        }
        if (accounts.containsKey(name)) {
            return envelope(ACCOUNT_EXISTS, "Tài khoản đã tồn tại", null);
        }
        Account account = addAccount(name, password);
        return envelope(OK, "", registered(account));
    }

    /** Step 1: phone and captcha, a code is sent; step 2: the code; step 3: the password. */
    private JSONObject registerByMobile(JSONObject body) throws JSONException {
        String phone = body.optString("accountName").trim();
        int step = body.optInt("step");
        if (step == 1) {
            if (phone.isEmpty() || body.optString("capchaToken").isEmpty()) {
                return envelope(BAD_REQUEST, "Thiếu số điện thoại hoặc mã xác nhận", null);
            }
            if (accountWithMobile(phone) != null) {
                return envelope(PHONE_EXISTS, "Số điện thoại đã tồn tại", null);
            }
            sendOtp(phone);
            return envelope(OK, "", new JSONObject().put("extend", sign(phone, 1)).put("accountUsingMobile", ""));
        }
        if (step == 2) {
            if (!checkSign(phone, 1, body.optString("sign"))) {
                return envelope(BAD_REQUEST, "Phiên đăng ký không hợp lệ", null);
            }
            if (!body.optString("otp").equals(otps.get(phone))) {
                return envelope(WRONG_OTP, "Mã OTP không đúng", null);
            }
            otps.remove(phone);
            return envelope(OK, "", new JSONObject().put("extend", sign(phone, 2)));
        }
        if (step == 3 && checkSign(phone, 2, body.optString("sign"))) {
            if (body.optString("password").isEmpty()) {
                return envelope(EMPTY_FIELD, "Vui lòng nhập mật khẩu", null);
            }
            Account account = addAccount(phone, body.optString("password"));
            account.mobile = phone;
            signs.remove(phone);
            return envelope(OK, "", registered(account));
        }
        return envelope(BAD_REQUEST, "Phiên đăng ký không hợp lệ", null);
    }

    private JSONObject changePassword(JSONObject body) throws JSONException {
        Account account = accounts.get(body.optString("accountName"));
        if (account == null || !account.passwordMd5.equalsIgnoreCase(body.optString("oldPassword"))) {
            return envelope(WRONG_LOGIN, "Tài khoản hoặc mật khẩu không đúng", null);
        }
        if (body.optString("newPassword").isEmpty()) {
            return envelope(EMPTY_FIELD, "Vui lòng nhập mật khẩu mới", null);
        }
        account.passwordMd5 = body.optString("newPassword");
        return envelope(OK, "Đổi mật khẩu thành công", null);
    }

    /** Step 1: a code is sent for the account; step 2: the code and the new password. */
    private JSONObject forgotPassword(JSONObject body) throws JSONException {
        Account account = accounts.get(body.optString("accountName"));
        if (account == null) {
            return envelope(WRONG_LOGIN, "Tài khoản không tồn tại", null);
        }
        if (body.optInt("step") == 1) {
            sendOtp(account.name);
            return envelope(OK, "", new JSONObject().put("extend", sign(account.name, 1)));
        }
        if (!checkSign(account.name, 1, body.optString("sign"))
                || !body.optString("otp").equals(otps.get(account.name))) {
            return envelope(WRONG_OTP, "Mã OTP không đúng", null);
        }
        if (body.optString("newPassword").isEmpty()) {
            return envelope(EMPTY_FIELD, "Vui lòng nhập mật khẩu mới", null);
        }
        otps.remove(account.name);
        signs.remove(account.name);
        account.passwordMd5 = body.optString("newPassword");
        return envelope(OK, "Lấy lại mật khẩu thành công", new JSONObject().put("accountName", account.name));
    }

    private JSONObject trackingConfig() throws JSONException {
        JSONObject conversion = new JSONObject().put("conversionId", "standin-conversion").put("label", "install")
                .put("value", "0");
        return envelope(OK, "", new JSONObject().put("gaTrackingId", "UA-STANDIN-1").put("showGoogleButton", 1)
                .put("showFacebookButton", 1).put("sitekeyRecapchaAndroid", "standin-site-key")
                .put("conversion", conversion.toString()));
    }

    /** "0" the first time an install (ads id and bundle) is seen, then "1". */
    private JSONObject firstInstall(Map<String, String> query) throws JSONException {
        String install = query.get("ads_id") + "|" + query.get("bundle_id");
        boolean seen = installs.contains(install);
        if (!seen) {
            installs.add(install);
        }
        return envelope(OK, "", seen ? "1" : "0");
    }

    private JSONObject gamePackages(String token) throws JSONException {
        if (accountOf(token) == null) {
            return envelope(INVALID_ACCESS_TOKEN, "Phiên đăng nhập đã hết hạn", null);
        }
        return envelope(OK, "", catalog());
    }

    /** The shop: Google Play packages, normal packages, policy and guide pages. */
    private JSONObject catalog() throws JSONException {
        return new JSONObject()
                .put("inAppPurchase", new JSONObject().put("title", "Google Play").put("packages", new JSONArray()
                        .put(pack("iap_60", "60 KNB", 22000, "com.nd.heslg.knb60"))
                        .put(pack("iap_300", "300 KNB", 109000, "com.nd.heslg.knb300"))))
                .put("normal", new JSONObject().put("title", "KNB").put("packages", new JSONArray()
                        .put(pack("knb_100", "100 KNB", 20000, "com.nd.heslg.knb100"))))
                .put("termTitle", "Chính sách").put("termContent", url() + "/sdk/page/term")
                .put("guideTitle", "Hướng dẫn").put("guideContent", url() + "/sdk/page/guide")
                .put("vcoin", 1).put("showTransactionHistory", 1);
    }

    private static JSONObject pack(String key, String name, int priceVnd, String googleKey) throws JSONException {
        return new JSONObject().put("key", key).put("name", name).put("description", "Gói " + name)
                .put("priceVnd", priceVnd).put("currency", "VND").put("mappingKeyGoogle", googleKey)
                .put("packageType", 1);
    }

    private JSONObject findPackage(String key) throws JSONException {
        JSONObject catalog = catalog();
        for (String section : new String[]{"inAppPurchase", "normal"}) {
            JSONArray packages = catalog.getJSONObject(section).getJSONArray("packages");
            for (int i = 0; i < packages.length(); i++) {
                if (packages.getJSONObject(i).getString("key").equals(key)) {
                    return packages.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private JSONObject wapInfo(String token) throws JSONException {
        Account account = accountOf(token);
        if (account == null) {
            return envelope(INVALID_ACCESS_TOKEN, "Phiên đăng nhập đã hết hạn", null);
        }
        return envelope(OK, "", new JSONObject().put("accountName", account.name).put("accountId", account.id)
                .put("vcoin", String.valueOf(account.vcoin)).put("wapUrl", url() + "/sdk/page/wap"));
    }

    private JSONObject createOrder(String token, JSONObject body) throws JSONException {
        Account account = accountOf(token);
        if (account == null) {
            return envelope(INVALID_ACCESS_TOKEN, "Phiên đăng nhập đã hết hạn", null);
        }
        JSONObject pack = findPackage(body.optString("packageId"));
        if (pack == null) {
            return envelope(NO_ORDER, "Gói không tồn tại", null);
        }
        String orderNo = "VTC" + (1000000 + orders.size());
        orders.put(orderNo, new Order(orderNo, account.name, pack));
        return envelope(OK, "", orderNo);
    }

    /** Pays an unpaid order of this account whose purchase names the order's Google product. */
    private JSONObject confirmOrder(String token, JSONObject body) throws JSONException {
        Account account = accountOf(token);
        if (account == null) {
            return envelope(INVALID_ACCESS_TOKEN, "Phiên đăng nhập đã hết hạn", null);
        }
        Order order = orders.get(body.optString("uuid"));
        if (order == null || order.paid || !order.accountName.equals(account.name)
                || body.optString("receiptData").isEmpty()
                || !order.pack.getString("mappingKeyGoogle").equals(body.optString("productId"))) {
            return envelope(NO_ORDER, "Giao dịch không hợp lệ", null);
        }
        order.paid = true;
        order.time = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
        return envelope(OK, "", new JSONObject().put("Description", "Bạn đã mua thành công " + order.pack.getString("name"))
                .put("Amount", order.pack.getInt("priceVnd")));
    }

    /** Pages of this account's paid orders; refunds are none, since the stand-in refunds nothing. */
    private JSONObject history(String token, JSONObject body, boolean success) throws JSONException {
        Account account = accountOf(token);
        if (account == null) {
            return envelope(INVALID_ACCESS_TOKEN, "Phiên đăng nhập đã hết hạn", null);
        }
        JSONArray rows = new JSONArray();
        int size = Math.max(1, body.optInt("size", 10));
        int skip = (Math.max(1, body.optInt("page", 1)) - 1) * size;
        for (Order order : orders.values()) {
            if (success && order.paid && order.accountName.equals(account.name) && skip-- <= 0 && rows.length() < size) {
                String[] when = order.time.split(" ");
                rows.put(new JSONObject().put("date", when[0]).put("time", when[1])
                        .put("detailMsg", order.pack.getString("name") + " - " + order.orderNo).put("status", "Thành công"));
            }
        }
        return envelope(OK, "", new JSONObject().put("responses", rows));
    }

    private JSONObject userInfo(Account account, String token) throws JSONException {
        return new JSONObject().put("accessToken", token).put("billingAccessToken", token)
                .put("expiration", System.currentTimeMillis() + 7L * 24 * 3600 * 1000)
                .put("accountId", account.id).put("accountName", account.name).put("email", "")
                .put("mobile", account.mobile).put("userStatus", 1).put("avatarUrl", "").put("gameVersion", "");
    }

    private static JSONObject registered(Account account) throws JSONException {
        return new JSONObject().put("accountName", account.name).put("accountId", account.id)
                .put("description", "Đăng ký thành công tài khoản " + account.name);
    }

    private Account accountWithMobile(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private Account accountOf(String token) {
        String name = tokens.get(token);
        return name == null ? null : accounts.get(name);
    }

    private String newToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.name);
        return token;
    }

    private void sendOtp(String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        otps.put(to, code);
        System.out.println("VtcServer: one-time code for " + to + ": " + code);
    }

    private String sign(String who, int step) {
        String sign = UUID.randomUUID().toString();
        signs.put(who, step + ":" + sign);
        return sign;
    }

    private boolean checkSign(String who, int step, String sign) {
        return (step + ":" + sign).equals(signs.get(who));
    }

    private static JSONObject envelope(int code, String msg, Object info) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("info", info == null ? JSONObject.NULL : info);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
