// Stand-in for the app's backend server: one parsed request (query, form or multipart parameters and
// uploaded files) of the backend stand-in.
package com.selsator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request's parameters (first value of each name, URL-decoded) and its file parts. GET takes the
 * query; POST the form body, or the text parts of a multipart body. Absent and empty are alike.
 */
final class Req {

    /** One uploaded file part. */
    static final class Upload {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    final Backend backend;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Upload> uploads = new ArrayList<>();

    private Req(Backend backend) {
        this.backend = backend;
    }

    static Req parse(Backend backend, HttpExchange exchange) throws IOException {
        Req req = new Req(backend);
        req.params.putAll(query(exchange.getRequestURI().getRawQuery()));
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] body = Backend.readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
                if (!boundary.find()) {
                    throw new IllegalArgumentException("no boundary");
                }
                req.multipart(body, boundary.group(1));
            } else {
                for (Map.Entry<String, String> entry : query(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                    req.params.putIfAbsent(entry.getKey(), entry.getValue());
                }
            }
        }
        return req;
    }

    /** "a=1&b=x%20y" → {a: 1, b: "x y"}; the first value of a name wins. */
    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = Backend.decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : Backend.decode(pair.substring(eq + 1));
            map.putIfAbsent(name, value);
        }
        return map;
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                throw new IllegalArgumentException("unterminated multipart body");
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > next) {
                throw new IllegalArgumentException("bad multipart part");
            }
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String disposition = null;
            String contentType = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim().toLowerCase();
                if ("content-disposition".equals(key)) {
                    disposition = line.substring(colon + 1).trim();
                } else if ("content-type".equals(key)) {
                    contentType = line.substring(colon + 1).trim();
                }
            }
            if (disposition != null) {
                Matcher name = NAME.matcher(disposition);
                Matcher fileName = FILE_NAME.matcher(disposition);
                if (name.find()) {
                    if (fileName.find()) {
                        uploads.add(new Upload(name.group(1), fileName.group(1), contentType, content));
                    } else {
                        params.putIfAbsent(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The value, or null when absent or blank. */
    String str(String name) {
        String value = params.get(name);
        return value == null || value.trim().isEmpty() ? null : value;
    }

    /** The value; absent or blank → "参数不合法！". */
    String need(String name) {
        String value = str(name);
        if (value == null) {
            throw new Backend.Fail("参数不合法！");
        }
        return value;
    }

    /** A decimal int ("12" or "12.0"); absent → def; not a number → "参数不合法！". */
    int num(String name, int def) {
        String value = str(name);
        if (value == null) {
            return def;
        }
        try {
            return (int) Math.round(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            throw new Backend.Fail("参数不合法！");
        }
    }

    /** The caller (userId, else currentUserId); unknown → "请先登录！". */
    JsonObject user() {
        String userId = str("userId") != null ? str("userId") : str("currentUserId");
        JsonObject user = backend.user(userId);
        if (user == null) {
            throw new Backend.Fail("请先登录！");
        }
        return user;
    }

    /** A JSON array parameter; absent or malformed → "参数不合法！". */
    List<JsonObject> jsonList(String name) {
        List<JsonObject> list = new ArrayList<>();
        try {
            JsonArray array = JsonParser.parseString(need(name)).getAsJsonArray();
            for (JsonElement e : array) {
                list.add(e.getAsJsonObject());
            }
        } catch (RuntimeException e) {
            if (e instanceof Backend.Fail) {
                throw e;
            }
            throw new Backend.Fail("参数不合法！");
        }
        return list;
    }
}
