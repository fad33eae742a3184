/*
 * Stand-in for the unserved OkSocket library (com.tonystark.android:socket), written from the app's calls:
 * the address of a socket server.
 */
package com.xuhao.didi.socket.client.sdk.client;

public class ConnectionInfo {

    private final String ip;
    private final int port;

    public ConnectionInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
