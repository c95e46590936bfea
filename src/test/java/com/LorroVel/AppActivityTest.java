/*
 * Checks that starting AppActivity joins it to AppHelper, and that activity starts and stops keep
 * the isForeground preference and AppHelper.isAppForeground in step.
 */
package com.LorroVel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    // The start joins AppHelper; starts and stops keep the foreground flag, and are logged.
    @Test
    public void startJoinsAppHelperAndTracksForeground() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        SharedPreferences preferences = AppHelper.instance.preferences;
        assertSame(activity, AppHelper.instance.activeActivity);
        assertTrue(preferences.getBoolean("isForeground", false));
        assertTrue(AppHelper.instance.isAppForeground());

        // A second activity starts, then the first stops: still in the foreground.
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        // The second activity started before the first one stops, so the app counts as in front
        // until the last activity stops.
        controller.pause().stop();
        assertTrue(preferences.getBoolean("isForeground", false));
        assertTrue(AppHelper.instance.isAppForeground());

        other.pause().stop();
        // The read defaults to true, so a false result proves the flag was written as false.
        assertFalse(preferences.getBoolean("isForeground", true));
        assertFalse(AppHelper.instance.isAppForeground());

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics")) {
            // Expects a Crashlytics log line naming the stop of the first activity.
            logged |= item.msg.startsWith("log onActivityStopped:" + activity);
        }
        assertTrue(logged);
    }
}
