/*
 * Stand-in for the ad servers the SDK calls (outside services, not rebuilt), and for the game
 * center's sign-in user lookup. One server on 127.0.0.1 ports 443 (TLS) and 80 answers every
 * host; the test JVM reaches it through the surefire settings: a hosts file
 * (-Djdk.net.hosts.file) maps the hosts the code names to 127.0.0.1, and the build's keystore,
 * whose self-signed certificate names each of them, is both this server's key and the trust store
 * (-Djavax.net.ssl.trustStore, -Djavax.net.ssl.trustStorePassword).
 */
package com.ak.torch.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers, for any host, by path:
 * <ul>
 * <li>{@code /rec/v2}: the strategy of the asked {@code agspaceid} from the {@link StrategyTable}
 * ({@code code} 1 when the table has none);</li>
 * <li>{@code /api/v3}: the network API's ads for the asked {@code pos} id and {@code ad_count};</li>
 * <li>{@code /adsdk}: the own ad API's ads for the asked space and count, as plain JSON (the SDK
 * can't read it: its decryption IV is one of the hidden strings);</li>
 * <li>{@code /click}: the landing URL, or for a download ad {@code {"ret":"0","data":{clickid,dstlink}}};</li>
 * <li>{@code /aggregate}, {@code /videotrace} (mark points) and {@code /track}: 200, empty;</li>
 * <li>{@code *.png}/{@code *.jpg}, {@code *.mp4}, {@code *.apk}, {@code /landing}: the creatives;</li>
 * <li>{@code /user/me}: the sign-in service's user for the {@code access_token}.</li>
 * </ul>
 * Every request is kept; {@link #requests()} lists them.
 */
public final class StandInAdServer {
    /** How long a bind waits for a port that another test JVM holds. */
    private static final long BIND_WAIT_MS = 60000;

    /** One request as it arrived. */
    public static final class Received {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final String body;

        Received(String method, String host, String path, String query, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query);
        }
    }

    private volatile StrategyTable table;
    private final List<Received> received = new ArrayList<>();
    private HttpsServer https;
    private HttpServer http;
    private ExecutorService executor;

    public StandInAdServer(StrategyTable table) {
        this.table = table;
    }

    /** Replaces the strategy table; later requests are answered from the new one. */
    public void setStrategyTable(StrategyTable table) {
        this.table = table;
    }

    /** Binds 127.0.0.1:443 (TLS) and 127.0.0.1:80, waiting up to a minute for a busy port. */
    public synchronized void start() throws IOException {
        if (executor != null) {
            return;
        }
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "stand-in-ad-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        try {
            https = (HttpsServer) bind(true);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            http = bind(false);
            for (HttpServer server : new HttpServer[] {https, http}) {
                server.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        StandInAdServer.this.handle(exchange);
                    }
                });
                server.setExecutor(executor);
                server.start();
            }
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
    }

    public synchronized void stop() {
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The requests that arrived so far, oldest first. */
    public List<Received> requests() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private static HttpServer bind(boolean tls) throws IOException {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", tls ? 443 : 80);
        long deadline = System.currentTimeMillis() + BIND_WAIT_MS;
        while (true) {
            try {
                return tls ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    private static SSLContext sslContext() throws IOException {
        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store == null) {
            throw new IOException("no keystore: run with the surefire argLine's -Djavax.net.ssl.trustStore");
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        try (InputStream in = new FileInputStream(store)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            // The first provider's: in Robolectric's sandbox that is Conscrypt, beside which the
            // JDK's own TLS fails to start.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("keystore " + store + " unusable", e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            synchronized (received) {
                received.add(new Received(exchange.getRequestMethod(),
                        exchange.getRequestHeaders().getFirst("Host"), path, query, body));
            }
            JSONObject params = params(query, body);
            if (path.equals("/rec/v2")) {
                JSONObject data = table.data(params.optString("agspaceid"));
                JSONObject answer = data == null
                        ? new JSONObject().put("code", 1).put("msg", "no strategy for this space")
                        : new JSONObject().put("code", 0).put("data", data);
                send(exchange, 200, "application/json", answer.toString());
            } else if (path.equals("/api/v3")) {
                JSONObject pos = new JSONObject(params.optString("pos", "{}"));
                String posId = String.valueOf(pos.optLong("id"));
                send(exchange, 200, "application/json", AdFactory.networkAnswer(posId,
                        Math.max(1, pos.optInt("ad_count", 1)), table.find(2, posId)).toString());
            } else if (path.equals("/adsdk")) {
                JSONArray spaces = new JSONArray(params.optString("spaces", "[]"));
                JSONObject space = spaces.optJSONObject(0) == null ? new JSONObject() : spaces.getJSONObject(0);
                String spaceId = space.optString("adspaceid");
                // The count travels under the key the SDK's request gives it, or as the test
                // address's ad_num.
                send(exchange, 200, "application/json", AdFactory.ownAnswer(spaceId,
                        Math.max(1, params.optInt("ad_num", space.optInt("", 1))), table.find(1, spaceId)).toString());
            } else if (path.equals("/click")) {
                boolean download = "1".equals(params.optString("dl"));
                send(exchange, 200, download ? "application/json" : "text/plain",
                        AdFactory.clickAnswer(params.optString("ad"), params.optString("pos"), download));
            } else if (path.equals("/aggregate") || path.equals("/videotrace") || path.equals("/track") || path.equals("/t")) {
                send(exchange, 200, "text/plain", new byte[0]);
            } else if (path.equals("/landing")) {
                send(exchange, 200, "text/html; charset=utf-8", Creatives.landingPage(params.optString("ad")));
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                send(exchange, 200, "image/png", Creatives.IMAGE);
            } else if (path.endsWith(".mp4")) {
                send(exchange, 200, "video/mp4", Creatives.VIDEO);
            } else if (path.endsWith(".apk")) {
                send(exchange, 200, "application/vnd.android.package-archive", Creatives.APK);
            } else if (path.equals("/user/me")) {
                userLookup(exchange, params.optString("access_token"));
            } else {
                send(exchange, 404, "text/plain", "no such path on the stand-in ad server");
            }
        } catch (JSONException | IllegalArgumentException e) {
            send(exchange, 400, "text/plain", "bad request: " + e.getMessage());
        } finally {
            exchange.close();
        }
    }

    /**
     * The sign-in service's user behind an access token: the same token gives the same user. The
     * sex follows the numeric id: id % 3 gives 0 "男", 1 "女", 2 "" (not given).
     */
    private static void userLookup(HttpExchange exchange, String token) throws IOException, JSONException {
        if (token.isEmpty()) {
            send(exchange, 401, "application/json",
                    new JSONObject().put("error_code", 4010201).put("error", "no access token").toString());
            return;
        }
        long number = token.hashCode() & 0x7fffffffL;
        String id = String.valueOf(number);
        send(exchange, 200, "application/json", new JSONObject()
                .put("id", id)
                .put("name", "Player " + id)
                .put("avatar", AdFactory.CDN + "/creative/user/" + id + ".png")
                .put("sex", new String[] {"男", "女", ""}[(int) (number % 3)])
                .toString());
    }

    /** The query's and the body's parameters: a JSON body's fields, or a form body's pairs. */
    private static JSONObject params(String query, String body) {
        JSONObject params = new JSONObject();
        form(params, query);
        String trimmed = body.trim();
        try {
            if (trimmed.startsWith("{")) {
                JSONObject json = new JSONObject(trimmed);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, String.valueOf(json.get(key)));
                }
            } else {
                form(params, trimmed);
            }
        } catch (JSONException e) {
            // A body that is neither JSON nor a form adds no parameters.
        }
        return params;
    }

    private static void form(JSONObject params, String pairs) {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (JSONException | IllegalArgumentException e) {
                // A pair that doesn't decode is left out.
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
