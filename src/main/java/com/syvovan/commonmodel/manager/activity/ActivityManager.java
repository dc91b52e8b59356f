/*
 * Tracks activities through the application lifecycle callbacks, holding each one from its
 * creation until its destruction. Only those two callbacks do anything.
 */
package com.syvovan.commonmodel.manager.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * activity 管理: keeps the app's live activities, the newest last.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every instance of these callbacks adds to and removes from the same list, which
     * stays in creation order.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
}
