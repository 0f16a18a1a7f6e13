/*
 * appName prints as "null" until EasyTracker.setContext runs.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

/** Stand-in for Google Analytics v2's Tracker: each hit goes to the Android log, tag "Tracker". */
public final class Tracker {
    static final String TAG = "Tracker";
    String appName;

    Tracker() {
    }

    public void sendEvent(String category, String action, String label, Long value) {
        Log.i(TAG, appName + " event " + category + " / " + action + " / " + label + " / " + value);
    }

    public void sendException(String description, Throwable throwable, boolean fatal) {
        Log.i(TAG, appName + " exception " + description + " / " + throwable + " / fatal " + fatal);
    }
}
