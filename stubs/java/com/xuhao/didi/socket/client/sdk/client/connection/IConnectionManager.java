// Stand-in for the unserved OkSocket library (com.tonystark.android:socket), written from the calls of the
// project's OkSocketService: one TCP connection to a server.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public interface IConnectionManager {
    IConnectionManager option(OkSocketOptions options);

    OkSocketOptions getOption();

    IConnectionManager registerReceiver(SocketActionAdapter receiver);

    /** Connects in the background; the receivers hear success or failure. A second call while open does nothing. */
    void connect();

    /** Closes the connection; the receivers hear of it. */
    void disconnect();

    boolean isConnect();

    /** Writes the bytes of data.parse() in the background; nothing while not connected. */
    IConnectionManager send(ISendable data);

    PulseManager getPulseManager();
}
