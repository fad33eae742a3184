// Stand-in for the OkGo 3 library (com.lzy.okgo), which no Maven registry serves.
// Written from the calls the app makes, with only those members; the real HTTP work
// is done by OkHttp 3.14.9.
package com.lzy.okgo.model;

public final class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
