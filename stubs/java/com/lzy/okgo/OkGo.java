// Stand-in for the OkGo 3 library (com.lzy.okgo), which no Maven registry serves.
// Written from the calls the app makes, with only those members; the real HTTP work
// is done by OkHttp 3.14.9.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public final class OkGo {
    private static volatile OkHttpClient client;

    private OkGo() {
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** The one shared client, built on first use with OkHttp's defaults (JVM proxy and trust settings). */
    public static OkHttpClient client() {
        OkHttpClient c = client;
        if (c == null) {
            synchronized (OkGo.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
                c = client;
            }
        }
        return c;
    }
}
