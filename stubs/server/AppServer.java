/*
 * Stand-in for the app's own server (its real logic is unknown): a plain HTTP server on a loopback
 * port that lets the app's code run. It answers the Url paths on both bases the app builds,
 * getURL() = baseUrl() and getURLNEW() = baseUrl() + "new/", as POST forms and GETs.
 * - Sign-in, in memory: Sms issues a code per phone and type (printed to the log; type 5 answers
 *   wx_status "1" when the phone has no account yet), VerifyYzmCode checks it, Sign keeps the
 *   account (phone, MD5 password, a non-empty tjtel as the referrer tjrsj), Login checks phone and password or
 *   phone and SMS code and answers token and data.userinfo, Changepass changes the password, User
 *   answers the signed-in account (found by the token the app sends as "timestamp"). The user info
 *   starts from the data folder's userinfo.json.
 * - WeChat, in memory: Sign with a wxid checks the type-5 code sent to that phone and binds the wxid
 *   and unionid (with the nickname and ico sent) to the phone's account, making it (with tjtel as its
 *   referrer) when the phone is new; Login with a bound wxid or unionid signs that account in.
 * - Each account keeps, in memory: its user info (ChangeUserName sets the nickname, Tianxtjr the
 *   referrer), its addresses (AddressList, AddressAdd, AddressEdit, AddressDel, AddressDefault) and
 *   its bank cards (MyNewBanklist; Banklistbind checks the type-4 code and adds or verifies the card,
 *   auth_status "1", with its bank from BankcardNewValidate's data file where that answers for the
 *   number; BanklistNewSet;
 *   BanklistNewUnbind). Lists start from the data folder's file for the list path, where there is
 *   one; the stand-in makes the ids.
 * - Every other path answers the file for it from the data folder (the run's input): path + ".json",
 *   path + ".html", or the path itself (images). "{base}" in a .json/.html file becomes baseUrl().
 *   A request for a page after the first gets the file with an empty "data" list. A path with no
 *   file answers errcode 404 and a msg.
 * - Each request is logged on one line: method, path, form fields.
 * Run: java server.AppServer <data folder> [port]; set the app's "environment" to the printed URL.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velbelio.lizhifu.utils.net.Url;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
    private static final String[] PAGE_FIELDS = {"pagenow", "page", "current", "page_current", "pageNum"};

    private final HttpServer server;
    private final Path dataDir;
    private final Random random = new Random();
    private int nextUid = 10001;
    private int nextId = 1;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    // phone + "/" + type -> code
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    // token -> phone
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private AppServer(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public static AppServer start(Path dataDir) throws IOException {
        return start(dataDir, 0);
    }

    public static AppServer start(Path dataDir, int port) throws IOException {
        return new AppServer(dataDir, port);
    }

    /** What the app's "environment" preference holds (ends with "/"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS code last sent to this phone, or null. */
    public String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.out.println("用法: java server.AppServer <数据目录> [端口]");
            return;
        }
        AppServer appServer = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("服务已启动，数据目录 " + appServer.dataDir);
        System.out.println("environment = " + appServer.baseUrl());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String uriPath = exchange.getRequestURI().getPath();
        String path = uriPath.substring(1);
        if (path.startsWith("new/")) {
            path = path.substring(4);
        }
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/")) {
            form.put("(multipart)", body.length + " bytes");
        } else {
            form.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        System.out.println(exchange.getRequestMethod() + " " + uriPath + " " + form);

        JsonObject json = signIn(path, form);
        if (json == null) {
            json = accountData(path, form);
        }
        if (json != null) {
            send(exchange, "application/json;charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        } else if (isFile(path + ".json")) {
            String text = read(path + ".json");
            if (laterPage(form)) {
                JsonObject object = JsonParser.parseString(text).getAsJsonObject();
                if (object.get("data") instanceof JsonArray) {
                    object.add("data", new JsonArray());
                }
                text = object.toString();
            }
            send(exchange, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } else if (isFile(path + ".html")) {
            send(exchange, "text/html;charset=utf-8", read(path + ".html").getBytes(StandardCharsets.UTF_8));
        } else if (isFile(path)) {
            send(exchange, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                    : "application/octet-stream", Files.readAllBytes(dataDir.resolve(path)));
        } else {
            send(exchange, "application/json;charset=utf-8", fail(404, "暂无数据").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject signIn(String path, Map<String, String> form) throws IOException {
        if (path.equals(Url.Sms)) {
            String phone = phone(form.get("tel"));
            String type = form.get("type");
            if ("0".equals(type) && accounts.containsKey(phone)) {
                return fail(1, "该手机号已注册");
            }
            if (("1".equals(type) || "2".equals(type)) && !accounts.containsKey(phone)) {
                return fail(1, "该手机号未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone + "/" + type, code);
            lastCodes.put(phone, code);
            System.out.println("短信验证码 " + phone + " (type " + type + "): " + code);
            JsonObject json = ok("验证码已发送");
            if ("5".equals(type) && !accounts.containsKey(phone)) {
                json.addProperty("wx_status", "1");
            }
            return json;
        } else if (path.equals(Url.VerifyYzmCode)) {
            String phone = phone(form.get("tel"));
            return codeMatches(phone, form.get("yzm"), "0", "2") ? ok("验证成功") : fail(1, "验证码错误");
        } else if (path.equals(Url.Sign) && !isEmpty(form.get("wxid"))) {
            String phone = form.get("tel");
            if (!codeMatches(phone, form.get("yzm"), "5")) {
                return fail(1, "验证码错误");
            }
            if (!accounts.containsKey(phone)) {
                newAccount(phone, null, form.get("tjtel"));
            }
            Account account = accounts.get(phone);
            account.wxid = form.get("wxid");
            account.unionid = form.get("unionid");
            JsonObject userinfo = account.userinfo(phone);
            userinfo.addProperty("nickname", form.get("nickname"));
            userinfo.addProperty("ico", form.get("ico"));
            return ok("绑定成功");
        } else if (path.equals(Url.Sign)) {
            String phone = form.get("tel");
            if (accounts.containsKey(phone)) {
                return fail(1, "该手机号已注册");
            }
            if (!codeMatches(phone, form.get("yzm"), "0")) {
                return fail(1, "验证码错误");
            }
            newAccount(phone, form.get("password"), form.get("tjtel"));
            return ok("注册成功");
        } else if (path.equals(Url.Login)) {
            String phone;
            if (form.containsKey("wxid") || form.containsKey("unionid")) {
                phone = null;
                for (Map.Entry<String, Account> entry : accounts.entrySet()) {
                    Account account = entry.getValue();
                    if (account.wxid != null && account.wxid.equals(form.get("wxid"))
                            || !isEmpty(account.unionid) && account.unionid.equals(form.get("unionid"))) {
                        phone = entry.getKey();
                    }
                }
                if (phone == null) {
                    return fail(1, "该微信未绑定手机号");
                }
            } else if (form.containsKey("tel")) {
                phone = phone(form.get("tel"));
                if (!accounts.containsKey(phone) || !codeMatches(phone, form.get("yzm"), "1")) {
                    return fail(1, "手机号或验证码错误");
                }
            } else {
                phone = form.get("username");
                Account account = phone == null ? null : accounts.get(phone);
                if (account == null || account.password == null || !account.password.equals(form.get("password"))) {
                    return fail(1, "账号或密码错误");
                }
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, phone);
            JsonObject json = ok("登录成功");
            json.addProperty("token", token);
            json.add("data", userData(phone));
            return json;
        } else if (path.equals(Url.Changepass)) {
            String phone = phone(form.get("tel"));
            if (!accounts.containsKey(phone)) {
                return fail(1, "该手机号未注册");
            }
            if (!codeMatches(phone, form.get("yzm"), "2", "3")) {
                return fail(1, "验证码错误");
            }
            accounts.get(phone).password = form.get("password");
            return ok("修改成功");
        } else if (path.equals(Url.User)) {
            String phone = tokens.get(String.valueOf(form.get("timestamp")));
            if (phone == null) {
                return fail(5, "登录已过期，请重新登录");
            }
            JsonObject json = ok("");
            json.add("data", userData(phone));
            return json;
        }
        return null;
    }

    /** Makes the phone's account, keeping a referrer given at sign-up as Tianxtjr would. */
    private void newAccount(String phone, String password, String referrer) throws IOException {
        Account account = new Account(String.valueOf(nextUid++), password);
        accounts.put(phone, account);
        if (!isEmpty(referrer)) {
            account.userinfo(phone).addProperty("tjrsj", referrer);
        }
    }

    private JsonObject userData(String phone) throws IOException {
        JsonObject data = new JsonObject();
        data.add("userinfo", accounts.get(phone).userinfo(phone));
        return data;
    }

    /** What a signed-in account keeps: user info, addresses and bank cards; null for other paths. */
    private JsonObject accountData(String path, Map<String, String> form) throws IOException {
        String[] paths = {Url.ChangeUserName, Url.Tianxtjr, Url.AddressList, Url.AddressAdd, Url.AddressEdit, Url.AddressDel,
                Url.AddressDefault, Url.MyNewBanklist, Url.Banklistbind, Url.BanklistNewSet, Url.BanklistNewUnbind};
        if (!Arrays.asList(paths).contains(path)) {
            return null;
        }
        String phone = tokens.get(String.valueOf(form.get("timestamp")));
        if (phone == null) {
            return fail(5, "登录已过期，请重新登录");
        }
        Account account = accounts.get(phone);
        if (path.equals(Url.ChangeUserName)) {
            account.userinfo(phone).addProperty("nickname", form.get("nickname"));
            return ok("修改成功");
        } else if (path.equals(Url.Tianxtjr)) {
            account.userinfo(phone).addProperty("tjrsj", form.get("phone"));
            return ok("提交成功");
        } else if (path.startsWith("lzf/api/Address")) {
            if (account.addresses == null) {
                account.addresses = startList(Url.AddressList, "addresslist");
            }
            JsonObject address = find(account.addresses, "id", form.get("address_id"));
            if (path.equals(Url.AddressList)) {
                JsonObject json = ok("");
                JsonObject data = new JsonObject();
                data.add("addresslist", account.addresses);
                json.add("data", data);
                return json;
            } else if (path.equals(Url.AddressAdd) || path.equals(Url.AddressEdit)) {
                if (path.equals(Url.AddressAdd)) {
                    address = new JsonObject();
                    address.addProperty("id", String.valueOf(nextId++));
                    account.addresses.add(address);
                } else if (address == null) {
                    return fail(1, "地址不存在");
                }
                for (String field : new String[]{"user", "phone", "province", "city", "district", "address", "jd_area", "default_flag"}) {
                    address.addProperty(field, form.get(field));
                }
                if ("1".equals(form.get("default_flag"))) {
                    makeDefault(account.addresses, "id", address.get("id").getAsString(), "default_flag");
                }
                return ok("保存成功");
            } else if (address == null) {
                return fail(1, "地址不存在");
            } else if (path.equals(Url.AddressDel)) {
                account.addresses.remove(address);
                return ok("删除成功");
            }
            makeDefault(account.addresses, "id", form.get("address_id"), "default_flag");
            return ok("设置成功");
        }
        if (account.cards == null) {
            account.cards = startList(Url.MyNewBanklist, null);
        }
        JsonObject card = find(account.cards, "bank_card_id", form.get("bank_id"));
        if (path.equals(Url.MyNewBanklist)) {
            JsonObject json = ok("");
            json.add("data", account.cards);
            return json;
        } else if (path.equals(Url.Banklistbind)) {
            if (!codeMatches(phone, form.get("code"), "4")) {
                return fail(1, "验证码错误");
            }
            if (card == null) {
                card = new JsonObject();
                card.addProperty("bank_card_id", String.valueOf(nextId++));
                card.addProperty("is_default", account.cards.size() == 0 ? "1" : "0");
                account.cards.add(card);
            }
            JsonElement validated = fileData(Url.BankcardNewValidate);
            JsonObject bank = validated instanceof JsonObject ? (JsonObject) validated : null;
            if (bank != null && (!bank.has("bank_no") || bank.get("bank_no").getAsString().equals(form.get("card")))) {
                for (Map.Entry<String, JsonElement> field : bank.entrySet()) {
                    if (!field.getKey().equals("bank_card_id") && !field.getKey().equals("is_default")) {
                        card.add(field.getKey(), field.getValue());
                    }
                }
            }
            card.addProperty("bank_no", form.get("card"));
            card.addProperty("auth_status", "1");
            for (String field : new String[]{"province", "city", "z_bank_name"}) {
                card.addProperty(field, form.get(field));
            }
            return ok("添加成功");
        } else if (card == null) {
            return fail(1, "银行卡不存在");
        } else if (path.equals(Url.BanklistNewSet)) {
            makeDefault(account.cards, "bank_card_id", form.get("bank_id"), "is_default");
            return ok("设置成功");
        }
        account.cards.remove(card);
        return ok("解绑成功");
    }

    /** The "data" of the data folder's file for this path, or null where there is no file. */
    private JsonElement fileData(String path) throws IOException {
        return isFile(path + ".json") ? JsonParser.parseString(read(path + ".json")).getAsJsonObject().get("data") : null;
    }

    /** The list in the data folder's file for this path (under data, or data.key), or an empty one. */
    private JsonArray startList(String path, String key) throws IOException {
        JsonElement data = fileData(path);
        if (key != null && data instanceof JsonObject) {
            data = ((JsonObject) data).get(key);
        }
        return data instanceof JsonArray ? (JsonArray) data : new JsonArray();
    }

    private static JsonObject find(JsonArray list, String idField, String id) {
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(idField) && item.get(idField).getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static void makeDefault(JsonArray list, String idField, String id, String flagField) {
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            item.addProperty(flagField, item.has(idField) && item.get(idField).getAsString().equals(id) ? "1" : "0");
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** A signed-up account: its uid, MD5 password (null when made by a WeChat binding) and what it keeps. */
    private class Account {
        final String uid;
        String password;
        String wxid;
        String unionid;
        JsonObject userinfo;
        JsonArray addresses;
        JsonArray cards;

        Account(String uid, String password) {
            this.uid = uid;
            this.password = password;
        }

        JsonObject userinfo(String phone) throws IOException {
            if (userinfo == null) {
                userinfo = isFile("userinfo.json") ? JsonParser.parseString(read("userinfo.json")).getAsJsonObject() : new JsonObject();
                userinfo.addProperty("id", uid);
                userinfo.addProperty("phone", phone);
                userinfo.addProperty("name", phone);
            }
            return userinfo;
        }
    }

    private boolean codeMatches(String phone, String yzm, String... types) {
        for (String type : types) {
            if (yzm != null && yzm.equals(codes.get(phone + "/" + type))) {
                return true;
            }
        }
        return false;
    }

    private static String phone(String base64) {
        return base64 == null ? "" : new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private static boolean laterPage(Map<String, String> form) {
        for (String field : PAGE_FIELDS) {
            if (form.containsKey(field) && form.get(field).matches("\\d+") && Integer.parseInt(form.get(field)) > 1) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject ok(String msg) {
        return fail(0, msg);
    }

    private static JsonObject fail(int errcode, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("errcode", errcode);
        json.addProperty("msg", msg);
        return json;
    }

    private boolean isFile(String relative) {
        Path file = dataDir.resolve(relative).normalize();
        return file.startsWith(dataDir) && Files.isRegularFile(file);
    }

    private String read(String relative) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(relative)), StandardCharsets.UTF_8).replace("{base}", baseUrl());
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int i = pair.indexOf('=');
                String key = i < 0 ? pair : pair.substring(0, i);
                fields.put(URLDecoder.decode(key, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
