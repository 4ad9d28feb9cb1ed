/*
 * Stand-in for the autobahn WebSocket library's handler: the callbacks RedPushService overrides,
 * each doing nothing by default. WebSocketConnection calls them on the main thread.
 */
package de.tavendo.autobahn;

public class WebSocketHandler {
    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }

    public void onBinaryMessage(byte[] payload) {
    }

    public void onPingMessage() {
    }

    public void onPongMessage() {
    }
}
