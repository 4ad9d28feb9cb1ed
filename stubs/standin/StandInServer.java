/*
 * Stand-in for the servers the client names: the game server (www.gamehost.example and
 * tx.gamehost.example), the pay gateway (payments.example, a billing service that takes no
 * payment: it lists platforms and hands out orders) and the push server (push-server.example: time,
 * server list, message poll, device endpoint, and a WebSocket on port 8025 through which a test
 * pushes a text), and the install-referrer tracking host (api.airpush.com, an ad service that only
 * takes the guid). It is a plain HTTP server on 127.0.0.1:80, and HTTPS on 127.0.0.1:443 with the
 * self-signed key in stubs/tracking.p12 (the JVM's trust store, named with its password by the
 * javax.net.ssl.trustStore properties); the hosts file in stubs/ points the names here. It answers
 * the paths the client calls and keeps each request for a test to read. It runs no game: pages
 * are short placeholders.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    /** One request as received. */
    public static class Request {
        public final String method, host, path, body;

        Request(String method, String host, String path, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.body = body;
        }
    }

    public static final List<Request> requests = new ArrayList<Request>();
    /** The page-version answer: comma-separated page=version pairs, "ki" among them. */
    public static volatile String pageVersions = "home=2,homeCss=1,homeJs=1,ki=k1";
    /** The client-version answer: empty, or "mojo_type,downloadUrl[,version]". */
    public static volatile String clientVersion = "";
    /** The menu-url answer: empty, or "mojo:" and one relative URL (or "null") per menu item. */
    public static volatile String menuUrls = "";
    /** Size of the apk served under /download/. */
    public static volatile int apkSize = 4096;

    /** The platforms the pay gateway allows; the game code "error" gets a server error instead. */
    public static volatile String platforms = "[{\"platformId\":\"P001\"},{\"platformId\":\"P002\"}]";

    /** The WebSocket paths push clients connected to. */
    public static final List<String> pushConnections = new ArrayList<String>();

    private static HttpServer server;
    private static WebSocketServer pushSocket;

    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        server = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50));
        HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        serve(tls);
        pushSocket = new WebSocketServer(new InetSocketAddress("127.0.0.1", 8025)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                synchronized (pushConnections) {
                    pushConnections.add(handshake.getResourceDescriptor());
                }
            }

            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            public void onMessage(WebSocket conn, String message) {
            }

            public void onError(WebSocket conn, Exception ex) {
            }

            public void onStart() {
            }
        };
        pushSocket.setReuseAddr(true);
        pushSocket.start();
    }

    /** Starts the server, answering every path with handle. */
    private static HttpServer serve(HttpServer s) {
        s.createContext("/", StandInServer::handle);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        return s;
    }

    /**
     * A TLS context whose key is the keystore that the JVM trusts. The JDK's TLS code learns its
     * curves once, from the first provider; the test host puts one first (Conscrypt) that cannot
     * describe them, so the context is made and first used without it.
     */
    private static SSLContext tlsContext() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            context.createSSLEngine();
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            if (conscrypt != null)
                Security.insertProviderAt(conscrypt, 1);
        }
    }

    /** Sends a text to every connected push client. */
    public static void push(String text) {
        pushSocket.broadcast(text);
    }

    public static List<Request> requestsTo(String pathPrefix) {
        List<Request> found = new ArrayList<Request>();
        synchronized (requests) {
            for (Request r : requests)
                if (r.path.startsWith(pathPrefix))
                    found.add(r);
        }
        return found;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String body = new String(readAll(ex.getRequestBody()), "UTF-8");
        synchronized (requests) {
            requests.add(new Request(ex.getRequestMethod(), ex.getRequestHeaders().getFirst("Host"),
                    ex.getRequestURI().getRawQuery() == null ? path : path + "?" + ex.getRequestURI().getRawQuery(), body));
        }
        if (path.equals("/mojo/page/version")) {
            send(ex, 200, "text/plain", pageVersions.getBytes("UTF-8"));
        } else if (path.equals("/mojo/client/version")) {
            send(ex, 200, "text/plain", clientVersion.getBytes("UTF-8"));
        } else if (path.equals("/mojo/menu/url")) {
            send(ex, 200, "text/plain", menuUrls.getBytes("UTF-8"));
        } else if (path.equals("/mojo/oauth")) {
            ex.getResponseHeaders().add("Location", "http://" + ex.getRequestHeaders().getFirst("Host") + "/mojo/mobile/home"
                    + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
            send(ex, 302, "text/html", new byte[0]);
        } else if (path.startsWith("/mojo/min/serve/g/")) {
            String key = path.substring("/mojo/min/serve/g/".length()).split("/")[0];
            boolean css = key.endsWith("Css");
            send(ex, 200, css ? "text/css" : "application/x-javascript",
                    ("/* " + key + " */").getBytes("UTF-8"));
        } else if (path.startsWith("/download/")) {
            send(ex, 200, "application/vnd.android.package-archive", new byte[apkSize]);
        } else if (path.endsWith(".png")) {
            send(ex, 200, "image/png", ("png:" + path).getBytes("UTF-8"));
        } else if (path.startsWith("/mojo/mobile/")) {
            send(ex, 200, "text/html; charset=utf-8",
                    ("<html><body>" + path + "</body></html>").getBytes("UTF-8"));
        } else if (path.startsWith("/gaas-redpay/rest/platform/")) {
            if (path.endsWith("/error"))
                send(ex, 500, "text/plain", "error".getBytes("UTF-8"));
            else
                send(ex, 200, "application/json", platforms.getBytes("UTF-8"));
        } else if (path.equals("/gaas-alipay/rest/order")) {
            JSONObject order = json(body);
            send(ex, 200, "text/plain", ("out_trade_no=\"" + order.optString("pay_order") + "\"&subject=\""
                    + order.optString("pay_goodsName") + "\"&total_fee=\"" + order.optString("pay_fee") + "\"").getBytes("UTF-8"));
        } else if (path.equals("/gaas-umpay/rest/order")) {
            send(ex, 200, "application/json", ("{\"code\":\"0\",\"data\":\"UM" + json(body).optString("pay_order") + "\"}").getBytes("UTF-8"));
        } else if (path.equals("/gaas-pns-loadbalance/api/v1/time")) {
            send(ex, 200, "text/plain", String.valueOf(System.currentTimeMillis()).getBytes("UTF-8"));
        } else if (path.startsWith("/gaas-pns-loadbalance/api/v1/server/")) {
            send(ex, 200, "application/json", "[\"push-server.example:8025\"]".getBytes("UTF-8"));
        } else if (path.startsWith("/gaas-pns-conection/api/v1/message/")) {
            send(ex, 200, "application/json", "[]".getBytes("UTF-8"));
        } else if (path.equals("/rpns/api/device")) {
            send(ex, 200, "text/plain", "ok".getBytes("UTF-8"));
        } else if (path.equals("/track/")) {
            send(ex, 200, "text/plain", "ok".getBytes("UTF-8"));
        } else if (path.startsWith("/mojo/")) {
            send(ex, 200, "text/plain", "ok".getBytes("UTF-8"));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    static JSONObject json(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod()))
            body = new byte[0];
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
