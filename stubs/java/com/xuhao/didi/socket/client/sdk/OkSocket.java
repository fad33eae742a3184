// Stand-in for the unserved OkSocket library (com.tonystark.android:socket), written from the calls of the
// project's OkSocketService: opens a connection. The stand-in is a plain TCP client that,
// as the app's HTTP stack does, follows the JVM's proxy setting (https.proxyHost/Port): through an HTTP proxy it
// asks for a CONNECT tunnel to the host the app names. Frames are read on a background thread by the reader
// protocol of the options; the receivers hear everything on the main thread.
package com.xuhao.didi.socket.client.sdk;

import android.os.Handler;
import android.os.Looper;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;
import com.xuhao.didi.socket.client.sdk.client.connection.PulseManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OkSocket {

    /**
     * Each call builds a new Connection, even for an address already opened, so a second open with
     * the same ConnectionInfo gets a separate socket, receivers and heartbeat. The OkSocket
     * library instead returns the manager it already holds for that ConnectionInfo.
     */
    public static IConnectionManager open(ConnectionInfo info) {
        return new Connection(info);
    }

    private interface Event {
        void tell(SocketActionAdapter receiver);
    }

    private static final class Connection implements IConnectionManager {
        private final ConnectionInfo info;
        private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());
        private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "oksocket-write");
            t.setDaemon(true);
            return t;
        });
        private final PulseManager pulse;
        private OkSocketOptions options = OkSocketOptions.getDefault();
        private volatile Socket socket;
        private boolean connecting;

        Connection(ConnectionInfo info) {
            this.info = info;
            pulse = new PulseManager(this);
        }

        @Override
        public IConnectionManager option(OkSocketOptions options) {
            this.options = options;
            return this;
        }

        @Override
        public OkSocketOptions getOption() {
            return options;
        }

        @Override
        public IConnectionManager registerReceiver(SocketActionAdapter receiver) {
            receivers.add(receiver);
            return this;
        }

        private void tell(Event event) {
            main.post(() -> {
                for (SocketActionAdapter r : receivers) {
                    event.tell(r);
                }
            });
        }

        @Override
        public synchronized void connect() {
            if (socket != null || connecting) {
                return;
            }
            connecting = true;
            Thread t = new Thread(this::run, "oksocket-read");
            t.setDaemon(true);
            t.start();
        }

        private void run() {
            Socket s;
            try {
                String host = info.getIp();
                Proxy proxy = ProxySelector.getDefault()
                        .select(URI.create("https://" + host + ":" + info.getPort())).get(0);
                boolean http = proxy.type() == Proxy.Type.HTTP;
                s = http ? new Socket(proxy) : new Socket();
                s.connect(http ? InetSocketAddress.createUnresolved(host, info.getPort())
                        : new InetSocketAddress(host, info.getPort()), 10000);
            } catch (IOException | RuntimeException e) {
                synchronized (this) {
                    connecting = false;
                }
                tell(r -> r.onSocketConnectionFailed(info, "action_connection_failed", e));
                return;
            }
            synchronized (this) {
                connecting = false;
                socket = s;
            }
            tell(r -> r.onSocketConnectionSuccess(info, "action_connection_success"));
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                IReaderProtocol protocol = options.getReaderProtocol();
                while (true) {
                    byte[] head = new byte[protocol.getHeaderLength()];
                    in.readFully(head);
                    byte[] body = new byte[Math.max(0, protocol.getBodyLength(head, ByteOrder.BIG_ENDIAN))];
                    in.readFully(body);
                    OriginalData data = new OriginalData(head, body);
                    tell(r -> r.onSocketReadResponse(info, "action_read_response", data));
                }
            } catch (IOException e) {
                if (closeIf(s)) {
                    tell(r -> r.onSocketDisconnection(info, "action_disconnection", e));
                }
            }
        }

        /** Forgets the socket if it is still the current one; true then. */
        private synchronized boolean closeIf(Socket s) {
            if (socket != s || s == null) {
                return false;
            }
            socket = null;
            pulse.dead();
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
            return true;
        }

        @Override
        public void disconnect() {
            if (closeIf(socket)) {
                tell(r -> r.onSocketDisconnection(info, "action_disconnection", null));
            }
        }

        @Override
        public boolean isConnect() {
            Socket s = socket;
            return s != null && s.isConnected() && !s.isClosed();
        }

        @Override
        public IConnectionManager send(ISendable data) {
            final Socket s = socket;
            if (s != null) {
                writer.execute(() -> {
                    try {
                        OutputStream out = s.getOutputStream();
                        out.write(data.parse());
                        out.flush();
                    } catch (IOException ignored) {
                        // the reader notices the broken connection
                    }
                });
            }
            return this;
        }

        @Override
        public PulseManager getPulseManager() {
            return pulse;
        }
    }
}
