// Stand-in for the app's server (the gateway, file system and portal hosts at the fixed .example
// addresses), which can't be had. An HTTP server on 127.0.0.1 that the app reaches through the
// JVM's HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=port()), routing by path whatever
// the host. It loads users, files, resources, comments and downloads from seed.json into memory
// and computes every answer from that state and the request: token login (one valid token per
// user; a superseded one gets HTTP 208), password recovery with a logged verification code,
// resource search (filter k=v;k=v, order field=desc|asc, 1-based pages), views, downloads and
// their records, comments, chunked and plain uploads, file download, thumbnails, HLS playlists,
// a player page, and a small HTML page for any other (portal) address.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class GatewayServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.of("Asia/Shanghai"));
    private static final String FS = "zuul/filesystem/";

    private final Map<String, JsonObject> users = new LinkedHashMap<>();     // id -> user (its "token" is the valid one)
    private final Map<String, JsonObject> resources = new LinkedHashMap<>(); // id -> resource, in the seed's order
    private final Map<String, String> fileNames = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();             // newest first
    private final List<JsonObject> downloads = new ArrayList<>();            // newest first
    private final Set<String> supersededTokens = new HashSet<>();
    private final Map<String, String> codes = new HashMap<>();               // phone -> verification code
    private final Map<String, byte[][]> uploads = new HashMap<>();           // sessionId -> chunks so far
    private final JsonArray types, gradations, courses;
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private int seq = 100;
    private String lastUpload;
    private Headers lastHeaders = new Headers();
    private int[] lastChunkSizes;

    private record Part(String filename, byte[] data) {}

    /** Binds 127.0.0.1 on a free port with a fresh state from the seed file. */
    public static GatewayServer start(String seedPath) throws IOException {
        GatewayServer s = new GatewayServer(seedPath);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- state read by tests ----

    public synchronized String verificationCode(String phone) {
        return codes.get(phone);
    }

    public synchronized boolean checkPassword(String account, String password) {
        JsonObject u = user(account);
        return u != null && str(u, "password").equals(password);
    }

    /** The account's only valid token, null before its first login. */
    public synchronized String currentToken(String account) {
        JsonObject u = user(account);
        return u == null || !u.has("token") ? null : str(u, "token");
    }

    public synchronized byte[] fileBytes(String fileId) {
        return files.get(fileId);
    }

    public synchronized String lastUploadedFileId() {
        return lastUpload;
    }

    /** A header of the last request the server got, null when it had none. */
    public synchronized String lastHeader(String name) {
        return lastHeaders.getFirst(name);
    }

    /** The chunk sizes of the last upload that the server joined, in order. */
    public synchronized int[] lastChunkSizes() {
        return lastChunkSizes;
    }

    public synchronized int viewCount(String resId) {
        return resources.get(resId).has("viewCount") ? resources.get(resId).get("viewCount").getAsInt() : 0;
    }

    public synchronized int downloadCount(String resId) {
        return resources.get(resId).has("downloadCount") ? resources.get(resId).get("downloadCount").getAsInt() : 0;
    }

    /** Resource ids of the user's downloads, newest first. */
    public synchronized List<String> downloadsOf(String userId) {
        List<JsonObject> rows = downloads.stream().filter(d -> str(d, "userId").equals(userId)).collect(Collectors.toList());
        sort(rows, "downloadTime=desc");
        return rows.stream().map(d -> str(d, "resId")).collect(Collectors.toList());
    }

    /** Comment texts of the resource, newest first. */
    public synchronized List<String> commentsOf(String resId) {
        List<JsonObject> rows = comments.stream().filter(c -> str(c, "resId").equals(resId)).collect(Collectors.toList());
        sort(rows, "createTime=desc");
        return rows.stream().map(c -> str(c, "commentContent")).collect(Collectors.toList());
    }

    // ---- seed ----

    private GatewayServer(String seedPath) throws IOException {
        JsonObject seed = GSON.fromJson(new String(Files.readAllBytes(Paths.get(seedPath)), UTF_8), JsonObject.class);
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet()) {
            JsonObject o = f.getValue().getAsJsonObject();
            fileNames.put(f.getKey(), str(o, "name"));
            files.put(f.getKey(), o.has("base64") ? Base64.getDecoder().decode(str(o, "base64")) : str(o, "text").getBytes(UTF_8));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) users.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        types = seed.getAsJsonArray("types");
        gradations = seed.getAsJsonArray("gradations");
        courses = seed.getAsJsonArray("courses");
        Map<String, String> names = new HashMap<>();   // grade id and course code -> display name
        for (JsonElement g : gradations)
            for (JsonElement gr : g.getAsJsonObject().getAsJsonArray("baseGrades"))
                names.put(str(gr.getAsJsonObject(), "id"), str(gr.getAsJsonObject(), "gradeName"));
        for (JsonElement c : courses) names.put(str(c.getAsJsonObject(), "code"), str(c.getAsJsonObject(), "cnName"));

        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("resources")) all.add(e.getAsJsonObject());
        JsonObject gen = seed.getAsJsonObject("generate");
        for (int n = 1; gen != null && n <= gen.get("count").getAsInt(); n++) {
            JsonObject r = GSON.fromJson(GSON.toJson(gen.get("template")).replace("{n}", String.valueOf(n)), JsonObject.class);
            r.addProperty("createTime", String.valueOf(Long.parseLong(str(r, "createTime")) - n * 86_400_000L));
            all.add(r);
        }
        for (JsonObject r : all) {
            JsonObject owner = users.get(str(r, "userId"));
            r.addProperty("creatorName", str(owner, "name"));
            r.addProperty("createAvatar", str(owner, "avatar"));
            r.addProperty("gradeName", names.getOrDefault(str(r, "gradeId"), ""));
            r.addProperty("courseName", names.getOrDefault(str(r, "courseCode"), ""));
            r.addProperty("chapterName", str(r, "chapterName"));
            setSizes(r);
            resources.put(str(r, "id"), r);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) comments.add(withCreator(e.getAsJsonObject(), str(e.getAsJsonObject(), "creatorId")));
        for (JsonElement e : seed.getAsJsonArray("downloads")) downloads.add(e.getAsJsonObject());
    }

    /** Gives every object in the tree that names a stored file its fileSize. */
    private void setSizes(JsonElement e) {
        if (e.isJsonArray()) e.getAsJsonArray().forEach(this::setSizes);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        if (files.containsKey(str(o, "fileId"))) o.addProperty("fileSize", files.get(str(o, "fileId")).length);
        o.entrySet().forEach(en -> setSizes(en.getValue()));
    }

    private JsonObject withCreator(JsonObject c, String userId) {
        c.addProperty("creatorName", str(users.get(userId), "name"));
        c.addProperty("userPhoto", str(users.get(userId), "avatar"));
        return c;
    }

    // ---- routing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            lastHeaders = ex.getRequestHeaders();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/gateway/")) gateway(ex, ex.getRequestMethod(), path.substring(9), q, body);
            else if (ex.getRequestMethod().equals("GET")) send(ex, 200, "text/html; charset=utf-8", html("校园门户", "<p>" + esc(path) + "</p>"));
            else notFound(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, err("500", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void gateway(HttpExchange ex, String m, String p, Map<String, String> q, byte[] body) throws IOException {
        boolean get = m.equals("GET"), post = m.equals("POST");
        // paths that need no user
        if (post && p.equals("auth/oauth/token")) { token(ex, form(new String(body, UTF_8))); return; }
        if (get && p.equals("platform/getBackPwd/text")) { sendCode(ex, q); return; }
        if (get && p.equals("platform/getBackPwd/random/check")) {
            json(ex, 200, codeMatches(q.get("phone"), q.get("randomNum")) ? ok(null, "验证码正确") : err("1", "验证码错误"));
            return;
        }
        if (post && p.equals("platform/getBackPwd/overlayPwd")) { resetPassword(ex, GSON.fromJson(new String(body, UTF_8), JsonObject.class)); return; }
        if (get && p.startsWith(FS + "file/") || get && p.startsWith(FS + "simplePlayer/")) { fileSystem(ex, p.substring(FS.length())); return; }

        String auth = Objects.toString(ex.getRequestHeaders().getFirst("Authorization"), "");
        String token = auth.regionMatches(true, 0, "bearer ", 0, 7) ? auth.substring(7).trim() : "";
        if (supersededTokens.contains(token)) { json(ex, 208, err("208", "您的账号已在其它地方登陆")); return; }
        String uid = users.values().stream().filter(u -> !token.isEmpty() && token.equals(str(u, "token")))
                .map(u -> str(u, "id")).findFirst().orElse(null);
        if (uid == null) { json(ex, 200, err("401", "请先登录")); return; }

        String res = "resource/mobile/resources/";
        String[] s = p.split("/");
        if (post && p.equals(FS + "file/upload")) upload(ex, multipart(ex, body));
        else if (post && p.startsWith("qz-process/approved/upload/") && s.length == 4) {
            Part file = multipart(ex, body).get("file");
            if (file == null) json(ex, 200, err("1", "请选择文件"));
            else json(ex, 200, ok(store(file.filename(), file.data()), "上传成功"));
        } else if (get && p.equals("thirdParty/solr/query")) {
            Map<String, String> f = filter(q.get("filter"));
            json(ex, 200, ok(page(resources.values().stream().filter(r -> matches(r, f)).collect(Collectors.toList()), q), null));
        } else if (get && p.equals(res + "personals")) personals(ex, uid, q);
        else if (m.equals("DELETE") && p.equals(res + "download/batch")) {
            Set<String> ids = new HashSet<>(Arrays.asList(Objects.toString(q.get("ids"), "").split(",")));
            int before = downloads.size();
            downloads.removeIf(d -> str(d, "userId").equals(uid) && ids.contains(str(d, "downloadId")));
            json(ex, 200, downloads.size() < before ? ok(null, "删除成功") : err("1", "没有可删除的下载记录"));
        } else if (p.equals(res + "comments") && (get || post)) comments(ex, get, q);
        else if (get && p.startsWith(res + "types/") && s.length == 5) {
            if (users.containsKey(s[4])) json(ex, 200, ok(types, null)); else notFound(ex);
        } else if (get && (p.startsWith(res + "details/") && s.length == 5 || s.length == 4 && p.startsWith(res))) {
            JsonObject r = resources.get(s[s.length - 1]);
            if (r == null) notFound(ex); else json(ex, 200, ok(r, null));
        } else if (get && p.startsWith(res + "operate/") && s.length == 6) operate(ex, uid, s[4], s[5]);
        else if (get && p.startsWith("resource/resourceInfos/") && s.length == 3) {
            JsonObject r = resources.get(s[2]), work = new JsonObject();
            if (r == null) { notFound(ex); return; }
            if (r.has("paperQuestionId")) {
                JsonObject pq = new JsonObject();
                pq.addProperty("id", str(r, "paperQuestionId"));
                work.add("paperQuestion", pq);
            }
            json(ex, 200, ok(work, null));
        } else if (get && p.equals("platform/mobile/gradation")) json(ex, 200, ok(select(gradations, q, "status"), null));
        else if (get && p.equals("platform/mobile/courseDist/course")) json(ex, 200, ok(select(courses, q, "status", "gradeId"), null));
        else notFound(ex);
    }

    // ---- users and passwords ----

    private JsonObject user(String accountOrPhone) {
        return users.values().stream().filter(u -> str(u, "account").equals(accountOrPhone) || str(u, "phone").equals(accountOrPhone))
                .findFirst().orElse(null);
    }

    private void token(HttpExchange ex, Map<String, String> f) throws IOException {
        JsonObject u = user(Objects.toString(f.get("username"), ""));
        if (!"password".equals(f.get("grant_type"))) { json(ex, 200, err("1", "不支持的授权方式")); return; }
        if (u == null || !str(u, "password").equals(f.get("password"))) { json(ex, 200, err("1", "用户名或密码错误")); return; }
        if (u.has("token")) supersededTokens.add(str(u, "token"));
        String t = UUID.randomUUID().toString();
        u.addProperty("token", t);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t);
        o.addProperty("token_type", "bearer");
        json(ex, 200, o);
    }

    private void sendCode(HttpExchange ex, Map<String, String> q) throws IOException {
        String phone = Objects.toString(q.get("phoneNumber"), "");
        if (phone.isEmpty() || users.values().stream().noneMatch(u -> str(u, "phone").equals(phone))) {
            json(ex, 200, err("1", "该手机号未注册"));
            return;
        }
        String digits = "true".equals(q.get("numberFlag")) ? "0123456789" : "0123456789ABCDEFGHJKLMNPQRSTUVWXYZ";
        StringBuilder code = new StringBuilder();
        for (int i = 0, n = toInt(q.get("length"), 6); i < n; i++) code.append(digits.charAt(random.nextInt(digits.length())));
        codes.put(phone, code.toString());
        System.out.println("[stand-in server] verification code for " + phone + ": " + code);
        json(ex, 200, ok(null, "验证码已发送"));
    }

    private boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }

    private void resetPassword(HttpExchange ex, JsonObject b) throws IOException {
        String phone = str(b, "phone"), password = str(b, "password");
        if (!codeMatches(phone, str(b, "randomNum"))) json(ex, 200, err("1", "验证码错误"));
        else if (password.isEmpty()) json(ex, 200, err("1", "密码不能为空"));
        else {
            user(phone).addProperty("password", password);
            codes.remove(phone);
            json(ex, 200, ok(null, "密码重置成功"));
        }
    }

    // ---- resources ----

    private void personals(HttpExchange ex, String uid, Map<String, String> q) throws IOException {
        Map<String, String> f = filter(q.get("filter"));
        String who = Objects.toString(f.remove("userId"), uid);
        List<JsonObject> rows = new ArrayList<>();
        if ("1".equals(f.remove("download"))) {
            for (JsonObject d : downloads) {
                if (!str(d, "userId").equals(who) || !resources.containsKey(str(d, "resId"))) continue;
                JsonObject row = resources.get(str(d, "resId")).deepCopy();
                row.addProperty("downloadId", str(d, "downloadId"));
                row.addProperty("downloadTime", str(d, "downloadTime"));
                rows.add(row);
            }
        } else {
            resources.values().stream().filter(r -> str(r, "userId").equals(who)).forEach(r -> rows.add(r.deepCopy()));
        }
        rows.removeIf(r -> !matches(r, f));
        // this list shows the date text of createTime ("yyyy-MM-dd HH:mm:ss")
        rows.forEach(r -> r.addProperty("createTime", TIME.format(Instant.ofEpochMilli(Long.parseLong(str(r, "createTime"))))));
        json(ex, 200, ok(page(rows, q), null));
    }

    private void operate(HttpExchange ex, String uid, String resId, String op) throws IOException {
        JsonObject r = resources.get(resId);
        String field = op.equals("0") ? "viewCount" : op.equals("1") ? "collectCount" : op.equals("2") ? "downloadCount" : null;
        if (r == null) { notFound(ex); return; }
        if (field == null) { json(ex, 200, err("1", "不支持的操作")); return; }
        r.addProperty(field, (r.has(field) ? r.get(field).getAsInt() : 0) + 1);
        if (op.equals("2")) {
            JsonObject d = new JsonObject();
            d.addProperty("downloadId", "d" + (++seq));
            d.addProperty("userId", uid);
            d.addProperty("resId", resId);
            d.addProperty("downloadTime", String.valueOf(Instant.now().toEpochMilli()));
            downloads.add(0, d);   // newest first, so equal times keep that order
        }
        json(ex, 200, ok(page(List.of(r), Map.of()), null));
    }

    private void comments(HttpExchange ex, boolean get, Map<String, String> q) throws IOException {
        if (get) {
            Map<String, String> f = filter(q.get("filter"));
            json(ex, 200, ok(page(comments.stream().filter(c -> matches(c, f)).collect(Collectors.toList()), q), null));
            return;
        }
        String content = Objects.toString(q.get("commentContent"), "").trim(), creator = q.get("creatorId"), resId = q.get("resId");
        JsonObject o = new JsonObject();
        if (content.isEmpty() || !users.containsKey(creator) || !resources.containsKey(resId)) {
            o.addProperty("code", 1);
            o.addProperty("message", content.isEmpty() ? "评论内容不能为空" : !users.containsKey(creator) ? "用户不存在" : "资源不存在");
        } else {
            JsonObject c = new JsonObject();
            c.addProperty("resId", resId);
            c.addProperty("creatorId", creator);
            c.addProperty("commentContent", content);
            c.addProperty("createTime", TIME.format(Instant.now()));
            comments.add(0, withCreator(c, creator));
            o.addProperty("code", 0);
            o.addProperty("message", "评论成功");
        }
        json(ex, 200, o);
    }

    /** Parses "k=v;k=v", leaving out keys with an empty value (they filter nothing). */
    private static Map<String, String> filter(String s) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String kv : Objects.toString(s, "").split(";")) {
            int i = kv.indexOf('=');
            if (i > 0 && !kv.substring(i + 1).trim().isEmpty()) f.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
        }
        return f;
    }

    /** typeCode also matches its sub types; priceno/priceyes=true: free/paid; other keys: equal field. */
    private boolean matches(JsonObject r, Map<String, String> f) {
        for (Map.Entry<String, String> e : f.entrySet()) {
            String k = e.getKey(), v = e.getValue();
            boolean free = !r.has("price") || r.get("price").getAsDouble() == 0;
            boolean ok = switch (k) {
                case "typeCode" -> v.equals(str(r, k)) || subTypes(v).contains(str(r, k));
                case "priceno" -> Boolean.parseBoolean(v) == free;
                case "priceyes" -> Boolean.parseBoolean(v) != free;
                default -> v.equals(str(r, k));
            };
            if (!ok) return false;
        }
        return true;
    }

    private Set<String> subTypes(String code) {
        Set<String> codes = new HashSet<>();
        for (JsonElement t : types)
            if (str(t.getAsJsonObject(), "code").equals(code) && t.getAsJsonObject().has("resourceTypes"))
                t.getAsJsonObject().getAsJsonArray("resourceTypes").forEach(st -> codes.add(str(st.getAsJsonObject(), "code")));
        return codes;
    }

    /** Sorts by "field=desc|asc" (numbers as numbers, else text); "" keeps the stored order. */
    private static void sort(List<JsonObject> rows, String order) {
        if (order == null || order.isBlank()) return;
        String[] o = order.split("=");
        Comparator<JsonObject> c = (a, b) -> {
            String x = str(a, o[0].trim()), y = str(b, o[0].trim());
            try {
                return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
            } catch (NumberFormatException e) {
                return x.compareTo(y);
            }
        };
        rows.sort(o.length > 1 && o[1].trim().equalsIgnoreCase("asc") ? c : c.reversed());
    }

    /** Orders the rows by q's order and cuts q's page (1-based) of q's size: {aaData, number, totalPages}. */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> q) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sort(sorted, q.get("order"));
        int page = Math.max(1, toInt(q.get("page"), 1)), size = Math.max(1, toInt(q.get("size"), 10));
        JsonArray a = new JsonArray();
        sorted.stream().skip((long) (page - 1) * size).limit(size).forEach(a::add);
        JsonObject d = new JsonObject();
        d.add("aaData", a);
        d.addProperty("number", page);
        d.addProperty("totalPages", (sorted.size() + size - 1) / size);
        d.addProperty("totalElements", sorted.size());
        return d;
    }

    /** The list's items whose named fields equal the query's non-empty values. */
    private JsonArray select(JsonArray list, Map<String, String> q, String... keys) {
        Map<String, String> f = new HashMap<>();
        for (String k : keys) if (q.get(k) != null && !q.get(k).isEmpty()) f.put(k, q.get(k));
        JsonArray out = new JsonArray();
        list.forEach(e -> { if (matches(e.getAsJsonObject(), f)) out.add(e); });
        return out;
    }

    // ---- file system ----

    private String store(String name, byte[] data) {
        String id = "up-" + (++seq);
        fileNames.put(id, Objects.toString(name, id));
        files.put(id, data);
        lastUpload = id;
        return id;
    }

    private void upload(HttpExchange ex, Map<String, Part> parts) throws IOException {
        Part file = parts.get("file");
        JsonObject out = new JsonObject(), result = new JsonObject();
        out.add("result", result);
        if (file == null) { out.add("result", null); out.addProperty("message", "缺少文件"); json(ex, 200, out); return; }
        String session = parts.containsKey("sessionId") ? text(parts, "sessionId") : UUID.randomUUID().toString();
        int count = Math.max(1, toInt(text(parts, "chunks"), 1)), index = toInt(text(parts, "chunk"), 0);
        byte[][] got = uploads.computeIfAbsent(session, k -> new byte[count][]);
        if (index < 0 || index >= got.length) { out.add("result", null); out.addProperty("message", "分片序号错误"); json(ex, 200, out); return; }
        got[index] = file.data();
        result.addProperty("name", file.filename());
        result.addProperty("chunk", index);
        result.addProperty("chunks", got.length);
        if (Arrays.stream(got).allMatch(Objects::nonNull)) {
            uploads.remove(session);
            lastChunkSizes = Arrays.stream(got).mapToInt(b -> b.length).toArray();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (byte[] b : got) all.write(b, 0, b.length);
            result.addProperty("id", store(file.filename(), all.toByteArray()));
        }
        json(ex, 200, out);
    }

    /** file/download/<id>, file/thumbnail/<id>, file/m3u8/<id>/playlist.m3u8, simplePlayer/<id> */
    private void fileSystem(HttpExchange ex, String p) throws IOException {
        String[] s = p.split("/");
        String id = s[0].equals("simplePlayer") ? s[s.length - 1] : s.length > 2 ? s[2] : "";
        byte[] data = files.get(id);
        String name = fileNames.get(id), type = data == null ? null : Objects.toString(URLConnection.guessContentTypeFromName(name), "application/octet-stream");
        String download = "http://" + ex.getRequestHeaders().getFirst("Host") + "/gateway/" + FS + "file/download/" + id;
        if (data == null) notFound(ex);
        else if (p.startsWith("file/download/") && s.length == 3)
            send(ex, 200, type.startsWith("text/") ? type + "; charset=utf-8" : type, data);
        else if (p.startsWith("file/thumbnail/") && s.length == 3)
            send(ex, 200, type.startsWith("image/") ? type : "image/png", type.startsWith("image/") ? data : placeholderPng(id));
        else if (p.startsWith("file/m3u8/") && s.length == 4 && s[3].equals("playlist.m3u8"))
            send(ex, 200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:10.0,\n" + download + "\n#EXT-X-ENDLIST\n").getBytes(UTF_8));
        else if (s[0].equals("simplePlayer") && s.length == 2) {
            String show = type.startsWith("image/") ? "<img src=\"" + download + "\">"
                    : type.startsWith("video/") ? "<video controls src=\"" + download.replace("download/" + id, "m3u8/" + id + "/playlist.m3u8") + "\"></video>"
                    : type.startsWith("audio/") ? "<audio controls src=\"" + download + "\"></audio>"
                    : type.startsWith("text/") ? "<pre>" + esc(new String(data, UTF_8)) + "</pre>"
                    : "<a href=\"" + download + "\">下载 " + esc(name) + "</a>";
            send(ex, 200, "text/html; charset=utf-8", html(name, show));
        } else notFound(ex);
    }

    private static byte[] placeholderPng(String id) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) img.setRGB(x, y, id.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Form-data parts by name; the boundary is read from whichever Content-Type header carries one. */
    private static Map<String, Part> multipart(HttpExchange ex, byte[] body) {
        String boundary = null;
        for (String ct : ex.getRequestHeaders().getOrDefault("Content-Type", List.of()))
            for (String param : ct.split(";"))
                if (param.trim().startsWith("boundary=")) boundary = param.trim().substring(9).replace("\"", "");
        Map<String, Part> parts = new HashMap<>();
        if (boundary == null) return parts;
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), filename = Pattern.compile("filename=\"([^\"]*)\"");
        for (String chunk : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = chunk.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = new String(chunk.substring(0, h).getBytes(ISO_8859_1), UTF_8), data = chunk.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher n = name.matcher(head), f = filename.matcher(head);
            if (n.find()) parts.put(n.group(1), new Part(f.find() ? f.group(1) : null, data.getBytes(ISO_8859_1)));
        }
        return parts;
    }

    private static String text(Map<String, Part> parts, String key) {
        return parts.containsKey(key) ? new String(parts.get(key).data(), UTF_8) : null;
    }

    // ---- small helpers ----

    private static JsonObject ok(Object data, String message) {
        JsonObject o = err("0", message == null ? "成功" : message);
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    private static JsonObject err(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>").getBytes(UTF_8);
    }

    private static void json(HttpExchange ex, int status, JsonElement o) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        json(ex, 404, err("404", "Not Found: " + ex.getRequestURI().getPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }
}
