// Stand-in for the JPush Android SDK (cn.jpush.android.api), which no Maven registry here serves.
// Written from the app's calls, with only the members the app uses: a registration id per app install
// (kept in the app's preferences) and alias set/delete, sent to the push service at a placeholder host
// with a plain HTTP call (it reaches the stub server through the JVM proxy setting).
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JPushInterface {
    static final String ALIAS_URL = "http://api.tripuser.example/jpush/alias";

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
