package com.ixleria.tripuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.stub.Handler;
import com.ixleria.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

/**
 * What a user does and sees: runs the main looper until the app's answers arrive, reads the texts on screen.
 */
public final class Ui {

    private Ui() {
    }

    /** Lets the main thread run (network callbacks are posted to it) until the condition holds, or fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the steps with the stub's route answered by the handler made from the real one, then puts the real one back. */
    public static void withRoute(String method, String path, UnaryOperator<Handler> replace, Runnable steps) {
        Handler real = StubServer.get().handler(method, path);
        StubServer.get().route(method, path, replace.apply(real));
        try {
            steps.run();
        } finally {
            StubServer.get().route(method, path, real);
        }
    }

    /** The texts of every shown TextView under the view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
