// Stand-in for the app's backend server (the gxgjapi/*.do HTTP API, its web pages and uploaded files),
// used by the tests and the app's start. Not the real server: an in-memory store on a loopback port.
package com.selsator.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The backend stand-in: an HTTP server on 127.0.0.1 serving the app's {@code gxgjapi/<name>.do}
 * endpoints from an in-memory store, in the envelope {resultFlag, resultMsg, resultData}.
 * Requests are checked for {@code sign} (upper-case hex MD5 of "k1=v1&k2=v2..." over every
 * parameter but sign, sorted by name). The caller is the {@code userId} (or {@code currentUserId})
 * parameter. Also served: GET /files/<name> (uploads and the data file's images),
 * GET /h5/<name>.html and GET /h5/policy/<insuranceOrderNo>.html.
 *
 * Tables (rows are Gson JsonObjects; {@link #table(String)} gives the live rows):
 * <ul>
 * <li>users: UserTO fields + password (upper MD5), vipId, annualFee, vipExpireDate, userMarkList;
 *     craftsmen, designers and publishers of the data file are users too</li>
 * <li>smsCodes: {mobileNo, indentifyCode, createDt}, unused codes (a code is used once)</li>
 * <li>addresses: DeliveryTO; feedbacks: FeedTO; complaints: ProposalTO; complainTypes: ComplainTypeTO</li>
 * <li>certifications: CertificationTO + effectiveDate, files; certificateStatus 0 pending, 1 passed,
 *     2 failed (review is outside the app: a test sets it)</li>
 * <li>partners: CityPartnerTO; schedules: {userId, busyDate}; messages: MessageTO; notices: NoticeTO</li>
 * <li>codes: OptionsTO (the code table); remarks: RemarkTO (the remark tags, by userType);
 *     areas: the nodes of the app's cityCode.json (area names for *Desc fields)</li>
 * <li>payments: {payId, paymentId, orderNo, paymentType, paymentTitle, paymentDesc, paymentValue,
 *     needPayment, userId, refId, appointmentIds, payType, paid, createDt, paidDt}</li>
 * <li>projects: {projectId, publishId, publishType (1 normal, 2 order, 3 VIP), projectType,
 *     projectArea, projectPrice, workerType, workerCount, startDate, endDate, addressCode,
 *     addressDesc, projectDesc, publishDate, orderNo, paid, cancelled, evaluated}</li>
 * <li>appointments: ProjectAppointTO; orderStatus 0 applied, 1 confirmed (payment pending),
 *     2 confirmed and paid; isWorking 1 = arrival confirmed</li>
 * <li>designStyles: StyleTO; designAreas: AreaTO; designProducts: ProductDetailTO fields + styleId</li>
 * <li>brands: BrandTO; packages: PackageTO + cityCode, traderName; packageMaterials: PackageDetailTO</li>
 * <li>packageOrders: OrderDetailTO fields + userId, deliveryAddressId, createDt; poStatus "1" unpaid,
 *     "4" paid not shipped, "6" shipped (a test sets it), "8" received, "10" evaluated</li>
 * <li>shares: {poId, userId (sharer), sharedUserId, createDt}</li>
 * <li>insuranceProducts: InsuranceTO + price (per person per day for priceMethod 1, per year for 0)</li>
 * <li>insuranceOrders: InsuranceOrderTO + buyUserIdNo, buyUserIdTerm, buyUserType, recognizees</li>
 * <li>files: {name, contentType, size, url}; the bytes are kept aside</li>
 * </ul>
 */
public class Backend {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One endpoint: answers the data of a successful call or throws {@link Fail}. */
    interface Api {
        Reply call(Req r);
    }

    /** A business failure: answered as resultFlag false with this message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    /** A successful answer: resultMsg and resultData. */
    static final class Reply {
        final String msg;
        final JsonElement data;

        Reply(String msg, JsonElement data) {
            this.msg = msg;
            this.data = data;
        }
    }

    private static final Gson WIRE = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    final JsonObject config = new JsonObject();
    private final Map<String, byte[]> fileBytes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Api> apis = new HashMap<>();
    private final AtomicLong sequence = new AtomicLong(10000);
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    private Backend() {
    }

    /** Loads /backend-data.json from the classpath, binds 127.0.0.1 on a free port and starts. */
    public static Backend start() {
        Backend backend = new Backend();
        try {
            backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind the backend stand-in", e);
        }
        backend.baseUrl = "http://127.0.0.1:" + backend.server.getAddress().getPort() + "/";
        backend.load();
        UserApi.register(backend);
        ProjectApi.register(backend);
        TradeApi.register(backend);
        backend.server.createContext("/", backend::handle);
        backend.executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        backend.server.setExecutor(backend.executor);
        backend.server.start();
        return backend;
    }

    /** "http://127.0.0.1:<port>/"; the app appends "gxgjapi/x.do". */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code made for that phone, or null. */
    public synchronized String smsCode(String mobileNo) {
        return lastCodes.get(mobileNo);
    }

    /** The live rows of a table (created empty if unknown). */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    // ------------------------------------------------------------------ data file

    private void load() {
        String text;
        try (InputStream in = Backend.class.getResourceAsStream("/backend-data.json")) {
            if (in == null) {
                throw new IllegalStateException("backend-data.json is not on the classpath");
            }
            text = new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read backend-data.json", e);
        }
        // {base} is this server's URL, {day+N} a date N days from today
        text = text.replace("{base}", baseUrl);
        Matcher matcher = Pattern.compile("\\{day([+-]\\d+)\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, LocalDate.now().plusDays(Long.parseLong(matcher.group(1))).format(DAY));
        }
        matcher.appendTail(sb);
        JsonObject data = JsonParser.parseString(sb.toString()).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            if ("images".equals(entry.getKey())) {
                for (JsonElement image : entry.getValue().getAsJsonArray()) {
                    JsonObject o = image.getAsJsonObject();
                    storeFile(s(o, "name"), "image/png", png(Integer.parseInt(s(o, "color").substring(1), 16)));
                }
            } else if (entry.getValue().isJsonArray()) {
                for (JsonElement row : entry.getValue().getAsJsonArray()) {
                    table(entry.getKey()).add(row.getAsJsonObject());
                }
            } else {
                config.add(entry.getKey(), entry.getValue());
            }
        }
        // area names from the tree the app ships
        try (InputStream in = Backend.class.getResourceAsStream("/cityCode.json")) {
            addAreas(JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonArray());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read cityCode.json", e);
        }
    }

    private void addAreas(JsonArray nodes) {
        for (JsonElement node : nodes) {
            table("areas").add(node.getAsJsonObject());
            addAreas(node.getAsJsonObject().getAsJsonArray("nodes"));
        }
    }

    /** Keeps a file and answers its URL. */
    synchronized String storeFile(String name, String contentType, byte[] bytes) {
        fileBytes.put(name, bytes);
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("contentType", contentType);
        row.addProperty("size", bytes.length);
        row.addProperty("url", baseUrl + "files/" + name);
        table("files").add(row);
        return baseUrl + "files/" + name;
    }

    // ------------------------------------------------------------------ HTTP

    void on(String name, Api api) {
        apis.put(name, api);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/gxgjapi/") && path.endsWith(".do")) {
                Api api = apis.get(path.substring("/gxgjapi/".length(), path.length() - ".do".length()));
                if (api == null) {
                    send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Req req;
                try {
                    req = Req.parse(this, exchange);
                } catch (IllegalArgumentException e) {
                    sendJson(exchange, false, "参数不合法！", JsonNull.INSTANCE);
                    return;
                }
                if (!signed(req.params)) {
                    sendJson(exchange, false, "签名错误", JsonNull.INSTANCE);
                    return;
                }
                answer(exchange, api, req);
            } else if (path.startsWith("/files/") && "GET".equals(exchange.getRequestMethod())) {
                String name = path.substring("/files/".length());
                byte[] bytes;
                String type = null;
                synchronized (this) {
                    bytes = fileBytes.get(name);
                    JsonObject row = find("files", "name", name);
                    if (row != null) {
                        type = s(row, "contentType");
                    }
                }
                if (bytes == null) {
                    send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, type != null ? type : "application/octet-stream", bytes);
                }
            } else if (path.startsWith("/h5/") && path.endsWith(".html")) {
                String page = webPage(path.substring("/h5/".length(), path.length() - ".html".length()));
                if (page == null) {
                    send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, Api api, Req req) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                reply = api.call(req);
            }
        } catch (Fail fail) {
            sendJson(exchange, false, fail.getMessage(), JsonNull.INSTANCE);
            return;
        }
        sendJson(exchange, true, reply.msg, reply.data);
    }

    /** sign == upper-case hex MD5 of "k1=v1&k2=v2..." over every parameter but sign, sorted by name. */
    private boolean signed(Map<String, String> params) {
        String sign = params.get("sign");
        if (sign == null || sign.isEmpty()) {
            return false;
        }
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(sb.toString()).equals(sign);
    }

    private void sendJson(HttpExchange exchange, boolean flag, String msg, JsonElement data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("resultFlag", flag);
        envelope.addProperty("resultMsg", msg);
        envelope.add("resultData", data == null ? JsonNull.INSTANCE : data);
        send(exchange, 200, "application/json;charset=UTF-8",
                WIRE.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The web pages the app opens: a plain page per name, and an insurance order's e-policy. */
    private synchronized String webPage(String name) {
        if (name.startsWith("policy/")) {
            JsonObject order = find("insuranceOrders", "insuranceOrderNo", name.substring("policy/".length()));
            if (order == null) {
                return null;
            }
            String[][] rows = {
                    {"保单号", s(order, "insuranceOrderNo")},
                    {"保险产品", s(order, "insuranceProduct")},
                    {"保险公司", s(order, "insuranceName")},
                    {"投保人", s(order, "buyUserName")},
                    {"被保人", s(order, "peopleName")},
                    {"保障期限", s(order, "startDateDesc") + " 至 " + s(order, "endDateDesc")},
                    {"保费", s(order, "insurancePrice") + "元"},
                    {"支付状态", i(order, "paymentStatus") == 1 ? "已支付" : "未支付"}};
            StringBuilder body = new StringBuilder("<h1>电子保单</h1><table>");
            for (String[] row : rows) {
                body.append("<tr><td>").append(row[0]).append("</td><td>").append(html(row[1])).append("</td></tr>");
            }
            return html("电子保单", body.append("</table>").toString());
        }
        String[][] pages = {{"serve", "服务条款"}, {"agree", "用户协议"}, {"about", "关于我们"},
                {"disclaimer", "免责声明"}, {"partner_require", "合伙人要求"}, {"partner_assess", "合伙人考核"},
                {"partner_profit", "合伙人收益"}, {"insurance_clause", "保障条款"}};
        for (String[] page : pages) {
            if (page[0].equals(name)) {
                return html(page[1], "<h1>" + page[1] + "</h1>");
            }
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ helpers for the endpoints

    Reply ok(String msg, Object data) {
        if (data == null) {
            return new Reply(msg, JsonNull.INSTANCE);
        }
        return new Reply(msg, data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
    }

    String id(String prefix) {
        return prefix + sequence.incrementAndGet();
    }

    String orderNo(String prefix) {
        return prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + sequence.incrementAndGet();
    }

    synchronized void rememberCode(String mobileNo, String code) {
        lastCodes.put(mobileNo, code);
    }

    static String now() {
        return LocalDateTime.now().format(SECOND);
    }

    JsonObject find(String table, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject row : table(table)) {
            if (value.equals(s(row, key))) {
                return row;
            }
        }
        return null;
    }

    List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(s(row, key))) {
                rows.add(row);
            }
        }
        return rows;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            return (int) Double.parseDouble(e.getAsString());
        }
    }

    static double d(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** A new object with the given keys of o (those present). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            if (o.has(key)) {
                copy.add(key, o.get(key).deepCopy());
            }
        }
        return copy;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    /** One page of rows (pageNo from 1, pageSize default 10). */
    static JsonArray page(List<JsonObject> rows, Req r) {
        int pageNo = r.num("pageNo", 1);
        int pageSize = r.num("pageSize", 10);
        if (pageNo < 1 || pageSize < 1) {
            throw new Fail("参数不合法！");
        }
        int from = (pageNo - 1) * pageSize;
        return array(rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size())));
    }

    /** The description of a code of the code table, or the code itself if unknown. */
    String codeDesc(String codeType, String value) {
        if (value == null) {
            return null;
        }
        JsonObject options = find("codes", "codeType", codeType);
        if (options != null) {
            for (JsonElement e : options.getAsJsonArray("codeTypeList")) {
                if (value.equals(s(e.getAsJsonObject(), "codeValue"))) {
                    return s(e.getAsJsonObject(), "codeValueDesc");
                }
            }
        }
        return value;
    }

    boolean isCode(String codeType, String value) {
        return value != null && !value.equals(codeDesc(codeType, value));
    }

    /** A division code's prefix: the code without its trailing "00" pairs (440300 → 4403). */
    static String areaPrefix(String code) {
        String prefix = code.trim();
        while (prefix.length() > 2 && prefix.endsWith("00")) {
            prefix = prefix.substring(0, prefix.length() - 2);
        }
        return prefix;
    }

    /** "广东省 深圳市 南山区" for 440305 from the areas table; the code itself if unknown. */
    String areaDesc(String code) {
        if (empty(code) || code.length() != 6) {
            return code;
        }
        List<String> names = new ArrayList<>();
        for (String part : new String[]{code.substring(0, 2) + "0000", code.substring(0, 4) + "00", code}) {
            JsonObject area = find("areas", "code", part);
            String name = s(area, "name");
            if (name != null && !names.contains(name)) {
                names.add(name);
            }
        }
        return names.isEmpty() ? code : String.join(" ", names);
    }

    JsonObject user(String userId) {
        return find("users", "userId", userId);
    }

    /** The user's latest certification, or null. */
    JsonObject certification(String userId) {
        List<JsonObject> certs = where("certifications", "userId", userId);
        return certs.isEmpty() ? null : certs.get(certs.size() - 1);
    }

    boolean certified(JsonObject user) {
        JsonObject cert = certification(s(user, "userId"));
        return cert != null ? i(cert, "certificateStatus") == 1 : "1".equals(s(user, "isCertification"));
    }

    /** UserTO of a stored user, with the fields derived from the other tables. */
    JsonObject userTO(JsonObject user) {
        JsonObject to = pick(user, "userId", "userType", "userName", "userSex", "yearsOld", "workType",
                "liveAddress", "mobileNo", "trueName", "userExperience", "userCreditPoint", "userPhotoAddress",
                "payNo", "payType", "bornAddressDesc", "bornAddress", "liveAddressCode", "userPrice", "yearsVip");
        to.addProperty("userTypeDesc", codeDesc("user_type", s(user, "userType")));
        String liveCode = s(user, "liveAddressCode");
        String liveDesc = areaDesc(liveCode);
        to.addProperty("liveAddressCodeDesc", liveDesc != null && liveDesc.equals(liveCode) && !empty(s(user, "liveAddress"))
                ? s(user, "liveAddress") : liveDesc);
        boolean certified = certified(user);
        to.addProperty("isCertification", certified ? "1" : "0");
        JsonObject cert = certification(s(user, "userId"));
        if (certified && empty(s(user, "trueName")) && cert != null) {
            to.addProperty("trueName", s(cert, "userName"));
        }
        return to;
    }

    /** CraftsManTO of a stored user; tags are the data file's and those earned in evaluations. */
    JsonObject craftsManTO(JsonObject user, String appointmentId, boolean withTags) {
        JsonObject to = userTO(user);
        to.remove("workType");
        to.remove("bornAddressDesc");
        if (appointmentId != null) {
            to.addProperty("appointmentId", appointmentId);
        }
        if (withTags) {
            JsonArray tags = new JsonArray();
            List<String> seen = new ArrayList<>();
            if (user.has("userMarkList")) {
                for (JsonElement e : user.getAsJsonArray("userMarkList")) {
                    seen.add(s(e.getAsJsonObject(), "markedDesc"));
                    tags.add(e.deepCopy());
                }
            }
            for (JsonObject appoint : where("appointments", "workerId", s(user, "userId"))) {
                String marks = s(appoint, "pmRemark");
                if (empty(marks)) {
                    continue;
                }
                for (String mark : marks.split("#")) {
                    if (!mark.isEmpty() && !seen.contains(mark)) {
                        seen.add(mark);
                        JsonObject tag = new JsonObject();
                        tag.addProperty("userType", s(user, "userType"));
                        tag.addProperty("markedDesc", mark);
                        tag.addProperty("isSelected", false);
                        tags.add(tag);
                    }
                }
            }
            to.add("userMarkList", tags);
        }
        return to;
    }

    /** Adds an inner message for a user; params may carry a page path for the app ("path"). */
    void message(String userId, String type, String content, String path) {
        JsonObject m = new JsonObject();
        m.addProperty("messageId", id("m"));
        m.addProperty("messageType", type);
        m.addProperty("messageTypeDesc", "mt_project".equals(type) ? "项目消息"
                : "mt_pay".equals(type) ? "支付消息" : "系统消息");
        m.addProperty("userId", userId);
        m.addProperty("content", content);
        m.addProperty("createDt", now());
        m.addProperty("createdDtDsc", now());
        m.addProperty("readFlag", 0);
        JsonObject params = new JsonObject();
        if (path != null) {
            params.addProperty("path", path);
        }
        m.add("parameterMap", params);
        table("messages").add(m);
    }

    /** A payment row that needs paying, answered as PayInfoTO. */
    JsonObject payment(String userId, int paymentType, String orderNo, String refId, String title, String desc,
                       double value) {
        JsonObject p = new JsonObject();
        p.addProperty("payId", id("pay"));
        p.addProperty("paymentId", id("pm"));
        p.addProperty("orderNo", orderNo);
        p.addProperty("paymentType", paymentType);
        p.addProperty("paymentTitle", title);
        p.addProperty("paymentDesc", desc);
        p.addProperty("paymentValue", value);
        p.addProperty("needPayment", true);
        p.addProperty("userId", userId);
        p.addProperty("refId", refId);
        p.addProperty("paid", false);
        p.addProperty("createDt", now());
        table("payments").add(p);
        return p;
    }

    static JsonObject payInfo(JsonObject payment) {
        return pick(payment, "payId", "paymentId", "orderNo", "paymentType", "paymentTitle", "paymentDesc",
                "paymentValue", "needPayment");
    }

    /** PayInfoTO of something that needs no payment. */
    static JsonObject noPayment(int paymentType, String orderNo, String title) {
        JsonObject info = new JsonObject();
        info.addProperty("orderNo", orderNo);
        info.addProperty("paymentType", paymentType);
        info.addProperty("paymentTitle", title);
        info.addProperty("paymentValue", 0);
        info.addProperty("needPayment", false);
        return info;
    }

    /** Parses "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" (start of day; end=true gives the day's end). */
    static LocalDateTime time(String value, boolean end) {
        if (empty(value)) {
            return null;
        }
        String v = value.trim();
        try {
            if (v.length() > 10) {
                return LocalDateTime.parse(v.length() > 16 ? v.substring(0, 16) : v, MINUTE);
            }
            LocalDateTime day = LocalDate.parse(v, DAY).atStartOfDay();
            return end ? day.plusDays(1) : day;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A 64×64 PNG of one solid colour (the placeholder art of the data file). */
    static byte[] png(int rgb) {
        try {
            int size = 64;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(idat)) {
                deflater.write(raw.toByteArray());
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, size);
            writeInt(header, size);
            header.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16 & 0xff);
        out.write(value >>> 8 & 0xff);
        out.write(value & 0xff);
    }

    static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
