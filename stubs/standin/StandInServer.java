/*
 * A stand-in server for tests and local runs. It replaces three servers that cannot be reached
 * here: the app's back end at http://www.app.example:89/, the camera open API at
 * https://open.ys7.com, and the SMS SDK's config/file server. All state is kept in memory; the
 * users with their cameras and alarms are seeded from a JSON data file (system property
 * standin.data, default stubs/standin/data.json). No SMS is sent: captcha texts and SMS codes are
 * written to the log instead.
 */
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import view.AES256Encryption;

public class StandInServer {

    /** Digits 0-9 as 3x5 bitmaps, row by row. */
    private static final String[] FONT = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
    private static final int PAGE_SIZE = 5;
    private static final String SENT = "验证码已发送至您的手机，请注意查收";
    private static final Pattern PIC = Pattern.compile("/api/lapp/alarm/pic/([^/]+)/(\\d{1,6})\\.png");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** "captcha <sessionId> <text>", "sms <phone> <code>", "config <deviceId> <sdkVersion>". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;

    private final Map<String, User> users = new LinkedHashMap<>();   // phone -> user
    private final Map<String, Issued> tokens = new HashMap<>();       // back-end token -> issue
    private final Map<String, User> accessTokens = new HashMap<>();   // camera API token -> user
    private final Map<String, String> captchas = new HashMap<>();     // JSESSIONID -> text
    private final Map<String, String> smsCodes = new HashMap<>();     // phone -> code
    private final Set<String> verified = new HashSet<>();             // phones whose code was used
    private final Map<String, byte[]> files = new HashMap<>();        // SDK file name -> bytes
    private final byte[] payload = new byte[64 * 1024];
    private final String payloadMd5;
    private int nextId = 1;
    private long seq = 0;   // counts log-ins and password changes

    static class Data { List<User> users = new ArrayList<>(); }
    static class Alarm { int alarmType; long alarmTime; }

    static class Camera {
        String deviceSerial;
        int channelNo = 1;
        List<Alarm> alarms = new ArrayList<>();
    }

    static class User {
        String phone, password, name, nickname;
        List<Camera> cameras = new ArrayList<>();
        transient int id;
        transient String token;   // the current one
        transient long pwdSeq;    // seq at the last password change
    }

    /** A back-end token: whose it is and the seq at which it was issued. */
    static class Issued {
        final User user;
        final long seq;
        Issued(User user, long seq) { this.user = user; this.seq = seq; }
    }

    static class Reply {
        int status = 200;
        String type;
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();
    }

