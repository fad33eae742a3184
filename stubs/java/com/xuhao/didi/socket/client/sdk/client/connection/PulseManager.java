// Stand-in for the unserved OkSocket library (com.tonystark.android:socket), written from the calls of the
// project's OkSocketService: the heartbeat: pulse() sends the pulse frame at once and
// then every pulse period of the connection's options, until the connection ends.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.util.Timer;
import java.util.TimerTask;

public class PulseManager {

    private final IConnectionManager connection;
    private IPulseSendable sendable;
    private Timer timer;

    public PulseManager(IConnectionManager connection) {
        this.connection = connection;
    }

    public PulseManager setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
        return this;
    }

    public synchronized void pulse() {
        dead();
        if (sendable == null) {
            return;
        }
        timer = new Timer("pulse", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                connection.send(sendable);
            }
        }, 0, connection.getOption().getPulseFrequency());
    }

    /** Stops the heartbeat. */
    public synchronized void dead() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
