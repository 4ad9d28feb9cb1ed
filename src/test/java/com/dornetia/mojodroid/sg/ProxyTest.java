/*
 * Tests the local HTTP proxy that listens on port 8080 after login, along with the GlobalVariables
 * proxy, SimpleProxy and the request-header parser. Files under the app folder's cache directory
 * are served straight from disk. Misses are fetched from StandInServer and written back, and other
 * requests are relayed with their method and body. StandInServer.requestsTo counts upstream hits,
 * which is how the tests tell a cache hit from a fetch.
 */
package com.dornetia.mojodroid.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dornetia.mojodroid.proxy.HTTPHeaderParser;
import com.dornetia.mojodroid.proxy.SimpleProxy;
import com.dornetia.mojodroid.util.CommonFunction;
import com.dornetia.mojodroid.util.GlobalVariables;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class ProxyTest extends AppTest {

    private static HttpURLConnection get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8080" + path).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be checked as the
        // proxy sent them.
        c.setInstanceFollowRedirects(false);
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        return new String(StandInServer.readAll(c.getInputStream()), "UTF-8");
    }

    @Test
    public void proxyServesCacheFetchesMissesAndRelaysTheRest() throws Exception {
        login();
        File cache = new File(appFolder(), "cache");
        File cached = new File(cache, "mojo/img/a.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "cached-a".getBytes());

        HttpURLConnection a = get("/mojo/img/a.png");
        assertEquals(200, a.getResponseCode());
        // The cached file is served in chunks with a type taken from its extension, and no
        // upstream request is made.
        assertEquals("image/png", a.getContentType());
        assertEquals("chunked", a.getHeaderField("Transfer-Encoding"));
        assertEquals("cached-a", body(a));
        assertTrue(StandInServer.requestsTo("/mojo/img/a.png").isEmpty());

        // On a miss, the body comes from upstream. The cache file is written after the response,
        // hence the wait. The repeat request is served from disk, so upstream sees exactly one
        // hit.
        assertEquals("png:/mojo/img/b.png", body(get("/mojo/img/b.png")));
        waitUntil(() -> new File(cache, "mojo/img/b.png").exists());
        assertEquals("png:/mojo/img/b.png", new String(Files.readAllBytes(new File(cache, "mojo/img/b.png").toPath())));
        assertEquals("png:/mojo/img/b.png", body(get("/mojo/img/b.png")));
        assertEquals(1, StandInServer.requestsTo("/mojo/img/b.png").size());

        HttpURLConnection asset = get("/index.html");
        assertEquals("text/html", asset.getContentType());
        // The page comes from the app's bundled copy rather than the cache, served as text/html.
        assertTrue(body(asset).contains("MojoGapHandler.login(true)"));

        HttpURLConnection head = get("/mojo/mobile/head");
        head.setRequestMethod("HEAD");
        assertEquals(200, head.getResponseCode());
        // A HEAD request must reach upstream as HEAD, not as GET.
        assertEquals("HEAD", StandInServer.requestsTo("/mojo/mobile/head").get(0).method);

        HttpURLConnection post = get("/mojo/notify/online");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream os = post.getOutputStream();
        os.write("id=7&action=login".getBytes());
        os.close();
        assertEquals("ok", body(post));
        // A form POST is relayed with its body unchanged.
        assertEquals("id=7&action=login", StandInServer.requestsTo("/mojo/notify/online").get(0).body);

        HttpURLConnection redirect = get("/mojo/oauth?code=1");
        assertEquals(302, redirect.getResponseCode());
        // The redirect reaches the client unfollowed, with a Location that points back at the
        // proxy and keeps the query.
        assertEquals("http://localhost:8080/mojo/mobile/home?code=1", redirect.getHeaderField("Location"));

        HttpURLConnection missing = get("/missing/page");
        assertEquals(404, missing.getResponseCode());
        // Upstream's 404 and its error body pass through unchanged.
        assertEquals("not found", new String(StandInServer.readAll(missing.getErrorStream()), "UTF-8"));

        // A file under a userJs path exists in the cache, yet the request still returns upstream's
        // body, so that path is always fetched again.
        File userJs = new File(cache, "mojo/mobile/home/userJs/u.png");
        userJs.getParentFile().mkdirs();
        Files.write(userJs.toPath(), "stale".getBytes());
        assertEquals("png:/mojo/mobile/home/userJs/u.png", body(get("/mojo/mobile/home/userJs/u.png")));
    }

    @Test
    public void outdatedPageIsFetchedAgainAndMarkedUpdated() throws Exception {
        login();
        // Page versions must be loaded first; otherwise there is nothing to compare the stored
        // version with.
        waitUntil(() -> CommonFunction.hasGotPageVersions());
        File cached = new File(appFolder(), "cache/mojo/min/serve/g/homeCss/lm/1");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "old".getBytes());
        // The cached page is stored as version "0", while the served version is expected to be
        // "1".
        launcher.getSharedPreferences("page_version", 0).edit().putString("homeCss", "0").commit();
        int before = StandInServer.requestsTo("/mojo/min/serve/g/homeCss").size();

        // The outdated page is fetched again, which makes exactly one more upstream hit. The
        // stored version is then raised to "1", so needUpdate turns false.
        assertEquals("/* homeCss */", body(get("/mojo/min/serve/g/homeCss/lm/1")));
        assertEquals(before + 1, StandInServer.requestsTo("/mojo/min/serve/g/homeCss").size());
        waitUntil(() -> "1".equals(launcher.getSharedPreferences("page_version", 0).getString("homeCss", "")));
        assertFalse(CommonFunction.needUpdate(launcher, "homeCss"));
    }

    @Test
    public void headerParserWaitsForTheBlankLine() throws Exception {
        byte[] part = "GET /a/b.js?v=1 HTTP/1.1\r\nHost: x\r\n".getBytes();
        // There is no blank line after the headers yet, so the parse must report the request as
        // incomplete.
        assertFalse(HTTPHeaderParser.parse(part, part.length).complete);

        byte[] full = "POST /a/b?v=1 HTTP/1.1\r\nHost: x\r\nContent-Length: 3\r\n\r\nabc".getBytes();
        HTTPHeaderParser.Result r = HTTPHeaderParser.parse(full, full.length);
        assertTrue(r.complete);
        assertEquals(HTTPHeaderParser.RequestMethod.POST, r.method);
        assertEquals("/a/b?v=1", r.request);
        // request keeps the query string, while request_uri drops it.
        assertEquals("/a/b", r.request_uri);
        assertEquals("3", r.headers.get("Content-Length"));
        // bytes_processed points at the first body byte, just past the blank line.
        assertEquals("abc", new String(full, r.bytes_processed, 3));

        byte[] put = "PUT /a HTTP/1.1\r\n\r\n".getBytes();
        // PUT is not a supported method, so the method comes back null.
        assertNull(HTTPHeaderParser.parse(put, put.length).method);
    }

    @Test
    public void legacyProxyFillsAnEmptyCacheThenServesIt() throws Exception {
        start();
        File cache = new File(appFolder(), "cache");
        cache.mkdirs();
        GlobalVariables.startProxyServer(launcher, 800);
        int port = GlobalVariables.getProxyServerPort();
        // The proxy picks its own port; the test only requires one at or above 8666.
        assertTrue(port >= 8666);
        String first = fetch(port, "/mojo/img/legacy.png");
        assertTrue(first, first.startsWith("HTTP/1.1 200") && first.endsWith("png:/mojo/img/legacy.png"));
        GlobalVariables.stopProxyServer();
        // The file is checked after stopping the proxy, so the write has finished.
        assertEquals("png:/mojo/img/legacy.png", new String(Files.readAllBytes(new File(cache, "mojo/img/legacy.png").toPath())));

        GlobalVariables.startProxyServer(launcher, 800);
        String second = fetch(GlobalVariables.getProxyServerPort(), "/mojo/img/legacy.png");
        GlobalVariables.stopProxyServer();
        // The cache hit sends a Content-Length header. 24 is the length of
        // "png:/mojo/img/legacy.png", that is 4 for "png:" plus 20 for the path. Upstream still
        // has exactly one hit from the first fetch.
        assertTrue(second, second.contains("Content-Length: 24") && second.endsWith("png:/mojo/img/legacy.png"));
        assertEquals(1, StandInServer.requestsTo("/mojo/img/legacy.png").size());

        GlobalVariables.startProxyServer(launcher, 800);
        // A Host header with an explicit :80 must still be handled.
        String withPort = fetch(GlobalVariables.getProxyServerPort(), "/mojo/img/port.png", "www.gamehost.example:80");
        GlobalVariables.stopProxyServer();
        assertTrue(withPort, withPort.endsWith("png:/mojo/img/port.png"));
    }

    @Test
    public void proxyWithTheDefaultResolverServesAndABusyPortEndsIt() throws Exception {
        start();
        // This proxy is given only a cache folder; every other argument is null, which the test
        // name calls the default resolver.
        SimpleProxy plain = new SimpleProxy(8090, "www.gamehost.example", 80, null, null, null,
                new File(appFolder(), "plain"), null, null, null);
        plain.start();
        SimpleProxy busy = new SimpleProxy(8090, "www.gamehost.example", 80, null, null, null, null, null, null, null);
        busy.start();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8090/mojo/img/plain.png").openConnection();
            c.setReadTimeout(5000);
            assertEquals("png:/mojo/img/plain.png", body(c));
            // The second proxy cannot bind port 8090, which is taken, so its thread must end
            // within 2 seconds while the first keeps serving.
            busy.join(2000);
            assertFalse(busy.isAlive());
        } finally {
            // Both are shut down in finally so port 8090 is free for later tests even if an
            // assertion fails.
            plain.shutdown();
            busy.shutdown();
        }
    }

    private static String fetch(int port, String path) throws Exception {
        return fetch(port, path, "www.gamehost.example");
    }

    private static String fetch(int port, String path, String host) throws Exception {
        Socket s = new Socket("127.0.0.1", port);
        // The request line carries an absolute URI, as a client sends to a forward proxy.
        // Connection: close makes the server end the stream, which is what lets readAll return.
        s.getOutputStream().write(("GET http://" + host + path + " HTTP/1.1\r\n"
                + "Host: " + host + "\r\nConnection: close\r\n\r\n").getBytes());
        s.getOutputStream().flush();
        String answer = new String(StandInServer.readAll(s.getInputStream()), "UTF-8");
        s.close();
        return answer;
    }
}
