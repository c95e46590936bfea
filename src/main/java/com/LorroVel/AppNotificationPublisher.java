/*
 * Schedules a broadcast to itself through AlarmManager, with one PendingIntent for each
 * notification id, carrying the icon, title, text and localized texts as extras. When the alarm
 * fires, onReceive drops it if the shared isForeground preference is true. Otherwise it picks the
 * text for the device language and posts the notification under the same id. cancelNotification
 * removes both the pending alarm and any posted notification for an id.
 */
package com.LorroVel;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows local notifications at the time AppHelper schedules them, unless the app is in the
 * foreground then.
 */
public class AppNotificationPublisher extends BroadcastReceiver {

    private static final String CHANNEL_ID = "notifications";

    /**
     * A time at or after nightHoursStart (a local hour) is moved back to the same minute of the
     * hour before it, on the same day. localizedTexts is a JSON object from language code to text.
     */
    public static void scheduleNotification(Context context, int icon, int id, String title, String text, long time, String localizedTexts, int nightHoursStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Only the hour changes, while minutes and seconds stay. For example, with nightHoursStart
        // 22, 23:15 becomes 21:15 on the same day, and 21:40 is left as it is.
        if (calendar.get(Calendar.HOUR_OF_DAY) >= nightHoursStart) {
            calendar.set(Calendar.HOUR_OF_DAY, nightHoursStart - 1);
        }

        Intent intent = new Intent(context, AppNotificationPublisher.class);
        intent.putExtra("icon", icon);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("localizedTexts", localizedTexts);

        // An alarm with an equal PendingIntent, the same id's, is replaced.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes a wall-clock time and wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent(context, id, intent));
    }

    public static void cancelNotification(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A bare intent matches the scheduled one because PendingIntent matching ignores extras;
        // the request code id selects the alarm.
        alarmManager.cancel(alarmIntent(context, id, new Intent(context, AppNotificationPublisher.class)));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /**
     * FLAG_UPDATE_CURRENT puts the newest extras into an existing PendingIntent for the same id.
     * Recent Android versions require a mutability flag such as FLAG_IMMUTABLE.
     */
    private static PendingIntent alarmIntent(Context context, int id, Intent intent) {
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A notification that comes due while the app is in front is dropped, not postponed.
        if (context.getSharedPreferences(AppActivity.PREFERENCES, Context.MODE_PRIVATE).getBoolean("isForeground", false)) {
            return;
        }

        int id = intent.getIntExtra("id", 0);
        String text = intent.getStringExtra("text");
        // optString falls back to the plain text when the language code has no key; for example, a
        // device set to German keeps the text when only a Spanish entry exists.
        try {
            // The device's language at the moment the notification is shown.
            text = new JSONObject(intent.getStringExtra("localizedTexts")).optString(Locale.getDefault().getLanguage(), text);
        } catch (Exception e) {
            // Null, empty or not JSON: the text stays.
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26 onward; creating the same id again adds no new
            // channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // The content intent reopens the app's launcher activity, and using id as the request code
        // keeps each notification's intent separate.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        builder.setSmallIcon(intent.getIntExtra("icon", 0))
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Posting under id replaces any earlier notification with that id.
        manager.notify(id, builder.build());
    }
}
