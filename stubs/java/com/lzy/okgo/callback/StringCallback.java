// Stand-in for the OkGo 3 library (com.lzy.okgo), which no Maven registry serves.
// Written from the calls the app makes, with only those members; the real HTTP work
// is done by OkHttp 3.14.9.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class StringCallback implements Callback<String> {
    @Override
    public void onStart(Request<String, ? extends Request> request) {
    }

    @Override
    public abstract void onSuccess(Response<String> response);

    @Override
    public void onCacheSuccess(Response<String> response) {
    }

    @Override
    public void onError(Response<String> response) {
    }

    @Override
    public void onFinish() {
    }
}
