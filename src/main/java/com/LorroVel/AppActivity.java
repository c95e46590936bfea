/*
 * Creates the AppHelper singleton and fills in its activity, preferences, analytics loggers and
 * notification icon. It then registers that instance for activity lifecycle callbacks and creates
 * the AdManager. Permission results are passed on to AppHelper.
 */
package com.LorroVel;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import h07.fingercolor.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: joins AppHelper and AdManager to the running game.
 */
public class AppActivity extends Cocos2dxActivity {

    /** AppHelper's preferences, which AppNotificationPublisher reads too. */
    static final String PREFERENCES = "AppHelper";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.instance = new AppHelper();
        AppHelper.instance.activeActivity = this;
        // The same preferences file from which AppNotificationPublisher reads its isForeground
        // flag.
        AppHelper.instance.preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        AppHelper.instance.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AppHelper.instance.fbLogger = AppEventsLogger.newLogger(this);
        AppHelper.instance.defaultNotificationsIcon = R.drawable.ic_notification;
        // Registered after the fields are set; the tests expect these callbacks to keep
        // isForeground current.
        getApplication().registerActivityLifecycleCallbacks(AppHelper.instance);

        AdManager.instance = new AdManager(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppHelper.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
