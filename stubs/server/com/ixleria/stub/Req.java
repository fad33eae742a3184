// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request as a handler sees it. */
public class Req {
    /** An uploaded multipart file. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final HttpExchange ex;
    private final Store store;
    private final String path;
    private final String text;
    private final Map<String, List<String>> query = new LinkedHashMap<>();
    private final Map<String, String> form = new LinkedHashMap<>();
    private final List<Part> parts = new ArrayList<>();
    private Map<String, Object> json = Collections.emptyMap();

    Req(HttpExchange ex, Store store) throws IOException {
        this.ex = ex;
        this.store = store;
        URI uri = ex.getRequestURI();
        String p = uri.getPath() == null ? "" : uri.getPath();
        this.path = p.startsWith("/") ? p.substring(1) : p;
        parseUrlEncoded(uri.getRawQuery(), (k, v) -> query.computeIfAbsent(k, x -> new ArrayList<>()).add(v));
        byte[] body = ex.getRequestBody().readAllBytes();
        this.text = new String(body, StandardCharsets.UTF_8);
        String type = header("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1));
            }
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(text, form::put);
        } else if (text.trim().startsWith("{")) {
            try {
                Map<String, Object> m = GSON.fromJson(text, new TypeToken<Map<String, Object>>() { }.getType());
                if (m != null) {
                    json = m;
                }
            } catch (RuntimeException e) {
                System.err.println("STUB bad JSON body for " + path + ": " + e.getMessage());
            }
        }
    }

    public String method() {
        return ex.getRequestMethod();
    }

    /** The request path without its leading "/". */
    public String path() {
        return path;
    }

    /** The host the app addressed (Host header, else the absolute URI), without port. */
    public String host() {
        String h = header("Host");
        if (h == null) {
            h = ex.getRequestURI().getHost();
        }
        if (h != null && h.indexOf(':') >= 0) {
            h = h.substring(0, h.indexOf(':'));
        }
        return h;
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** First query-string value of the name, or null. */
    public String query(String name) {
        List<String> v = query.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** The JSON object body (empty when the body is no JSON object). */
    public Map<String, Object> body() {
        return json;
    }

    /** The body as text, whatever its type. */
    public String text() {
        return text;
    }

    /** A JSON body value or form/multipart field as text (numbers and booleans too), or null. */
    public String str(String name) {
        Object v = json.get(name);
        if (v instanceof String || v instanceof Number || v instanceof Boolean) {
            return v.toString();
        }
        return form.get(name);
    }

    /** The first uploaded file of the part name, or null. */
    public Part file(String name) {
        List<Part> l = files(name);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Every uploaded file of the part name. */
    public List<Part> files(String name) {
        List<Part> l = new ArrayList<>();
        for (Part p : parts) {
            if (p.name.equals(name)) {
                l.add(p);
            }
        }
        return l;
    }

    /** The user of the "token" header; ApiError(401, "token invalid") when missing or unknown. */
    public int userId() throws ApiError {
        String token = header("token");
        Integer id = token == null ? null : store.tokens.get(token);
        if (id == null) {
            throw new ApiError(401, "token invalid");
        }
        return id;
    }

    private static void parseUrlEncoded(String s, java.util.function.BiConsumer<String, String> out) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.accept(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            return;
        }
        pos += first.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = pos + 2; // skip CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                return;
            }
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd <= next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
                String name = match(head, "(?:^|;)\\s*name=\"([^\"]*)\"");
                String filename = match(head, "filename=\"([^\"]*)\"");
                String ctype = match(head, "(?im)^content-type:\\s*(\\S+)");
                if (name != null) {
                    if (filename != null) {
                        parts.add(new Part(name, filename, ctype, content));
                    } else {
                        form.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next + delim.length;
        }
    }

    private static String match(String s, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
