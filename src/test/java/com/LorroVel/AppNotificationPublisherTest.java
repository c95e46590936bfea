/*
 * Exercises AppHelper.scheduleNotification and clearNotifications against Robolectric's shadow
 * AlarmManager and NotificationManager. start() builds a fresh AppActivity before each test, at()
 * makes a trigger time for tomorrow, and fire() stands in for the alarm going off by sending the
 * matching PendingIntent and reading back what was posted. A notification is only expected after
 * controller.pause().stop() puts the app in the background; firing while the activity is still
 * resumed posts nothing.
 */
package com.LorroVel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AppNotificationPublisherTest {

    /**
     * Kept so a test can move the activity to the background with pause().stop() before firing.
     */
    private ActivityController<AppActivity> controller;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so every test begins with
        // the app in the foreground.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Always tomorrow, so the time is in the future; at(10, 15) gives tomorrow 10:15:00.000 local
     * time. Zeroing seconds and milliseconds makes two calls return equal values for assertEquals.
     */
    private static long at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The alarm goes off: its broadcast reaches the receiver. */
    private Notification fire(int id) throws Exception {
        // Matches on request code, so this relies on each alarm's PendingIntent carrying the
        // notification id as its request code; with no match nothing is sent and the lookup below
        // gives null.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == id) alarm.operation.send();
        }
        // send() only queues the broadcast; idling the main looper delivers it so the receiver
        // runs before the notification is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return notifications.getNotification(id);
    }

    // Scheduled through AppHelper, shown at its time while the app is in the background, cleared.
    @Test
    public void scheduledNotificationShowsAndClears() throws Exception {
        AppHelper.scheduleNotification(3, "Come back", "Paint!", at(10, 15), null, 22);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // RTC_WAKEUP means the trigger time is wall-clock time and the alarm wakes the device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(at(10, 15), alarm.triggerAtTime);

        // Without going to the background the receiver posts nothing, as notShownInTheForeground
        // shows.
        controller.pause().stop();
        Notification notification = fire(3);
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Paint!", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(h07.fingercolor.R.drawable.ic_notification, notification.getSmallIcon().getResId());
        // FLAG_AUTO_CANCEL makes a tap on the notification remove it.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals("h07.fingercolor", shadowOf(notification.contentIntent).getSavedIntent().getComponent().getPackageName());

        AppHelper.clearNotifications();
        // clearNotifications cancels the pending alarms as well as the notifications already
        // shown.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(notifications.getNotification(3));
    }

    // A time at or after the night's first hour moves back an hour; the same id replaces its alarm.
    @Test
    public void nightHoursMoveTheTimeBack() {
        AppHelper.scheduleNotification(1, "t", "x", at(23, 40), null, 22);
        // 23:40 comes back to 21:40, not 22:40: the hour becomes the one before 22 and the minutes
        // stay, just as 22:00 becomes 21:00, while 21:59 is left alone.
        assertEquals(at(21, 40), alarms.peekNextScheduledAlarm().triggerAtTime);
        AppHelper.scheduleNotification(1, "t", "x", at(22, 0), null, 22);
        assertEquals(at(21, 0), alarms.peekNextScheduledAlarm().triggerAtTime);
        AppHelper.scheduleNotification(1, "t", "x", at(21, 59), null, 22);
        assertEquals(at(21, 59), alarms.peekNextScheduledAlarm().triggerAtTime);
        // Three schedules under id 1 leave a single alarm, the latest one.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    // The device's language picks the localized text; without one, or without JSON, the text stays.
    @Test
    public void localizedTextForTheDeviceLanguage() throws Exception {
        String localized = "{\"de\":\"Male!\",\"fr\":\"Peins !\"}";
        AppHelper.scheduleNotification(1, "t", "Paint!", at(10, 0), localized, 22);
        AppHelper.scheduleNotification(2, "t", "Paint!", at(10, 0), "{\"fr\":\"Peins !\"}", 22);
        AppHelper.scheduleNotification(4, "t", "Paint!", at(10, 0), "not json", 22);
        controller.pause().stop();
        // Set after scheduling, so the test expects the language to be picked when the alarm
        // fires, not when it is scheduled.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("Male!", fire(1).extras.getString(Notification.EXTRA_TEXT));
        // The JSON has no "de" key, so the plain text stays; id 4 below falls back the same way
        // because its JSON does not parse.
        assertEquals("Paint!", fire(2).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Paint!", fire(4).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void notShownInTheForeground() throws Exception {
        AppHelper.scheduleNotification(1, "t", "x", at(10, 0), null, 22);
        // The activity is still resumed from setup(), so nothing is posted and fire gives null.
        assertNull(fire(1));
    }
}
