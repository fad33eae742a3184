// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), which was never published to a registry.
// Written from the app's calls, with only the members the app uses; teams and messages are kept by the
// stub server's IM endpoint (http://api.tripuser.example/im/stub/...).
package com.netease.nim.uikit.impl;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.IOException;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The IM server's HTTP calls, answered on the main thread. */
public final class ImServer {
    private static final String URL = "http://api.tripuser.example/im/stub/";
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImServer() {
    }

    /** GET (body null) or POST JSON to path; done gets the reply envelope, or null when the server is out of reach. */
    public static void call(String path, Map<String, ?> body, Consumer<JsonObject> done) {
        Request.Builder b = new Request.Builder().url(URL + path);
        LoginInfo me = NimUIKit.getLoginInfo();
        if (me != null) {
            b.header("accid", me.getAccount()).header("imtoken", me.getToken());
        }
        if (body != null) {
            b.post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body)));
        }
        HTTP.newCall(b.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> done.accept(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonObject o = new Gson().fromJson(response.body().string(), JsonObject.class);
                MAIN.post(() -> done.accept(o));
            }
        });
    }

    public static boolean ok(JsonObject reply) {
        return reply != null && reply.get("errorCode").getAsInt() == 0;
    }
}
