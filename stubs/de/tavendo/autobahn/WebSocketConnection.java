/*
 * Stand-in for the autobahn WebSocket library's connection: the members RedPushService calls,
 * handing on to Java-WebSocket's client and posting its events to the main thread.
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketConnection {
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebSocketClient client;

    public void connect(String wsUri, final WebSocketHandler handler) throws Exception {
        client = new WebSocketClient(new URI(wsUri)) {
            public void onOpen(ServerHandshake handshake) {
                post(new Runnable() { public void run() { handler.onOpen(); } });
            }

            public void onMessage(final String message) {
                post(new Runnable() { public void run() { handler.onTextMessage(message); } });
            }

            public void onMessage(final ByteBuffer bytes) {
                final byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                post(new Runnable() { public void run() { handler.onBinaryMessage(data); } });
            }

            public void onWebsocketPing(WebSocket conn, Framedata f) {
                super.onWebsocketPing(conn, f);
                post(new Runnable() { public void run() { handler.onPingMessage(); } });
            }

            public void onWebsocketPong(WebSocket conn, Framedata f) {
                post(new Runnable() { public void run() { handler.onPongMessage(); } });
            }

            // Java-WebSocket's close code (such as 1006) is passed on as it is, not mapped to
            // autobahn's own CLOSE_* codes like CLOSE_CANNOT_CONNECT.
            public void onClose(final int code, final String reason, boolean remote) {
                post(new Runnable() { public void run() { handler.onClose(code, reason); } });
            }

            public void onError(Exception ex) {
            }
        };
        client.connect();
    }

    private void post(Runnable r) {
        main.post(r);
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    public void ping() {
        client.sendPing();
    }

    public void disconnect() {
        if (client != null)
            client.close();
    }
}
