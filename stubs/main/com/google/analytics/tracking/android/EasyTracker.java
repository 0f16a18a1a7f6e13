/*
 * setContext keeps only the package name, which then starts each log line that Tracker writes.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Analytics v2's EasyTracker. There is no analytics server here: each hit is
 * written to the Android log under the tag "Tracker".
 */
public final class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();
    private static final Tracker TRACKER = new Tracker();

    private EasyTracker() {
    }

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public static Tracker getTracker() {
        return TRACKER;
    }

    public void setContext(Context context) {
        TRACKER.appName = context.getPackageName();
    }

    public void activityStart(Activity activity) {
        Log.i(Tracker.TAG, "activityStart " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        Log.i(Tracker.TAG, "activityStop " + activity.getClass().getSimpleName());
    }
}
