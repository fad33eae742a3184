/*
 * Initialises JPush once when the process starts and publishes the single Application through a
 * static field. Lifecycle callbacks then keep a list of live activities ordered by recency, so
 * getCurrentActivity can return the newest one. Creating an activity appends it, resuming moves it
 * to the end, and destroying removes it. Callers must handle a null result when no activity
 * exists, either before the first one is created or after all are destroyed.
 */
package com.ixleria.tripuser;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: starts push receiving and keeps the activities that are alive, so that pushes can show a
 * dialog on the one in front.
 */
public class Myapplication extends Application {

    /**
     * Assigned in onCreate, so it is null until the Application's onCreate has run.
     */
    private static Myapplication instance;

    private final List<Activity> activities = new ArrayList<>();

    public static Myapplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        JPushInterface.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The resumed activity is the current one.
                activities.remove(activity);
                // Removing first keeps each activity in the list only once. For example, with [A,
                // B], resuming A gives [B, A], so A becomes the current activity.
                activities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public Activity getCurrentActivity() {
        // The last element is the most recently resumed or created live activity. Paused and
        // stopped activities stay in the list, so the result can be one that is no longer in the
        // foreground.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
