package com.ixleria.tripuser.ui.activity.trip;

import android.content.Context;

import com.ixleria.stub.StubServer;
import com.ixleria.tripuser.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The trip area's test set-up: a signed-in passenger and the records the call-a-car area would have written. */
public final class TripSteps {

    private TripSteps() {
    }

    /** A new user on the stub server, signed in on the device (token and user id stored as login stores them). */
    public static Map<String, Object> signIn(String mobile) throws Exception {
        StubServer server = StubServer.start();
        Map<String, Object> user = server.store().newUser();
        user.put("mobile", mobile);
        user.put("nickName", "乘客" + mobile.substring(7));
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.setParam(context, "token", server.store().issueToken((Integer) user.get("id")));
        SPUtils.setParam(context, "userid", user.get("id"));
        return user;
    }
}
