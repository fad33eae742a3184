// Stand-in for the OkGo 3 library (com.lzy.okgo), which no Maven registry serves.
// Written from the calls the app makes, with only those members; the real HTTP work
// is done by OkHttp 3.14.9.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                params(e.getKey(), e.getValue());
            }
        }
        return (R) this;
    }

    /** The OkHttp request for this call, without headers and tag. */
    protected abstract okhttp3.Request.Builder build();

    /**
     * Runs the call on OkHttp's dispatcher; every callback is delivered on the main thread.
     * Only String callbacks exist in the app, so the body is handed on as the String it is.
     */
    @SuppressWarnings("unchecked")
    public void execute(final Callback<T> callback) {
        final Request<T, ? extends Request> self = this;
        onMain(() -> callback.onStart(self));
        final okhttp3.Request request;
        try {
            okhttp3.Request.Builder b = build();
            for (Map.Entry<String, String> e : headers.entrySet()) {
                b.header(e.getKey(), e.getValue());
            }
            if (tag != null) {
                b.tag(tag);
            }
            request = b.build();
        } catch (RuntimeException e) {
            System.err.println("OkGo: bad request " + url + ": " + e);
            onMain(() -> {
                callback.onError(new Response<>(null));
                callback.onFinish();
            });
            return;
        }
        OkGo.client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response r) {
                String text;
                try (ResponseBody body = r.body()) {
                    text = body == null ? null : body.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                final Response<T> resp = new Response<>((T) text);
                // A status of 400 or above goes to onError here, carrying the body text. OkGo 3
                // itself sends only 404 and 500 or above to onError, with a null body, so its
                // other 4xx replies reach onSuccess there.
                final boolean ok = r.code() < 400;
                if (!ok) {
                    System.err.println("OkGo: HTTP " + r.code() + " " + request.method() + " " + request.url());
                }
                onMain(() -> {
                    if (ok) {
                        callback.onSuccess(resp);
                    } else {
                        callback.onError(resp);
                    }
                    callback.onFinish();
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                System.err.println("OkGo: " + request.method() + " " + request.url() + " failed: " + e);
                final Response<T> resp = new Response<>(null);
                onMain(() -> {
                    callback.onError(resp);
                    callback.onFinish();
                });
            }
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
