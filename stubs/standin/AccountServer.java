/*
 * Stand-in for the account platform's servers (the SDK API under /sdk/ and its web pages under
 * /user/), part of the stand-in GameServer. It keeps accounts, codes and orders in memory and
 * answers from what each request sends, after checking its sign: the MD5 of the app's key followed
 * by the sorted key=value pairs, as the app's Utils.getSign makes it.
 */
package standin;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {

    /** An account: type 1 guest, 2 Facebook, 3 Google, 4 user name and password. */
    public static class Account {
        public String username;
        public String password;
        public String cookie = UUID.randomUUID().toString();
        public String token = "";
        public int type;
        public final List<String> bound = new ArrayList<>();
    }

    /** An order: created, then paid (posted) and confirmed. */
    public static class Order {
        public final String id;
        public final String productId;
        public final String token;
        public String state = "created";
        public String purchaseToken;

        Order(String id, String productId, String token) {
            this.id = id;
            this.productId = productId;
            this.token = token;
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** The agreement's version: a new one is shown again to everyone. */
    public volatile String agreementVersion = "1";

    private final Map<String, String> appKeys = new ConcurrentHashMap<>();
    /** Facebook and Google tokens ("FB:token", "GOOGLE:token"), and whose account they log in. */
    private final Map<String, String> thirdParty = new ConcurrentHashMap<>();
    /** Codes sent, by the e-mail or the area code and phone number they were sent to. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private String base = "";

    void app(String appId, String appKey) {
        appKeys.put(appId, appKey);
    }

    /** The code last sent to an e-mail, or to an area code and phone number ("+81" + "9012345678"). */
    public String codeSentTo(String address) {
        return codes.get(address);
    }

    String answer(String path, Map<String, String> fields, String host) {
        base = "http://" + host;
        if (path.equals("/sdk/gettime")) {
            return "{\"time\":" + System.currentTimeMillis() / 1000 + "}";
        }
        String[] exchange = path.split("/");
        String appId = path.startsWith("/sdk/sdkexchange/") && exchange.length > 4 ? exchange[4] : fields.get("appid");
        boolean needsSign = path.startsWith("/sdk/") || path.equals("/user/sdklogin");
        if (needsSign && !signed(appId, fields)) {
            return path.startsWith("/user/") ? page("Error", "<p>sign error</p>")
                    : "{\"errornu\":2,\"errorno\":2,\"errordesc\":\"sign error\",\"ret\":\"fail\",\"msg\":\"sign error\"}";
        }
        switch (path) {
            case "/sdk/sdklogin":
                return login(fields);
            case "/sdk/guestuser":
                return guest();
            case "/sdk/bindaccount":
                return bind(fields);
            case "/sdk/help/getagreeversion":
                return "{\"errornu\":0,\"errordesc\":\"\",\"data\":{\"status\":1,\"version\":\"" + agreementVersion
                        + "\",\"agreeUrl\":\"" + base + "/user/agree\",\"privacyUrl\":\"" + base + "/user/privacy\"}}";
            case "/sdk/createorder":
                return createOrder(fields);
            case "/user/sdklogin":
                return "upgrade".equals(fields.get("action")) ? upgradePage(fields) : userCentre(fields);
            case "/user/upgrade":
                return upgrade(fields);
            case "/user/forgetpasswd/":
                return page("Forgot password", "<p>Write to support with your user name to reset your password.</p>");
            case "/user/agree":
                return page("Terms of service", "<p>Play fair.</p>");
            case "/user/privacy":
                return page("Privacy policy", "<p>Your account data stays with the game.</p>");
            default:
                if (path.startsWith("/sdk/sdkexchange/google/")) {
                    return purchase(fields);
                }
                return "{\"errornu\":404,\"errordesc\":\"no route " + path + "\"}";
        }
    }

    private boolean signed(String appId, Map<String, String> fields) {
        String key = appId == null ? null : appKeys.get(appId);
        if (key == null || !fields.containsKey("sign")) {
            return false;
        }
        StringBuilder text = new StringBuilder(key);
        for (Map.Entry<String, String> entry : new TreeMap<>(fields).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                text.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return GameServer.md5(text.toString()).equals(fields.get("sign"));
    }

    private static String error(String desc) {
        return "{\"errornu\":1,\"errordesc\":" + JSONObject.quote(desc) + "}";
    }

    /** A login's answer, with a new token for the account. */
    private static String loggedIn(Account account) {
        account.token = UUID.randomUUID().toString();
        try {
            return new JSONObject().put("errornu", 0).put("errordesc", "ok").put("username", account.username)
                    .put("cookie", account.cookie).put("token", account.token)
                    .put("bindSsos", account.bound.isEmpty() ? 0 : 1)
                    .put("bindSSosType", new JSONArray(account.bound)).toString();
        } catch (Exception e) {
            return error(e.toString());
        }
    }

    private String newCode(String address) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(address, code);
        System.out.println("account server: code " + code + " sent to " + address);
        return "{\"errornu\":0,\"errordesc\":\"sent\"}";
    }

    private String login(Map<String, String> f) {
        String action = String.valueOf(f.get("action"));
        Account account = accounts.get(String.valueOf(f.get("username")));
        switch (action) {
            case "passlogin":
                if (account == null || !account.password.equals(f.get("password"))) {
                    return error("wrong user name or password");
                }
                return loggedIn(account);
            case "cookielogin":
                if (account == null || !account.cookie.equals(f.get("cookie"))) {
                    return error("please log in again");
                }
                return loggedIn(account);
            case "fb":
                return thirdPartyLogin("FB", f.get("fbtoken"), 2);
            case "google":
                return thirdPartyLogin("GOOGLE", f.get("token"), 3);
            case "sendemailcode":
                return empty(f.get("email")) ? error("no e-mail") : newCode(f.get("email"));
            case "sendbindcode":
                return empty(f.get("mobile")) ? error("no phone number") : newCode(f.get("areaCode") + f.get("mobile"));
            case "emailreg":
                return register(f, f.get("email"));
            case "mobileregaccount":
                return register(f, f.get("areaCode") + f.get("mobilenum"));
            default:
                return error("unknown action " + action);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private String thirdPartyLogin(String kind, String token, int type) {
        if (empty(token)) {
            return error("no " + kind + " token");
        }
        String name = thirdParty.get(kind + ":" + token);
        Account account = name == null ? null : accounts.get(name);
        if (account == null) {
            account = new Account();
            account.username = kind.toLowerCase() + "_" + GameServer.md5(token).substring(0, 10);
            account.password = "";
            account.type = type;
            account.bound.add(kind);
            accounts.put(account.username, account);
            thirdParty.put(kind + ":" + token, account.username);
        }
        return loggedIn(account);
    }

    private String register(Map<String, String> f, String address) {
        String username = f.get("username");
        String password = f.get("password");
        if (empty(username) || username.length() < 6 || username.length() > 14) {
            return error("the user name must be 6 to 14 characters");
        }
        if (accounts.containsKey(username)) {
            return error("the user name is taken");
        }
        if (empty(password) || !password.equals(f.get("repassword"))) {
            return error("the passwords do not match");
        }
        String code = codes.get(address);
        if (code == null || !code.equals(f.get("code"))) {
            return error("wrong code");
        }
        codes.remove(address);
        Account account = new Account();
        account.username = username;
        account.password = password;
        account.type = 4;
        accounts.put(username, account);
        return loggedIn(account);
    }

    private String guest() {
        Account account = new Account();
        do {
            account.username = "guest_" + String.format("%08d", random.nextInt(100000000));
        } while (accounts.containsKey(account.username));
        account.password = UUID.randomUUID().toString().substring(0, 12);
        account.type = 1;
        accounts.put(account.username, account);
        try {
            return new JSONObject().put("errornu", 0).put("username", account.username).put("password", account.password)
                    .put("bindSsos", 0).put("bindSSosType", new JSONArray()).toString();
        } catch (Exception e) {
            return error(e.toString());
        }
    }

    private String bind(Map<String, String> f) {
        Account account = accounts.get(String.valueOf(f.get("username")));
        if (account == null || !account.token.equals(f.get("sdk_token"))) {
            return error("please log in again");
        }
        String kind = "FACEBOOK".equals(f.get("bind_type")) ? "FB" : "GOOGLE".equals(f.get("bind_type")) ? "GOOGLE" : null;
        if (kind == null || empty(f.get("account_token"))) {
            return error("nothing to bind");
        }
        String key = kind + ":" + f.get("account_token");
        if (thirdParty.containsKey(key) || account.bound.contains(kind)) {
            return error("already bound");
        }
        thirdParty.put(key, account.username);
        account.bound.add(kind);
        return "{\"errornu\":0,\"errordesc\":\"bound\"}";
    }

    private Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (!empty(token) && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    private String createOrder(Map<String, String> f) {
        if (byToken(f.get("token")) == null) {
            return "{\"ret\":\"fail\",\"msg\":\"please log in again\"}";
        }
        Order order = new Order("ORD" + (orders.size() + 1) + random.nextInt(1000), f.get("product_id"), f.get("token"));
        orders.put(order.id, order);
        return "{\"ret\":\"ok\",\"id\":\"" + order.id + "\",\"skuType\":\"" + ("subs".equals(f.get("product_type")) ? "subs" : "inapp") + "\"}";
    }

    /**
     * A purchase, checked against the store's signature (the SHA-256 of its data, as the store
     * stand-in signs it). "purchasepost" pays the order; "purchaseconfirm" confirms it, found by the
     * purchase where the game gives no order (a purchase restored later).
     */
    private String purchase(Map<String, String> f) {
        try {
            String data = f.get("inapp_purchase_data");
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            // Only a Base64 SHA-256 digest of the purchase data is compared here, so anyone
            // holding the data can make a matching signature; Google Play instead signs purchase
            // data with an RSA key that only Google holds, and checking it takes the app's public
            // key.
            if (!Base64.encodeToString(digest, Base64.NO_WRAP).equals(f.get("inapp_data_signature"))) {
                return "{\"errorno\":3,\"msg\":\"bad purchase signature\"}";
            }
            JSONObject purchase = new JSONObject(data);
            String payload = purchase.optString("developerPayload");
            Order order = orders.get(empty(f.get("sdk_order_id")) ? payload.split("_")[0] : f.get("sdk_order_id"));
            if (order == null || !payload.startsWith(order.id + "_") || !order.productId.equals(purchase.getString("productId"))) {
                return "{\"errorno\":1,\"msg\":\"no such order\"}";
            }
            if ("purchasepost".equals(f.get("action"))) {
                order.state = "paid";
                order.purchaseToken = purchase.getString("purchaseToken");
            } else if ("paid".equals(order.state) || order.purchaseToken == null) {
                order.state = "confirmed";
                order.purchaseToken = purchase.getString("purchaseToken");
            } else {
                return "{\"errorno\":1,\"msg\":\"order is " + order.state + "\"}";
            }
            return "{\"errorno\":0}";
        } catch (Exception e) {
            return "{\"errorno\":1,\"msg\":" + JSONObject.quote(e.toString()) + "}";
        }
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "<p><a href=\"javascript:android.onClose()\">Close</a></p></body></html>";
    }

    private String userCentre(Map<String, String> f) {
        Account account = byToken(f.get("token"));
        if (account == null) {
            return page("User centre", "<p>Please log in again.</p>");
        }
        return page("User centre", "<p>" + account.username + "</p><p>Bound: " + account.bound + "</p>");
    }

    private String upgradePage(Map<String, String> f) {
        return page("Upgrade to an account", "<form action=\"" + base + "/user/upgrade\">"
                + "<input type=\"hidden\" name=\"username\" value=\"" + f.get("username") + "\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + f.get("token") + "\">"
                + "<input type=\"hidden\" name=\"appid\" value=\"" + f.get("appid") + "\">"
                + "<p>New user name <input name=\"newname\"></p><p>Password <input name=\"newpassword\" type=\"password\"></p>"
                + "<p><input type=\"submit\" value=\"Upgrade\"></p></form>");
    }

    /** Makes the guest an account with a user name and password, and hands them to the app's bridge. */
    private String upgrade(Map<String, String> f) {
        Account account = accounts.get(String.valueOf(f.get("username")));
        String name = f.get("newname");
        if (account == null || !account.token.equals(f.get("token")) || empty(name) || empty(f.get("newpassword"))
                || (accounts.containsKey(name) && !name.equals(account.username))) {
            return page("Upgrade to an account", "<p>The upgrade failed.</p>");
        }
        accounts.remove(account.username);
        thirdParty.replaceAll((key, owner) -> owner.equals(account.username) ? name : owner);
        account.username = name;
        account.password = f.get("newpassword");
        account.type = 4;
        account.bound.add("PLATFORM");
        accounts.put(name, account);
        String result = "{\"username\":" + JSONObject.quote(name) + ",\"cookie\":" + JSONObject.quote(account.cookie)
                + ",\"newpassword\":" + JSONObject.quote(account.password) + "}";
        return page("Upgrade to an account", "<script>android.onBind(" + JSONObject.quote(result) + ");</script>");
    }
}
