/*
 * Runs a local HTTP proxy on a thread: it accepts client sockets, parses each request header, and
 * either answers a GET from a cache directory or bundled assets, or forwards the request to a
 * fixed backend (or a CDN URL for matching paths) over HttpURLConnection. Responses are always
 * sent back with chunked transfer encoding. Cacheable GET responses are copied to a temporary file
 * while they stream and renamed into the cache when the transfer finishes. The NameResolver maps a
 * request URI to a cache name, and the CacheController decides whether that name is fresh, missing
 * or outdated. Start the thread after construction, and call shutdown() to stop it.
 */
package com.dornetia.mojodroid.proxy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;

import com.dornetia.mojodroid.sg.Launcher;
import com.dornetia.mojodroid.sg.pure.R;
import com.dornetia.mojodroid.util.CommonFunction;
import com.dornetia.mojodroid.util.PLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public class SimpleProxy extends Thread {

    /**
     * Maps a file extension to the Content-Type sent when a cached file is served; an extension
     * missing here makes handle look for a ".mime" side file instead.
     */
    public static Map cacheFileExts;

    /**
     * Maps a MIME type to an extension and decides which backend responses are stored in the
     * cache. It is not the exact inverse of cacheFileExts: text/html has no entry here, so HTML is
     * served from the cache but never written to it by httpProxy.
     */
    public static Map cacheFileMimes ;

    public static byte[] LINE_BREAK;

    /**
     * Return codes of CacheController.check as handle reads them: CACHE_OK serves the stored copy,
     * NO_CACHE proxies without storing, and OUTDATED refetches, stores and then reports the
     * refresh through controller.updated.
     */
    public static final  int CACHE_OK = 0 ;

    public static final  int NO_CACHE = 1 ;

    public static final  int OUTDATED = 2 ;

    /**
     * Set by shutdown() or by a failed bind in the constructor; the accept loop in run() exits
     * once it sees this flag.
     */
    boolean shutdown = false;

    /**
     * One core thread, at most four, and a queue of one. With CallerRunsPolicy, once four handlers
     * are busy and one is waiting, the accepting thread runs the next handler itself, so no new
     * connections are accepted until it finishes.
     */
    ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 4, 60000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(1), new java.util.concurrent.ThreadPoolExecutor.CallerRunsPolicy());

    int bindPort;

    String backend;

    int backendPort;

    String cdnPattern;

    String cdnUrl;

    String cdnBackend;

    File cacheDir;

    NameResolver resolver;

    CacheController controller;

    AssetManager assets;

    ServerSocket server;


    /**
     * Per-thread 8192-byte buffer that handle uses for the request header, body relay and response
     * copy; the request header must fit in it.
     */
    static final ThreadLocal tlsBuffer;

    static 
    {
        cacheFileExts = new ConcurrentHashMap();
        cacheFileMimes = new ConcurrentHashMap();
        LINE_BREAK = "\r\n".getBytes();
        cacheFileExts.put("gif", "image/gif");
        cacheFileExts.put("png", "image/png");
        cacheFileExts.put("jpg", "image/jpeg");
        cacheFileExts.put("jpeg", "image/jpeg");
        cacheFileExts.put("js", "application/x-javascript");
        cacheFileExts.put("css", "text/css");
        cacheFileExts.put("html", "text/html");
        cacheFileExts.put("ttf", "application/octet-stream");
        cacheFileExts.put("OTF", "application/octet-stream");
        cacheFileMimes.put("image/gif", "gif");
        cacheFileMimes.put("image/png", "png");
        cacheFileMimes.put("image/jpeg", "jpg");
        cacheFileMimes.put("application/x-javascript", "js");
        cacheFileMimes.put("text/css", "css");
        cacheFileMimes.put("application/octet-stream", "ttf");
        tlsBuffer = new ThreadLocal() {

            protected byte[] initialValue() {
                return new byte[8192];
            }

        };
    }

    /**
     * Standalone start: listens on 8080 and forwards to port 80 of the host given in args[0], with
     * the default resolver and controller and no assets.
     */
    public static void main(String args[]) {
        String path = "/sdcard/Android/data/com.dornetia.mojodroid/cache";
        File dir = new File(path);
        dir.mkdirs();
        SimpleProxy proxy = new SimpleProxy(8080, args[0], 80, null, null, null, dir, null, null, null);
        proxy.start();
    }

    /**
     * A null resolver or controller is replaced by the defaults below. The listening socket is
     * opened here, so a port already in use is reported at construction, before start().
     */
    public SimpleProxy(int bindPort, String backend, int backendPort, String cdnPattern, String cdnUrl, String cdnBackend, File cacheDir, NameResolver resolver, CacheController controller, AssetManager assets) {
        this.bindPort = bindPort;
        this.backend = backend;
        this.backendPort = backendPort;
        this.cdnPattern = cdnPattern;
        this.cdnUrl = cdnUrl;
        this.cdnBackend = cdnBackend;
        this.cacheDir = cacheDir;
        this.resolver = resolver;
        this.controller = controller;
        this.assets = assets;
        if(this.resolver == null)
            this.resolver = new NameResolver() {

                public String resolve(String id) {
                    // Default cache name is the URI from "bundle.js" onward, for example
                    // "/static/v3/bundle.js?x" gives "bundle.js?x"; URIs without it are used
                    // unchanged.
                    int p = id.indexOf("bundle.js");
                    return p < 0 ? id : id.substring(p );
                }

            };
        if(this.controller == null)
            this.controller = new CacheController() {

                public int check(String requestUri, String cacheName) {
                    // getCacheFile returns a File even when nothing exists on disk, so this
                    // reports CACHE_OK for every name inside cacheDir. handle then falls back to
                    // the proxy, which fills the cache, when no stream can be opened.
                    return getCacheFile(requestUri) == null ? 1 : 0;
                }

                public void updated(String s) {
                }

            };
        try {
            server = new ServerSocket(bindPort);
            server.setReuseAddress(true);
        } catch (Throwable e) {
        // Marks the proxy as stopped so that run() returns at once, because server stays null; the
        // dialog then tells the user the port is taken.
        shutdown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(Launcher.instance);
        builder.setMessage(R.string.confliction_applicaton_message);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }

        }
        );
        builder.create().show();
        }
    }

    /**
     * Returns the File for a cache name only if its canonical path lies inside cacheDir; a name
     * such as "../x" resolves outside and gives null. A null result also means "do not store".
     */
    protected File getCacheFile(String name) {
        if (cacheDir == null)
            return null;
        File file = new File(cacheDir, name);
        try {
            String basePath = new File(cacheDir, ".").getCanonicalPath();
            // Without the trailing separator, a sibling directory whose name begins with the cache
            // directory's name would pass the prefix test.
            if (!basePath.endsWith(File.separator))
                basePath += File.separator;
            if (!file.getCanonicalPath().startsWith(basePath))
                return null;
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * Prefers the cache file on disk and falls back to a bundled asset of the same name; null
     * means neither exists.
     */
    protected InputStream getCacheStream(String name) {
        File file = getCacheFile(name);
        InputStream is = null;
        if (file != null && file.exists())
            try {
                is = new FileInputStream(file);
            } catch (IOException _ex) {
            }
        if (is == null && assets != null)
            try {
                is = assets.open(name);
            } catch (IOException e) {
              String s = e.getMessage();
              PLog.log(s);
            }
        return is;
    }

    /** Writes a chunk's size in hex, without leading zeros, and the CRLF that ends it. */
    private static void writeChunkHeader(OutputStream os, int size) throws IOException {
        // Leading zero digits are skipped until the first nonzero digit. The last digit (b == 0)
        // is always written, so size 0 gives "0". Example: 300 is 0x12C, so the bytes written are
        // "12C" and then CRLF.
        boolean noZero = true;
        int m = 0xf0000000;
        int b = 28;
        do {
            // m is negative, so the right shift sign-extends it; the mask with 0xf keeps only the
            // four bits at position b.
            int v = (size & m) >> b;
            v &= 0xf;
            if (v == 0 && noZero && b != 0) {
                b -= 4;
                m >>= 4;
            } else {
                noZero = false;
                // Writes upper-case hex: 10 to 15 become 'A' to 'F', and 0 to 9 become '0' to '9'.
                os.write(v >= 10 ? (65 + v) - 10 : 48 + v);
                b -= 4;
                m >>= 4;
            }
        } while (b >= 0);
        os.write(LINE_BREAK);
    }

    protected void handle(Socket socket, byte tlsBuffer[]) throws IOException {
        InputStream is = socket.getInputStream();
        OutputStream os = socket.getOutputStream();
        HTTPHeaderParser.Result result = null;
        int bytes = 0;
        int count;
        // Read until the request header has been parsed completely
        do {
            // Each read appends to the buffer, and the whole prefix is parsed again. The loop ends
            // on end of stream, a null parse result, or a complete header; body bytes read past
            // the header stay in the buffer for httpProxy.
            count = is.read(tlsBuffer, bytes, tlsBuffer.length - bytes);
            if (count > 0) {
                bytes += count;
                result = HTTPHeaderParser.parse(tlsBuffer, bytes);
            }
        } while (count > 0 && result != null && !result.complete);
        if (bytes > 0) {
            if (result.method == HTTPHeaderParser.RequestMethod.POST) {
                httpProxy(result, tlsBuffer, bytes, is, os, null);
                return;
            }
            if (result.method == HTTPHeaderParser.RequestMethod.GET) {
                // The cache name comes from the resolver. The controller sees both the raw URI and
                // that name, and its answer can be overridden just below.
                String cacheName = resolver.resolve(result.request_uri);
                File cacheFile = getCacheFile(cacheName);
                int cache = controller.check(result.request_uri, cacheName);
                // User scripts and auth requests always go to the backend
                if(result.request_uri.contains("userJs") || result.request_uri.contains("auth")) {
                    cache = 1;
                }
                if (cache == NO_CACHE) {
                    httpProxy(result, tlsBuffer, bytes, is, os, null);
                } else {
                    String contentType = null;
                    InputStream cis;
                    // An OUTDATED entry, or a missing stream, goes to httpProxy with cacheFile so
                    // that the fresh response replaces the stored one.
                    if (cache != OUTDATED && (cis = getCacheStream(cacheName)) != null) {
                        // Example: cacheName "img/logo.png" gives basename "/logo.png" and ext
                        // "png", so Content-Type becomes image/png without reading a ".mime" file.
                        int slash = cacheName.lastIndexOf("/");
                        String basename;
                        if (slash > 0)
                            basename = cacheName.substring(slash);
                        else
                            basename = cacheName;
                        int dot = basename.lastIndexOf('.');
                        String ext;
                        if (dot > 0)
                            ext = basename.substring(dot + 1);
                        else
                            ext = null;
                        if (ext != null)
                            contentType = (String) cacheFileExts.get(ext);
                        // Extensions unknown to cacheFileExts rely on the ".mime" side file that
                        // httpProxy writes next to the cached file; only its first 64 bytes are
                        // read.
                        if (contentType == null && cacheFile != null) {
                            File f = new File(cacheFile.getParent(), cacheFile.getName() + ".mime");
                            try {
                                FileInputStream fis = new FileInputStream(f);
                                byte b[] = new byte[64];
                                int n = fis.read(b);
                                if (n > 0)
                                    contentType = new String(b, 0, n);
                                fis.close();
                            } catch (IOException e1) {
                              PLog.err("MIME information not available for : " + cacheName);
                            }
                        }
                        StringBuilder header = new StringBuilder();
                        header.append("HTTP/1.1 200 OK\r\n");
                        if (contentType != null)
                            header.append("Content-Type: ").append(contentType).append("\r\n");
                        // The content is sent with chunked encoding and Connection: close, and no
                        // Content-Length is given.
                        byte arr[] = header.append("Connection: close\r\n").append("Cache-Control: no-store, no-cache, max-age=0\r\n").append("Transfer-Encoding: chunked\r\n").append("\r\n").toString().getBytes();
                        int chunkLength;
                        // Send the cached content as chunks: hex size, CRLF, data, CRLF
                        try {
                            // arr holds the status header on the first pass and afterwards the
                            // CRLF that ends the previous chunk. It is written before each read,
                            // so the last chunk is closed even when the next read ends the loop.
                            while (true) {
                                os.write(arr);
                                if ((chunkLength = cis.read(tlsBuffer)) <= 0)
                                    break;
                                writeChunkHeader(os, chunkLength);
                                os.write(tlsBuffer, 0, chunkLength);
                                arr = LINE_BREAK;
                            }
                            // Byte 48 is '0'; "0" CRLF CRLF is the terminating zero-length chunk.
                            os.write(48);
                            os.write(LINE_BREAK);
                            os.write(LINE_BREAK);
                        } finally {
                            cis.close();
                        }
                    } else if (httpProxy(result, tlsBuffer, bytes, is, os, cacheFile) == 200 && cache == OUTDATED)
                        controller.updated(result.request_uri);
                }
                os.close();
                is.close();
                return;
            }
            if (result.method == HTTPHeaderParser.RequestMethod.HEAD) {
                httpProxy(result, tlsBuffer, bytes, is, os, null);
                return;
            }
            PLog.err("Unknown HTTP request: " + result.toString());
        } else
            PLog.err("socket closed (request)");
    }

    protected int httpProxy(HTTPHeaderParser.Result result, byte tlsBuffer[], int bytes, InputStream is, OutputStream os, File cacheFile) throws IOException {
        // Only GET, POST and HEAD are relayed; any other method is logged and gives -1.
        if (result.method == HTTPHeaderParser.RequestMethod.GET || result.method == HTTPHeaderParser.RequestMethod.POST || result.method == HTTPHeaderParser.RequestMethod.HEAD) {
            URL url = null;
            try {
                // Requests starting with cdnPattern have that prefix replaced by cdnUrl.
                // Everything else goes over plain http to backend:backendPort with the request
                // path unchanged.
                if (cdnPattern != null && cdnUrl != null && result.request.startsWith(cdnPattern))
                    url = new URL(cdnUrl + result.request.substring(cdnPattern.length()));
                else
                    url = new URL("http", backend, backendPort, result.request);
            } catch (MalformedURLException e) {
              PLog.err(e.getMessage());
                return -1;
            }
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestProperty("Channel", Launcher.channel);
            
            // Paths containing "/ajax/" carry a URL-encoded "signature" header computed by
            // CommonFunction.sign over the full target URL, when it yields a value.
            if(result.request.contains("/ajax/")) {
                String sign_param = CommonFunction.sign(url.toString());
                if(sign_param != null)
                    c.setRequestProperty("signature", URLEncoder.encode(sign_param));
            }
            // Redirects are passed back to the client, where the Location rewrite below can point
            // them at this proxy, instead of being followed here.
            c.setInstanceFollowRedirects(false);
            //getOutputStream() does not work by default, because the method is GET. 
            c.setDoOutput(result.method == HTTPHeaderParser.RequestMethod.POST);
            c.setRequestMethod(result.method.name());
            Set entries = result.headers.entrySet();
            for (Iterator i = entries.iterator(); i.hasNext();) {
                java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
                String key = (String) entry.getKey();
                String values = (String) entry.getValue();
                // Client headers are copied, except that Connection is forced to "close" and Host
                // is set to the backend or cdnBackend to match the chosen URL.
                if (key.equalsIgnoreCase("Connection"))
                    values = "close";
                else
                if (key.equalsIgnoreCase("Host"))
                    if (cdnPattern != null && cdnUrl != null && result.request.startsWith(cdnPattern))
                        values = cdnBackend;
                    else
                        values = backend;
                c.addRequestProperty(key, values);
            }

            if (result.method == HTTPHeaderParser.RequestMethod.POST) {
                OutputStream poststream = c.getOutputStream();
                // Body bytes read together with the header in handle are forwarded first, starting
                // at bytes_processed.
                if (bytes > result.bytes_processed)
                    poststream.write(tlsBuffer, result.bytes_processed, bytes - result.bytes_processed);
                String val = (String) result.headers.get("Content-Length");
                int len = -1;
                if (val != null)
                    try {
                        len = Integer.parseInt(val);
                    } catch (NumberFormatException _ex) {
                        len = -1;
                    }
                if (len == -1) {
                    int n;
                    while ((n = is.read(tlsBuffer)) > 0)
                        poststream.write(tlsBuffer, 0, n);
                } else {
                    // len counts the body bytes still owed. Example: Content-Length 1000 with 500
                    // body bytes already buffered leaves 500; one read of 500 brings it to 0 and
                    // ends the loop. A missing or unparsable length relays until end of stream.
                    int remaining = bytes - result.bytes_processed;
                    do {
                        if ((len -= remaining) <= 0)
                            break;
                        int n = is.read(tlsBuffer);
                        if (n > 0) {
                            poststream.write(tlsBuffer, 0, n);
                            remaining = n;
                            continue;
                        }
                      break;
                    } while (true);
                }
                poststream.close();
            }
            int responseCode = -1;
            try {
                responseCode = c.getResponseCode();
                
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(c.getResponseCode());
            }
            
            // A negative code, from a failed connection, returns before any bytes are written to
            // the client.
            if (responseCode < 0)
                return responseCode;
            InputStream respstream = null;
            try {
                // getInputStream throws for error statuses; the error stream then supplies the
                // body, and it may be null, in which case only the header is sent.
                respstream = c.getInputStream();
                String contentEncoding = c.getContentEncoding();
                // Gzip bodies are decompressed here, which is why Content-Encoding and
                // Content-Length are dropped from the forwarded headers below.
                if ("gzip".equals(contentEncoding))
                    respstream = new GZIPInputStream(respstream);
            } catch (IOException _ex) {
                respstream = c.getErrorStream();
            }
            StringBuilder header = new StringBuilder();
            header.append(("HTTP/1.1 " + responseCode + " OK\r\n"));
            int i;
            boolean nocache;
            String cacheControl;
            String contentType;
            // HttpURLConnection reports the status line as a header with a null key at index 0, so
            // it is skipped; a null key anywhere later ends the loop.
            if (c.getHeaderFieldKey(0) == null)
                i = 1;
            else
                i = 0;
            nocache = false;
            contentType = null;
            cacheControl = null;
            for (; c.getHeaderFieldKey(i) != null; i++) {
                String key = c.getHeaderFieldKey(i);
                String value = c.getHeaderField(i);
                if ("Content-Encoding".equalsIgnoreCase(key) || "Content-Length".equalsIgnoreCase(key))
                    continue;
                // Cache-Control is held back and emitted after the loop, where storing in the
                // cache can replace it.
                if ("Cache-Control".equalsIgnoreCase(key)) {
                    cacheControl = value;
                    continue;
                }
                if ("Transfer-Encoding".equalsIgnoreCase(key) || "Accept-Ranges".equalsIgnoreCase(key) || "Server".equalsIgnoreCase(key))
                    continue;
                if ("Content-Type".equalsIgnoreCase(key))
                {
                    // A response is stored only for a GET with status 200, a valid cacheFile, and
                    // a MIME type, with parameters after ';' removed, that is listed in
                    // cacheFileMimes. The header itself is still forwarded below.
                    if (result.method == HTTPHeaderParser.RequestMethod.GET && responseCode == 200 && cacheFile != null && value != null) {
                        int colon = value.indexOf(';');
                        String mimeType;
                        if (colon > 0)
                            mimeType = value.substring(0, colon);
                        else
                            mimeType = value;
                        if (cacheFileMimes.get(mimeType) != null) {
                            nocache = true;
                            contentType = value;
                        }
                    }
                } else
                if ("Location".equalsIgnoreCase(key))
                    try {
                        URL url1 = new URL(value);
                        int port = url1.getPort();
                        if (port == -1)
                            port = backendPort;
                        // A redirect to the backend, where a missing port counts as backendPort,
                        // is rewritten to localhost:bindPort with the same path and query, so the
                        // client keeps going through the proxy. Other targets are logged and
                        // forwarded as they are.
                        if ("http".equals(url1.getProtocol()) && backend.equals(url1.getHost()) && backendPort == port)
                            value = "http://localhost:" + bindPort + url1.getFile();
                        else {
                            PLog.err("Redirection mismatch:");
                            PLog.err("   " + url1.getProtocol());
                            PLog.err("   " + url1.getHost());
                            PLog.err("   " + url1.getPort());
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                header.append(key).append(": ").append(value).append("\r\n");
            }

            header.append("Transfer-Encoding: chunked\r\n");
            // Stored responses always tell the client not to cache, so it keeps asking the proxy;
            // other responses keep the backend's Cache-Control when there was one.
            if (!nocache && cacheControl != null)
                header.append("Cache-Control: ").append(cacheControl).append("\r\n");
            else
                header.append("Cache-Control: no-store, no-cache, max-age=0\r\n");
            os.write(header.append("\r\n").toString().getBytes());
            if (respstream != null) {
                OutputStream cache = null;
                File tmpFile = null;
                if (nocache) {
                    // The response goes to a uniquely named sibling of the cache file first, so a
                    // reader never sees a partly written cache entry.
                    tmpFile = new File(cacheFile.getParent(), cacheFile.getName() + "." + (System.currentTimeMillis() - 1335461650000L));
                    try {
                        cache = new FileOutputStream(tmpFile);
                    } catch (IOException e) {
                        // The first open fails when the cache subdirectory does not exist yet; it
                        // is created and the open is tried once more.
                        if (tmpFile.getParentFile().mkdirs()) {
                            try {
                                cache = new FileOutputStream(tmpFile);
                            } catch (IOException e1) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                try {
                    int n;
                    // Each read becomes one chunk for the client and is copied unchanged to the
                    // temporary file.
                    while ((n = respstream.read(tlsBuffer)) > 0) {
                        writeChunkHeader(os, n);
                        os.write(tlsBuffer, 0, n);
                        os.write(LINE_BREAK);
                        if (cache != null)
                            cache.write(tlsBuffer, 0, n);
                    }
                    os.write(48);
                    os.write(LINE_BREAK);
                    os.write(LINE_BREAK);
                } catch (Throwable e) {
                    if (cache != null)
                        cache.close();
                    if (tmpFile != null)
                        tmpFile.delete();
                    c.disconnect();
                    throw e;
                }
                if (cache != null)
                    cache.close();
                // Only a complete transfer reaches this point; the rename publishes the new cache
                // entry over any older one.
                if (tmpFile != null && cacheFile != null) {
                    tmpFile.renameTo(cacheFile);
                    if (contentType != null)
                        try {
                            String basename = cacheFile.getName();
                            int dot = basename.lastIndexOf('.');
                            String ext;
                            if (dot > 0)
                                ext = basename.substring(dot + 1);
                            else
                                ext = null;
                            // A ".mime" side file is written only when the cache name's extension
                            // cannot give the type through cacheFileExts; handle reads this file
                            // when it serves the entry.
                            if (ext == null || cacheFileExts.get(ext) == null) {
                                File f = new File(cacheFile.getParent(), cacheFile.getName() + ".mime");
                                FileOutputStream fos = new FileOutputStream(f);
                                fos.write(contentType.getBytes());
                                fos.close();
                            }
                        } catch (IOException _ex) {
                        }
                } else
                if (tmpFile != null)
                    tmpFile.delete();
                respstream.close();
            }
            c.disconnect();
            return responseCode;
        }
      PLog.err("Unsupported HTTP method: " + result.method);
        return -1;
    }

    public void run() {
        while (!shutdown) {
            try {
                // Each accepted socket is handled on the pool. The socket is closed after handle
                // returns or throws, so every connection serves one request.
                final Socket socket = server.accept();
                Runnable r = new Runnable() {

                    public void run() {
                        try {
                            // get() gives the calling thread its own buffer, including the accept
                            // thread when CallerRunsPolicy runs the task there.
                            handle(socket, (byte[]) tlsBuffer.get());
                            socket.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                socket.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                            PLog.log("Socket closed");
                        }
                    }

                };
                pool.execute(r);
            } catch (Exception e) {
              // Closing the server socket in shutdown() makes accept throw; that exception is
              // expected and is not printed.
              if(!shutdown)
              e.printStackTrace();
            }
        }
    }

    /**
     * Closing the server socket unblocks the pending accept so that run() can see the flag and
     * return.
     */
    public void shutdown() {
        shutdown = true;
        try {
            server.close();
        } catch (Exception _ex) {
        }
    }

}
