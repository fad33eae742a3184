// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stub backend. start() runs a plain HTTP server and an HTTPS server (same handler) and a
 * front proxy, then points the JVM's proxy and trust-store settings at them, so every request the
 * app sends to a placeholder host lands here. Call start() before anything in the JVM uses TLS.
 */
public final class StubServer {
    /** Every placeholder host the app's code names (the TLS certificate lists them all). */
    public static final String[] HOSTS = {
        "api.backend.example", "api.carpool.example", "api.ride.example", "api.rideapp.example",
        "api.ridehail.example", "api.rideservice.example", "api.service.example", "api.travelapp.example",
        "api.trip-backend.example", "api.trip-service.example", "api.trip.example", "api.tripapp.example",
        "api.tripbackend.example", "api.tripservice.example", "api.tripuser.example",
        "dev-h5.rideapp.example", "dev-h5.tripuser.example",
        "www.carpool.example", "www.rideapp.example", "www.rideservice.example",
    };

    /** The Apis whose routes are registered at start. */
    private static List<Api> apis() {
        return Arrays.asList(
            new FilesApi(),
            new AccountApi(),
            new MainApi(),
            new MyApi(),
            new ProfileApi(),
            new MapApi(),
            new OrderApi(),
            new TripApi(),
            new PayApi(),
            new SocialApi(),
            new TeamApi()
        );
    }

    private static final String PASSWORD = "changeit";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson GSON_NULLS = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static volatile StubServer instance;

