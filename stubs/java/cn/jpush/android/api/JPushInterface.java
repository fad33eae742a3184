// Stand-in for the JPush Android SDK (cn.jpush.android.api), which no Maven registry here serves.
// Written from the app's calls, with only the members the app uses: a registration id per app install
// (kept in the app's preferences) and alias set/delete, sent to the push service at a placeholder host
// with a plain HTTP call (it reaches the stub server through the JVM proxy setting); after init, the custom
// messages the push service holds for this registration are fetched and broadcast to the app's receiver
// (ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE and EXTRA_EXTRA), as the SDK does.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JPushInterface {
    static final String ALIAS_URL = "http://api.tripuser.example/jpush/alias";
    static final String PULL_URL = "http://api.tripuser.example/jpush/pull?registrationId=";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static volatile Context appContext;

    /** Starts receiving: one background thread asks the push service for this registration's messages. */
    public static synchronized void init(Context context) {
        boolean started = appContext != null;
        appContext = context.getApplicationContext();
        if (started) {
            return;
        }
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Context ctx = appContext;
                    HttpURLConnection c = (HttpURLConnection) new URL(PULL_URL + getRegistrationID(ctx)).openConnection();
                    JSONArray messages;
                    try (InputStream in = c.getInputStream()) {
                        messages = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)).optJSONArray("result");
                    }
                    for (int i = 0; messages != null && i < messages.length(); i++) {
                        JSONObject m = messages.getJSONObject(i);
                        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).setPackage(ctx.getPackageName())
                                .putExtra(EXTRA_MESSAGE, m.optString("message")).putExtra(EXTRA_EXTRA, m.optString("extras"));
                        new Handler(Looper.getMainLooper()).post(() -> ctx.sendBroadcast(intent));
                    }
                    Thread.sleep(300);
                } catch (IOException | JSONException e) {
                    sleep(2000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "jpush-receive");
        t.setDaemon(true);
        t.start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
        String id = sp.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registrationId", id).commit();
        }
        return id;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        send(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        send(context, sequence, null);
    }

    private static void send(Context context, int sequence, String alias) {
        final JSONObject body = new JSONObject();
        try {
            body.put("registrationId", getRegistrationID(context));
            body.put("sequence", sequence);
            body.put("alias", alias == null ? "" : alias);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(ALIAS_URL).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                c.getInputStream().close();
                c.disconnect();
            } catch (IOException e) {
                System.err.println("JPush stand-in: alias " + body + " not sent: " + e);
            }
        }, "jpush-alias").start();
    }
}
