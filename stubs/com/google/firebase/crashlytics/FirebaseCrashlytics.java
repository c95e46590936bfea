package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for the crash-report service, which is not here: each call is written to the log under
 * the tag "FirebaseCrashlytics".
 */
public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, "log " + message);
    }

    public void recordException(Throwable throwable) {
        // Only the throwable's toString reaches the log, so no stack trace is kept, whereas
        // Crashlytics stores the exception as a non-fatal report.
        Log.i(TAG, "exception " + throwable);
    }

    public void setUserId(String id) {
        Log.i(TAG, "userId " + id);
    }
}