    private final Store store = new Store();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Integer> tunnels = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub");
        t.setDaemon(true);
        return t;
    });
    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket proxy;

    private StubServer() {
    }

    /** Starts the server once per JVM (class loader) and sets the JVM settings; returns it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            StubServer s = new StubServer();
            s.run(Paths.get(System.getProperty("stub.tls.dir", "target/stub-tls")));
            instance = s;
        }
        return instance;
    }

    /** The running server, or null. */
    public static StubServer get() {
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.https.stop(0);
            try {
                instance.proxy.close();
            } catch (IOException ignored) {
            }
            instance.pool.shutdownNow();
            instance = null;
        }
    }

    public Store store() {
        return store;
    }

    public int proxyPort() {
        return proxy.getLocalPort();
    }

    /**
     * Adds a route. path is matched against the request path without its leading "/" (the host
     * is ignored); a path ending in "*" matches every path starting with what comes before it.
     */
    public void route(String method, String path, Handler h) {
        routes.put(method.toUpperCase() + " " + path, h);
    }

    /**
     * A CONNECT through the front proxy to hostPort ("host:port", a placeholder host the app names) lands on this
     * loopback port instead of the HTTPS server: for an Api's own TCP endpoint.
     */
    public void tunnel(String hostPort, int localPort) {
        tunnels.put(hostPort, localPort);
    }

    /** The handler registered for exactly that method and path, or null (to hand on requests it should answer). */
    public Handler handler(String method, String path) {
        return routes.get(method.toUpperCase() + " " + path);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start();
        System.out.println("STUB proxy on 127.0.0.1:" + s.proxyPort()
            + "  (JVM flags: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.proxyPort()
            + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + s.proxyPort()
            + " -Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore")
            + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD + " -Djavax.net.ssl.trustStoreType=PKCS12)");
    }

    private void run(Path tlsDir) throws IOException {
        Path keystore = tlsDir.resolve("keystore.p12");
        Path truststore = tlsDir.resolve("truststore.p12");
        if (!Files.exists(keystore) || !Files.exists(truststore)) {
            makeTls(tlsDir);
        }
        // JVM settings first: before anything makes an SSLContext or an OkHttpClient.
        System.setProperty("javax.net.ssl.trustStore", truststore.toAbsolutePath().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        http = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(pool);
            server.start();
        }
        proxy = new ServerSocket(0, 50, loopback);
        Thread accept = new Thread(this::acceptLoop, "stub-proxy");
        accept.setDaemon(true);
        accept.start();

        String port = String.valueOf(proxy.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);

        for (Api a : apis()) {
            a.register(this);
        }
    }

    // ---- requests ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex, store);
            if (!(ex instanceof HttpsExchange) && ex.getRequestHeaders().containsKey("token")) {
                // Like a real backend, a session token is taken over TLS only.
                System.err.println("STUB cleartext token " + req.method() + " " + req.path());
                send(ex, 200, "application/json;charset=utf-8", envelope(403, "token over cleartext", null));
                return;
            }
            Handler h = find(req.method(), req.path());
            if (h == null) {
                System.err.println("STUB 404 " + req.method() + " " + req.path());
                send(ex, 404, "application/json;charset=utf-8", envelope(404, req.path(), null));
                return;
            }
            Object result;
            try {
                result = h.handle(req);
            } catch (ApiError e) {
                send(ex, 200, "application/json;charset=utf-8", envelope(e.code, e.getMessage(), null));
                return;
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                send(ex, 200, raw.contentType, raw.bytes);
            } else {
                send(ex, 200, "application/json;charset=utf-8", envelope(0, "success", result));
            }
        } catch (Exception e) {
            System.err.println("STUB 500 " + ex.getRequestMethod() + " " + ex.getRequestURI() + ": " + e);
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8", envelope(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private Handler find(String method, String path) {
        String key = method.toUpperCase() + " " + path;
        Handler h = routes.get(key);
        if (h == null) {
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                String k = e.getKey();
                if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1))) {
                    return e.getValue();
                }
            }
        }
        return h;
    }

    /** {"errorCode":..,"errorMsg":..,"result":..,"success":..,"timestamp":..}; nulls inside result left out. */
    private static byte[] envelope(int code, String msg, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMsg", msg);
        JsonElement r = result == null ? JsonNull.INSTANCE : GSON.toJsonTree(result);
        o.add("result", r);
        o.addProperty("success", code == 0);
        o.addProperty("timestamp", System.currentTimeMillis());
        return GSON_NULLS.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- front proxy ----

    private void acceptLoop() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                pool.execute(() -> serveProxy(client));
            } catch (IOException e) {
                if (!proxy.isClosed()) {
                    System.err.println("STUB proxy accept: " + e);
                }
            }
        }
    }

    private void serveProxy(Socket client) {
        try {
            InputStream in = client.getInputStream();
            byte[] firstLine = readLine(in);
            String line = new String(firstLine, StandardCharsets.ISO_8859_1).trim();
            Socket up;
            if (line.startsWith("CONNECT ")) {
                while (readLine(in).length > 2) {
                    // skip the CONNECT request's headers
                }
                String target = line.split(" ")[1];
                int colon = target.lastIndexOf(':');
                String host = colon < 0 ? target : target.substring(0, colon);
                try {
                    if (!host.endsWith(".example")) {
                        // Not a host of the app's: tests reach no outside server.
                        throw new IOException("outside host refused");
                    }
                    up = new Socket(loopback, tunnels.getOrDefault(target, https.getAddress().getPort()));
                } catch (IOException e) {
                    System.err.println("STUB proxy: CONNECT " + target + ": " + e);
                    client.getOutputStream().write(
                        "HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    client.close();
                    return;
                }
                client.getOutputStream().write(
                    "HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.getOutputStream().flush();
            } else if (!line.isEmpty()) {
                up = new Socket(loopback, http.getAddress().getPort());
                up.getOutputStream().write(firstLine);
            } else {
                client.close();
                return;
            }
            pipe(client, up);
        } catch (IOException | RuntimeException e) {
            System.err.println("STUB proxy: " + e);
            closeQuietly(client);
        }
    }

    /** Copies both ways until either side ends, then closes both. */
    private void pipe(Socket a, Socket b) {
        pool.execute(() -> copy(a, b));
        copy(b, a);
    }

    private static void copy(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // a side closed
        } finally {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private static byte[] readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            b.write(c);
            if (c == '\n' || b.size() > 65536) {
                break;
            }
        }
        return b.toByteArray();
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ---- TLS ----

    private static SSLContext sslContext(Path keystore) throws IOException {
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stub TLS keystore " + keystore + ": " + e, e);
        }
    }

    /**
     * Makes keystore.p12 (a self-signed certificate naming every placeholder host) and
     * truststore.p12 (the JDK's own CA certificates plus that certificate) with keytool,
     * in a scratch folder first so a half-made pair is never reused.
     */
    private static void makeTls(Path dir) throws IOException {
        Path parent = dir.toAbsolutePath().getParent();
        Files.createDirectories(parent);
        Path tmp = Files.createTempDirectory(parent, "stub-tls-");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String h : HOSTS) {
            san.append(",dns:").append(h);
        }
        String ks = tmp.resolve("keystore.p12").toString();
        String ts = tmp.resolve("truststore.p12").toString();
        String cer = tmp.resolve("stub.cer").toString();
        keytool(true, keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
            "-validity", "3650", "-dname", "CN=api.tripuser.example, O=stub", "-ext", san.toString(),
            "-keystore", ks, "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool(true, keytool, "-exportcert", "-alias", "stub", "-keystore", ks, "-storepass", PASSWORD,
            "-file", cer);
        Path cacerts = Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts");
        if (Files.exists(cacerts)) {
            keytool(false, keytool, "-importkeystore", "-noprompt", "-srckeystore", cacerts.toString(),
                "-srcstorepass", PASSWORD, "-destkeystore", ts, "-deststoretype", "PKCS12",
                "-deststorepass", PASSWORD);
        }
        keytool(true, keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", cer,
            "-keystore", ts, "-storetype", "PKCS12", "-storepass", PASSWORD);
        Files.createDirectories(dir);
        Files.move(Paths.get(ks), dir.resolve("keystore.p12"), StandardCopyOption.REPLACE_EXISTING);
        Files.move(Paths.get(ts), dir.resolve("truststore.p12"), StandardCopyOption.REPLACE_EXISTING);
        Files.move(Paths.get(cer), dir.resolve("stub.cer"), StandardCopyOption.REPLACE_EXISTING);
        Files.delete(tmp);
    }

    private static void keytool(boolean mustWork, String... cmd) throws IOException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            int rc = p.waitFor();
            if (rc != 0 && mustWork) {
                throw new IOException("keytool " + cmd[1] + " failed (" + rc + "): " + out);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("keytool interrupted", e);
        }
    }
}
