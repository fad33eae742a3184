// Stand-in for the OkGo 3 library (com.lzy.okgo), which no Maven registry serves.
// Written from the calls the app makes, with only those members; the real HTTP work
// is done by OkHttp 3.14.9.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder build() {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            u.addQueryParameter(e.getKey(), e.getValue());
        }
        return new okhttp3.Request.Builder().url(u.build()).get();
    }
}