    private StandInServer(int port, Data data) throws IOException {
        for (User u : data.users) addUser(u);
        new Random(253).nextBytes(payload);
        payloadMd5 = md5(payload);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static StandInServer start(int port) throws IOException {
        String file = System.getProperty("standin.data", "stubs/standin/data.json");
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            StandInServer s = new StandInServer(port, new Gson().fromJson(in, Data.class));
            s.server.start();
            return s;
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 89;
        start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }

    private void addUser(User u) {
        u.id = nextId++;
        if (u.name == null) u.name = "";
        if (u.nickname == null) u.nickname = u.phone;
        if (u.cameras == null) u.cameras = new ArrayList<>();
        for (Camera c : u.cameras) {
            if (c.alarms == null) c.alarms = new ArrayList<>();
            c.alarms.sort((a, b) -> Long.compare(b.alarmTime, a.alarmTime));   // newest first
        }
        users.put(u.phone, u);
    }

    private void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            // The raw target: java.net.URI would read "//cic/code" as host "cic" and path "/code".
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8");
            path = path.replaceAll("/+", "/");
            Map<String, String> params = params(ex, q < 0 ? null : target.substring(q + 1));
            String host = ex.getRequestHeaders().getFirst("Host");
            synchronized (this) {
                r = route(ex, path, params, host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            }
            if (r == null) r = json(404, map("error", "not found: " + path));
        } catch (IllegalArgumentException | IllegalStateException | JsonParseException e) {
            r = json(400, map("error", String.valueOf(e.getMessage())));
        } catch (Exception e) {
            r = json(500, map("error", e.toString()));
        }
        for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        if (r.type != null) ex.getResponseHeaders().set("Content-Type", r.type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(r.body.length));
            ex.sendResponseHeaders(r.status, -1);
        } else {
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            ex.getResponseBody().write(r.body);
        }
        ex.close();
    }

    /** Returns null for an unknown path. */
    private Reply route(HttpExchange ex, String path, Map<String, String> p, String host) throws IOException {
        switch (path) {
            case "/cic/code": return captcha();
            case "/mobileRegistration/checkOnly_phone": return checkPhone(p, cookie(ex, "JSESSIONID"));
            case "/mobileRegistration/checkOnly_phoneWX": return checkPhoneWX(p.get("userPhone"));
            case "/mobileRegistration/verifySMSWX.htm": return verifySms(p.get("userPhone"), p.get("phoneCode"));
            case "/mobileRegistration/registration_1_htmWX": return register(inner(p));
            case "/mobileUserUpload/forgetPwdWX": return forgetPwd(inner(p));
            case "/mobileRegistration/loginWX": return login(inner(p));
            case "/mobileMember/queryAllUserBank":
                return data(map("pwdupdate", tokenStatus(p), "bankList", new ArrayList<>()));
            case "/mobileMember/getUserYSYToken": return ysyToken(p);
            case "/api/lapp/camera/list": return cameraList(p);
            case "/api/lapp/alarm/device/list": return alarmList(p, host);
            case "/thirdParty/SDK/conf.html": return sdkConf(p, host);
            default: break;
        }
        if (path.startsWith("/api/lapp/alarm/pic/")) return alarmPic(path);
        if (path.startsWith("/thirdParty/SDK/files/")) {
            return file(path.substring("/thirdParty/SDK/files/".length()), ex.getRequestHeaders().getFirst("Range"));
        }
        return null;
    }

    /** Query string, then a JSON or form body; body values win. */
    private static Map<String, String> params(HttpExchange ex, String query) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(query, p);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        if (!body.startsWith("{")) {
            parseForm(body, p);
            return p;
        }
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            if (!v.isJsonNull()) p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        for (String h : headers != null ? headers : Collections.<String>emptyList()) {
            for (String part : h.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return null;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Reply json(int status, Object value) {
        Reply r = new Reply();
        r.status = status;
        r.type = "application/json; charset=utf-8";
        r.body = gson.toJson(value).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private Reply data(Object value) {
        return json(200, map("data", value));
    }

    // ---- back end

    private Reply captcha() throws IOException {
        String sid = hex().toUpperCase();
        String text = digits(4);
        captchas.put(sid, text);
        log("captcha " + sid + " " + text);
        BufferedImage img = canvas(106, 46, 0xF2F2F2);
        for (int i = 0; i < 4; i++) {
            glyphs(img, text.substring(i, i + 1), 8 + i * 24, 4 + random.nextInt(9), 6, 0x1F3A93);   // jittered
        }
        for (int i = 0; i < 80; i++) img.setRGB(random.nextInt(106), random.nextInt(46), random.nextInt(0x1000000));
        Reply r = png(img);
        r.headers.put("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        return r;
    }

    /** Registration: needs the session's captcha and an unregistered phone. A captcha is used once. */
    private Reply checkPhone(Map<String, String> p, String sid) {
        String phone = p.get("userPhone"), captcha = sid == null ? null : captchas.get(sid);
        if (phone == null || !phone.matches("\\d{11}")) return data(map("msg", 3, "remind", "请输入正确的手机号"));
        if (captcha == null || !captcha.equals(p.get("captcha"))) return data(map("msg", 1, "remind", "图形验证码错误"));
        if (users.containsKey(phone)) return data(map("msg", 2, "remind", "该手机号已注册"));
        captchas.remove(sid);
        sendSms(phone);
        return data(map("msg", 0, "remind", SENT));
    }

    /** Forgotten password: needs a registered phone. */
    private Reply checkPhoneWX(String phone) {
        if (phone == null || !users.containsKey(phone)) return data(map("msg", 1, "remind", "该手机号未注册"));
        sendSms(phone);
        return data(map("msg", 0, "remind", SENT));
    }

    private void sendSms(String phone) {
        String code = digits(6);
        smsCodes.put(phone, code);
        log("sms " + phone + " " + code);
    }

    private Reply verifySms(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) return data(map("msg", "验证码错误"));
        smsCodes.remove(phone);
        verified.add(phone);
        return data(map("msg", "手机验证成功"));
    }

    /** The inner JSON of a {data: Base64 AES ciphertext} body. */
    private static JsonObject inner(Map<String, String> p) {
        String data = p.get("data");
        if (data == null) throw new IllegalArgumentException("missing data");
        try {
            return JsonParser.parseString(AES256Encryption.appDecrypt(data)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt data: " + e);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private Reply register(JsonObject in) {
        String phone = str(in, "userName"), pwd = str(in, "pwd");
        if (users.containsKey(phone)) return data(map("msg", "该手机号已注册"));
        if (!verified.contains(phone)) return data(map("msg", "请先验证手机号"));
        if (pwd == null || pwd.isEmpty()) return data(map("msg", "密码不能为空"));
        verified.remove(phone);
        User u = new User();
        u.phone = phone;
        u.password = pwd;
        addUser(u);
        return data(map("msg", "用户注册成功", "statusCode", "200"));
    }

    private Reply forgetPwd(JsonObject in) {
        User u = users.get(str(in, "userName"));
        String pwd = str(in, "pwd");
        if (u == null) return data(map("msg", "该手机号未注册"));
        if (!verified.contains(u.phone)) return data(map("msg", "请先验证手机号"));
        if (pwd == null || pwd.isEmpty()) return data(map("msg", "密码不能为空"));
        verified.remove(u.phone);
        u.password = pwd;
        u.pwdSeq = ++seq;
        return data(map("msg", "密码修改成功。"));
    }

    private Reply login(JsonObject in) {
        User u = users.get(str(in, "userName"));
        if (u == null) return data(map("msg", "用户不存在"));
        if (!u.password.equals(str(in, "pwd"))) return data(map("msg", "密码错误"));
        u.token = hex();
        tokens.put(u.token, new Issued(u, ++seq));
        return data(map("msg", "登录成功", "statusCode", "200", "session_user", map(
                "id", u.id, "userName", u.phone, "nickname", u.nickname, "name", u.name, "token", u.token,
                "password", u.password, "imgUrl", "", "ycode", digits(6),
                "cashBalance", 0.0, "money", 0.0, "frozenAmtN", 0.0)));
    }

    /** 0 valid; 1 password changed since the token was issued; 2 unknown, or logged in again since. */
    private int tokenStatus(Map<String, String> p) {
        Issued t = tokens.get(p.get("token"));
        if (t == null || !String.valueOf(t.user.id).equals(p.get("userId"))) return 2;
        if (t.user.pwdSeq > t.seq) return 1;
        return t.user.token.equals(p.get("token")) ? 0 : 2;
    }

    private Reply ysyToken(Map<String, String> p) {
        int status = tokenStatus(p);
        if (status != 0) return data(map("pwdupdate", status));
        String accessToken = "at." + hex();
        accessTokens.put(accessToken, tokens.get(p.get("token")).user);
        return data(map("pwdupdate", 0, "ysyUserToken", accessToken));
    }

    // ---- camera open API

    private Reply badToken() {
        return json(200, map("code", "10002", "msg", "accessToken过期或异常"));
    }

    private static Camera camera(User u, String serial) {
        for (Camera c : u.cameras) if (c.deviceSerial.equals(serial)) return c;
        return null;
    }

    private Reply cameraList(Map<String, String> p) {
        User u = accessTokens.get(p.get("accessToken"));
        if (u == null) return badToken();
        List<Object> list = new ArrayList<>();
        // The camera open API pages its camera list with pageStart and pageSize and adds a page
        // object to the reply. Here every camera comes back in one list, with only deviceSerial
        // and channelNo.
        for (Camera c : u.cameras) list.add(map("deviceSerial", c.deviceSerial, "channelNo", c.channelNo));
        return json(200, map("code", "200", "msg", "操作成功!", "data", list));
    }

    private Reply alarmList(Map<String, String> p, String host) {
        User u = accessTokens.get(p.get("accessToken"));
        if (u == null) return badToken();
        Camera c = camera(u, p.get("deviceSerial"));
        if (c == null) return json(200, map("code", "20002", "msg", "设备不存在"));
        String pageStart = p.get("pageStart");
        // The camera open API counts pageStart from 0, and its pageSize defaults to 10. Here pages
        // count from 1, with 0 and below acting as 1, and each page holds at most PAGE_SIZE
        // alarms. pageSize, startTime, endTime and the other filters are ignored, so page 2 is
        // alarms 5–9, newest first.
        long page = pageStart == null || pageStart.trim().isEmpty() ? 1 : Integer.parseInt(pageStart.trim());
        page = Math.max(1, page);
        List<Object> list = new ArrayList<>();
        for (long i = (page - 1) * PAGE_SIZE; i < Math.min(c.alarms.size(), page * PAGE_SIZE); i++) {
            Alarm a = c.alarms.get((int) i);
            list.add(map("alarmPicUrl", "http://" + host + "/api/lapp/alarm/pic/" + c.deviceSerial + "/" + i + ".png",
                    "alarmTime", a.alarmTime, "alarmType", a.alarmType, "deviceSerial", c.deviceSerial));
        }
        return json(200, map("code", "200", "msg", "操作成功!", "data", list));
    }

    /** A picture for alarm number index of a camera, showing index + 1. */
    private Reply alarmPic(String path) throws IOException {
        Matcher m = PIC.matcher(path);
        if (!m.matches()) return null;
        int index = Integer.parseInt(m.group(2));
        for (User u : users.values()) {
            Camera c = camera(u, m.group(1));
            if (c == null || index >= c.alarms.size()) continue;
            BufferedImage img = canvas(80, 60, (m.group(1) + index).hashCode() | 0x808080);
            glyphs(img, String.valueOf(index + 1), 8, 20, 4, 0x202020);
            return png(img);
        }
        return null;
    }

    // ---- SMS SDK config and file server

    private Reply sdkConf(Map<String, String> p, String host) {
        String data = p.get("data");
        if (data == null) throw new IllegalArgumentException("missing data");
        byte[] json = Base64.getMimeDecoder().decode(data.replace(' ', '+'));
        JsonObject in = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        String version = str(in, "sdkVersion");
        if (version == null || version.isEmpty()) throw new IllegalArgumentException("missing sdkVersion");
        log("config " + str(in, "a") + " " + version);
        String name = "sdk-" + version.replaceAll("[^A-Za-z0-9._-]", "_") + ".bin";
        files.put(name, payload);
        String url = "http://" + host + "/thirdParty/SDK/files/" + name;
        return json(200, map("url", url, "fileName", name, "md5", payloadMd5));
    }

    /** A file named by an earlier config reply, whole or one "bytes=a-b" / "bytes=a-" range. */
    private Reply file(String name, String range) {
        byte[] bytes = files.get(name);
        if (bytes == null) return null;
        Reply r = new Reply();
        r.type = "application/octet-stream";
        r.headers.put("Accept-Ranges", "bytes");
        Matcher m = RANGE.matcher(range == null ? "" : range.trim());
        if (!m.matches()) {
            r.body = bytes;
            return r;
        }
        long from = Long.parseLong(m.group(1)), last = bytes.length - 1;
        long to = m.group(2).isEmpty() ? last : Math.min(Long.parseLong(m.group(2)), last);
        if (from > to) {
            r.status = 416;
            r.headers.put("Content-Range", "bytes */" + bytes.length);
            return r;
        }
        r.status = 206;
        r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        r.body = Arrays.copyOfRange(bytes, (int) from, (int) to + 1);
        return r;
    }

    // ---- helpers

    /** 32 random hex digits. */
    private String hex() {
        return String.format("%032x", new BigInteger(128, random));
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static String md5(byte[] b) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BufferedImage canvas(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        return img;
    }

    /** Draws digits from FONT at (x0, y0), each cell scale x scale pixels. */
    private static void glyphs(BufferedImage img, String text, int x0, int y0, int scale, int rgb) {
        for (int i = 0; i < text.length(); i++) {
            String glyph = FONT[text.charAt(i) - '0'];
            for (int cell = 0; cell < 15; cell++) {
                if (glyph.charAt(cell) != '1') continue;
                int left = x0 + (i * 4 + cell % 3) * scale, top = y0 + cell / 3 * scale;
                for (int y = top; y < Math.min(top + scale, img.getHeight()); y++) {
                    for (int x = left; x < Math.min(left + scale, img.getWidth()); x++) img.setRGB(x, y, rgb);
                }
            }
        }
    }

    private static Reply png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        Reply r = new Reply();
        r.type = "image/png";
        r.body = out.toByteArray();
        return r;
    }
}
