/*
 * Stand-in for the app's back end, which cannot be had: a small HTTP server on 127.0.0.1 (ephemeral
 * port) that answers the requests of ApiConfig.ApiPaths, the alive config, the reward-verify URL and
 * the three stats paths, each computed from the request. Every form request must carry the sign of
 * MyCommon.getSign over its other fields with the app key. Answers that the client decodes use the
 * same codec as the native stand-in stubs/c/bnfmdsz.c.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackendServer {
    /** The URL handed out as content.version_url by kalive/check. */
    public static final String ALIVE_CONFIG_PATH = "/index/kalive/config";
    /** The alive config's dpush_imgurl: a small PNG that this server makes. */
    public static final String PUSH_IMAGE_PATH = "/index/kalive/push.png";
    /** A URL for the "url" of noneAdShow/showRewardAd options: baseUrl() + REWARD_VERIFY_PATH. */
    public static final String REWARD_VERIFY_PATH = "/index/gsdk/reward_verify";
    private static final String ALIVE_CONFIG_VERSION = "1";
    private static final int WORD_COVER_WIDTH = 300, WORD_COVER_HEIGHT = 150, PIXEL = 6;
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    // 3x5 pixel digits, rows top to bottom
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private final String appKey;
    private final HttpServer server;
    private final Map<String, List<JSONObject>> events = new ConcurrentHashMap<>();
    // "device:<did>" or "w:<WeChat code>" -> uid
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    // uid -> unix seconds of its first login
    private final Map<String, Long> joined = new HashMap<>();
    // uid of the captcha request -> code in the image
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    // uid -> token of its last word captcha; token -> the words' boxes {left, top} in the asked order
    private final Map<String, String> wordTokens = new ConcurrentHashMap<>();
    private final Map<String, List<int[]>> wordBoxes = new ConcurrentHashMap<>();
    // uid -> push registration id bound to it
    private final Map<String, String> pushIds = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private BackendServer(String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
    }

    /** appKey is the one MyCommon.getAppKey gives, with which the client signs. */
    public static BackendServer start(String appKey) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BackendServer backend = new BackendServer(appKey);
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The x objects received so far on a stats path ("/flow/start", "/flow/event" or "/flow/ad"). */
    public List<JSONObject> events(String path) {
        return events.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>());
    }

    /** The code shown in the last captcha image for uid, as a user would read it. */
    public String captchaCode(String uid) {
        return captchas.get(uid);
    }

    /** Where a user taps the words of uid's last word captcha, in the asked order, as fractions of the cover's size. */
    public List<float[]> wordTaps(String uid) {
        List<float[]> taps = new ArrayList<>();
        for (int[] box : wordBoxes.getOrDefault(wordTokens.getOrDefault(uid, ""), List.of())) {
            taps.add(new float[]{(box[0] + 1.5f * PIXEL) / WORD_COVER_WIDTH, (box[1] + 2.5f * PIXEL) / WORD_COVER_HEIGHT});
        }
        return taps;
    }

    /** The push registration id bound to uid, or null. */
    public String pushId(String uid) {
        return pushIds.get(uid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(PUSH_IMAGE_PATH)) {
            byte[] image = pushImage();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            return;
        }
        JSONObject answer;
        try {
            if (path.startsWith("/flow/")) {
                events(path).add(new JSONObject(parse(exchange.getRequestURI().getRawQuery()).get("x")));
                answer = ok("ok", null);
            } else if (path.equals(ALIVE_CONFIG_PATH)) {
                answer = aliveConfig(parse(exchange.getRequestURI().getRawQuery()));
            } else {
                answer = api(path, parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            answer = fail(String.valueOf(e.getMessage()));
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    /** The answer for a form request, or null for an unknown path. */
    private JSONObject api(String path, Map<String, String> form) throws Exception {
        switch (path) {
            case "/index/gsdk/login1":
                return login(require(form, "appid", "time", "os", "did", "appv", "package"));
            case "/index/gsdk/user_bind":
                return bind(require(form, "appid", "time", "os", "did", "appv", "package", "token", "type", "registrationId", "code", "invite_code"));
            case "/index/kalive/check":
                require(form, "appid", "time", "did", "os", "appv", "package", "version");
                // An up-to-date client gets no URL and fetches nothing.
                String url = form.get("version").equals(ALIVE_CONFIG_VERSION) ? "" : baseUrl() + ALIVE_CONFIG_PATH;
                return ok("", new JSONObject().put("version", ALIVE_CONFIG_VERSION).put("version_url", url));
            case "/index/gsdk/bind_real":
                return bindReal(require(form, "appid", "time", "os", "did", "appv", "package", "token", "option", "name", "id"));
            case "/go/index/gsdk/cert":
                require(form, "appid", "time", "did", "appv", "info", "os");
                return form.get("info").isEmpty() ? fail("info 为空") : ok("ok", null);
            case "/go/index/gsdk/captcha1":
                require(form, "appid", "time", "uid", "appv", "os", "type", "op", "did");
                if (form.get("type").equals("2")) {
                    return wordCaptcha(form.get("uid"));
                }
                String code = String.format("%04d", random.nextInt(10000));
                captchas.put(form.get("uid"), code);
                return ok("", new JSONObject().put("base64img", Base64.getEncoder().encodeToString(png(code))));
            case "/go/index/gsdk/captcha1_verify":
                return verifyCaptcha(require(form, "appid", "time", "uid", "appv", "os", "data", "did"));
            case "/index/gsdk/volc_detect":
                require(form, "appid", "time", "os", "did", "appv", "package", "token", "bd_did", "service");
                // A token this server never issued is the risk.
                return ok("", new JSONObject().put("risk_level", tokens.containsKey(form.get("token")) ? 0 : 1));
            case "/go/index/gsdk/ali_detect":
                require(form, "appid", "time", "os", "did", "appv", "token", "sess", "mac", "type");
                // token is textEncode(login token, time); the answer's first '|' field "1" means risky.
                boolean known = tokens.containsKey(decode(form.get("token").substring(2)));
                return ok("", new JSONObject().put("result", encode(known ? "0|ok" : "1|unknown token")));
            case "/go/index/gsdk/seg":
                require(form, "appid", "time", "os", "did", "appv", "token", "version");
                boolean fresh = now() - joined.get(uid(form)) < 24 * 3600;
                return ok("", new JSONObject().put("version", "1").put("info", new JSONObject().put("level", fresh ? "new" : "old")));
            case REWARD_VERIFY_PATH:
                return verifyReward(require(form, "appid", "time", "os", "did", "appv", "package", "token"));
            default:
                return null;
        }
    }

    private JSONObject login(Map<String, String> form) throws Exception {
        String token = form.get("token");
        if (token != null) {
            return tokens.containsKey(token) ? ok("登录成功", new JSONObject().put("uid", tokens.get(token)).put("token", token)) : fail("登录已过期");
        }
        String type = String.valueOf(form.get("type"));
        String key = type.equals("device") ? "device:" + form.get("did") : type.equals("w") ? "w:" + require(form, "code").get("code") : null;
        if (key == null) {
            return fail("不支持的登录方式");
        }
        String uid = accounts.get(key);
        if (uid == null) {
            uid = String.valueOf(10001 + joined.size());
            joined.put(uid, now());
            accounts.put(key, uid);
        }
        token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return ok("登录成功", new JSONObject().put("uid", uid).put("token", token));
    }

    private JSONObject bind(Map<String, String> form) throws Exception {
        String uid = uid(form);
        // type 1 binds an invite code, 2 a push id, 3 a WeChat account
        String field = Map.of("1", "invite_code", "2", "registrationId", "3", "code").get(form.get("type"));
        if (field == null || form.get(field).isEmpty()) {
            return fail("绑定信息不完整");
        }
        if (field.equals("code")) {
            accounts.put("w:" + form.get("code"), uid);
        } else if (field.equals("registrationId")) {
            pushIds.put(uid, form.get("registrationId"));
        }
        return ok("绑定成功", null);
    }

    private JSONObject bindReal(Map<String, String> form) throws Exception {
        uid(form);
        LocalDate birth = birthDate(form.get("id"));
        if (form.get("name").isEmpty() || birth == null) {
            return fail("姓名或身份证号码不正确");
        }
        // The client answers ret 0 with is_adult "1" by its exit-game dialog, so a minor gets that.
        boolean adult = !birth.plusYears(18).isAfter(LocalDate.now());
        return adult ? ok("认证成功", null)
                : fail("未成年人无法进入游戏").put("content", new JSONObject().put("is_adult", "1"));
    }

    /** The birth date in an 18-character ID number, or null if the number is malformed. */
    private static LocalDate birthDate(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        try {
            return LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeException e) {
            return null;
        }
    }

    /** Three distinct digits, one at a random place in each third of the cover, asked in a random order. */
    private JSONObject wordCaptcha(String uid) throws Exception {
        BufferedImage image = new BufferedImage(WORD_COVER_WIDTH, WORD_COVER_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xE3F2FD));
        graphics.fillRect(0, 0, WORD_COVER_WIDTH, WORD_COVER_HEIGHT);
        graphics.setColor(new Color(0x1A237E));
        List<Character> digits = new ArrayList<>();
        for (char digit = '0'; digit <= '9'; digit++) {
            digits.add(digit);
        }
        Collections.shuffle(digits, random);
        List<int[]> boxes = new ArrayList<>();
        int third = WORD_COVER_WIDTH / 3;
        for (int i = 0; i < 3; i++) {
            int[] box = {i * third + random.nextInt(third - 3 * PIXEL), random.nextInt(WORD_COVER_HEIGHT - 5 * PIXEL), digits.get(i)};
            drawDigit(graphics, digits.get(i), box[0], box[1], PIXEL);
            boxes.add(box);
        }
        graphics.dispose();
        Collections.shuffle(boxes, random);
        StringBuilder words = new StringBuilder();
        for (int[] box : boxes) {
            words.append(words.length() > 0 ? "," : "").append((char) box[2]);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        wordBoxes.put(token, boxes);
        wordTokens.put(uid, token);
        return ok("", new JSONObject().put("base64img", Base64.getEncoder().encodeToString(pngBytes(image)))
                .put("words", words).put("token", token));
    }

    private JSONObject verifyCaptcha(Map<String, String> form) throws Exception {
        // data is textEncode("<typed code>_^<ms>_^<ms>", key), or for a word captcha
        // textEncode("<taps as [[x,y],...]>_^<token>", key); a word captcha has one try.
        String[] parts = decode(form.get("data").substring(2)).split("_\\^");
        List<int[]> boxes = parts.length > 1 ? wordBoxes.remove(parts[1]) : null;
        boolean pass;
        if (boxes != null) {
            JSONArray taps = new JSONArray(parts[0]);
            pass = taps.length() == boxes.size();
            for (int i = 0; pass && i < boxes.size(); i++) {
                int dx = taps.getJSONArray(i).getInt(0) - boxes.get(i)[0], dy = taps.getJSONArray(i).getInt(1) - boxes.get(i)[1];
                pass = dx >= 0 && dx < 3 * PIXEL && dy >= 0 && dy < 5 * PIXEL;
            }
        } else {
            pass = parts[0].equals(captchas.get(form.get("uid")));
            if (pass) {
                captchas.remove(form.get("uid"));
            }
        }
        // The client passes only "1,<time it sent>".
        return ok("", new JSONObject().put("data", encode(pass ? "1," + form.get("time") : "0")));
    }

    private JSONObject verifyReward(Map<String, String> form) throws Exception {
        uid(form);
        // package is getEnCode("<appid>_^<secs>_^<params>_^<type>_^[<ecpm>|<code>|<union>]")
        String[] parts = decode(form.get("package").substring(2)).split("_\\^", -1);
        if (parts.length < 5 || !parts[0].equals(form.get("appid"))) {
            return fail("校验失败");
        }
        JSONObject result = new JSONObject().put("params", parts[2]).put("type", parts[3]).put("ad", parts[4]);
        // WZSdkManager.deCode drops two leading characters before decoding.
        String time = form.get("time");
        return ok("ok", new JSONObject().put("result", time.substring(time.length() - 2) + encode(result.toString())));
    }

    private JSONObject aliveConfig(Map<String, String> query) throws Exception {
        if (!ALIVE_CONFIG_VERSION.equals(query.get("version"))) {
            return fail("配置版本不存在");
        }
        JSONObject lock = new JSONObject().put("status", 0).put("lock_imgurl", "").put("lock_adid", "")
                .put("slidead_chance", 0).put("slidead_adid", "").put("periods", "");
        return ok("", null).put("lock", lock).put("dpush_imgurl", baseUrl() + PUSH_IMAGE_PATH).put("dpush_status", "0");
    }

    /** The uid of the form's token; an unknown token ends the request. */
    private String uid(Map<String, String> form) {
        String uid = tokens.get(form.get("token"));
        if (uid == null) {
            throw new IllegalArgumentException("登录已过期");
        }
        return uid;
    }

    /** The form, once it has every named field and a right sign; otherwise the request ends. */
    private Map<String, String> require(Map<String, String> form, String... names) throws Exception {
        for (String name : names) {
            if (!form.containsKey(name)) {
                throw new IllegalArgumentException("缺少参数 " + name);
            }
        }
        if (!sign(form).equals(form.get("sign"))) {
            throw new IllegalArgumentException("签名错误");
        }
        return form;
    }

    /** MyCommon.getSign's rule: sorted k=v pairs but sign, "&key=" + app key, md5 in lowercase hex. */
    private String sign(Map<String, String> form) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        text.append("&key=").append(appKey);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private static Map<String, String> parse(String encoded) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** The codec's T(Base64(text)), without the two leading characters. */
    private static String encode(String text) {
        return rotate(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)), 7);
    }

    /** Inverse of encode. */
    private static String decode(String encoded) {
        return new String(Base64.getDecoder().decode(rotate(encoded, 64 - 7)), StandardCharsets.UTF_8);
    }

    private static String rotate(String text, int places) {
        StringBuilder out = new StringBuilder(text);
        for (int i = 0; i < out.length(); i++) {
            int index = ALPHABET.indexOf(out.charAt(i));
            if (index >= 0) {
                out.setCharAt(i, ALPHABET.charAt((index + places) % 64));
            }
        }
        return out.toString();
    }

    private static byte[] png(String code) throws IOException {
        int scale = 6;
        BufferedImage image = new BufferedImage((code.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(new Color(0x1A237E));
        for (int d = 0; d < code.length(); d++) {
            drawDigit(graphics, code.charAt(d), (d * 4 + 1) * scale, scale, scale);
        }
        graphics.dispose();
        return pngBytes(image);
    }

    /** The push image: a 48 px square in the app's blue with a white disc. */
    private static byte[] pushImage() throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x3091C2));
        graphics.fillRect(0, 0, 48, 48);
        graphics.setColor(Color.WHITE);
        graphics.fillOval(12, 12, 24, 24);
        graphics.dispose();
        return pngBytes(image);
    }

    /** One digit of the pixel font, its top left corner at left, top. */
    private static void drawDigit(Graphics2D graphics, char digit, int left, int top, int scale) {
        String bits = DIGITS[digit - '0'];
        for (int p = 0; p < bits.length(); p++) {
            if (bits.charAt(p) == '1') {
                graphics.fillRect(left + p % 3 * scale, top + p / 3 * scale, scale, scale);
            }
        }
    }

    private static byte[] pngBytes(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONObject ok(String msg, JSONObject content) throws Exception {
        JSONObject answer = new JSONObject().put("ret", 1).put("msg", msg);
        return content == null ? answer : answer.put("content", content);
    }

    private static JSONObject fail(String msg) {
        return new JSONObject(Map.of("ret", 0, "msg", msg));
    }
}
