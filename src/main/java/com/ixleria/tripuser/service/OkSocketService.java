package com.ixleria.tripuser.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixleria.tripuser.bean.EventMessage.EventMessage;
import com.ixleria.tripuser.bean.PingMsgBean;
import com.ixleria.tripuser.constant.BroadcastConstant;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.utils.eventbus.EventBusUtils;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The live link to the dispatch server. Frames are text ending in "$_" both ways. The heartbeat (PingMsgBean)
 * carries the user's token, so the server knows whose link this is; it goes out on connecting and again whenever
 * the service is started (e.g. after a new login). Each frame the server sends, {"msgType":code,"data":{...}}, is
 * posted as EventMessage(code, "socket", data as a JSON string), as the screens expect, and broadcast locally
 * (BroadcastConstant.SOCKET_MESSAGE, extras msgType and data) for the team chat. A broken link is
 * reconnected after a pause.
 */
public class OkSocketService extends Service {

    public static final String HOST = "socket.tripuser.example";
    public static final int PORT = 9527;
    private static final long RETRY_MS = 3000;
    private static final long PULSE_MS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private IConnectionManager manager;
    private boolean stopped;

    @Override
    public void onCreate() {
        super.onCreate();
        manager = OkSocket.open(new ConnectionInfo(HOST, PORT));
        // No length header: the reader hands over one byte at a time and the frames are cut at "$_" here.
        manager.option(new OkSocketOptions.Builder(manager.getOption()).setPulseFrequency(PULSE_MS)
                .setReaderProtocol(new IReaderProtocol() {
                    @Override
                    public int getHeaderLength() {
                        return 1;
                    }

                    @Override
                    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                        return 0;
                    }
                }).build());
        manager.registerReceiver(new SocketActionAdapter() {
            @Override
            public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
                frame.reset();
                identify();
            }

            @Override
            public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
                retry();
            }

            @Override
            public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
                retry();
            }

            @Override
            public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
                read(data.getHeadBytes()[0]);
            }
        });
        manager.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (manager.isConnect()) {
            identify();
        } else {
            manager.connect();
        }
        return START_STICKY;
    }

    private void identify() {
        JsonObject me = new JsonObject();
        me.addProperty("token", (String) SPUtils.getParam(this, "token", ""));
        manager.getPulseManager().setPulseSendable(new PingMsgBean(me.toString())).pulse();
    }

    private void retry() {
        if (!stopped) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        manager.connect();
                    }
                }
            }, RETRY_MS);
        }
    }

    private void read(byte b) {
        frame.write(b);
        byte[] bytes = frame.toByteArray();
        int n = bytes.length;
        if (n < 2 || bytes[n - 2] != '$' || bytes[n - 1] != '_') {
            return;
        }
        frame.reset();
        String text = new String(bytes, 0, n - 2, StandardCharsets.UTF_8);
        try {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            JsonElement data = message.get("data");
            String payload = data == null || data.isJsonNull() ? ""
                    : data.isJsonPrimitive() ? data.getAsString() : data.toString();
            int msgType = message.get("msgType").getAsInt();
            EventBusUtils.post(new EventMessage<>(msgType, "socket", payload));
            // The team chat listens for the same message as a local broadcast.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConstant.SOCKET_MESSAGE)
                    .putExtra("msgType", msgType).putExtra("data", payload));
        } catch (RuntimeException e) {
            Log.w("OkSocketService", "unreadable message: " + text, e);
        }
    }

    @Override
    public void onDestroy() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        manager.disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
