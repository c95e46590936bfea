package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not here: each call is written to the log under
 * the tag "FirebaseAnalytics".
 */
public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    public static FirebaseAnalytics getInstance(Context context) {
        // Returns a new object on every call, where Firebase hands back one shared instance.
        return new FirebaseAnalytics();
    }

    /** Logs an event with its parameters. */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " " + params);
    }

    /** Sets the user id. */
    public void setUserId(String id) {
        Log.i(TAG, "userId " + id);
    }
}
