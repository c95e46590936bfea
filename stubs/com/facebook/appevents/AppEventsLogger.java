package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the app-events logger of the ad-attribution service, which needs a server and app
 * keys that are not here: each event is written to the log under the tag "AppEvents".
 */
public class AppEventsLogger {

    private static final String TAG = "AppEvents";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Logs an event. */
    public void logEvent(String event) {
        Log.i(TAG, "event " + event);
    }

    /** Logs an event with its parameters. */
    public void logEvent(String event, Bundle params) {
        Log.i(TAG, "event " + event + " " + params);
    }
}
