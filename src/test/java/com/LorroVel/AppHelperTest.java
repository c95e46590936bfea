/*
 * Exercises AppHelper's static helpers against a Robolectric AppActivity. The tests cover device
 * and locale facts, dates, outside links, the clipboard, analytics and crash logging, sharing
 * files and bytes through the storage permission flow, and the debug hang. Many helpers post their
 * work, so the tests idle the main looper before reading the started activities. Each read of the
 * shadow activity's started-activity queue consumes the intent it returns.
 */
package com.LorroVel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    private AppActivity activity;
    private ShadowActivity shadowActivity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowActivity = shadowOf(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins all log messages for a tag, one per line, so that contains checks can search them.
     */
    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) text.append(item.msg).append('\n');
        return text.toString();
    }

    /**
     * Shares go through a chooser; this asserts that and returns the wrapped intent the chooser
     * carries.
     */
    private Intent sharedIntent() {
        Intent chooser = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void appAndDeviceFacts() {
        assertEquals("1.16.2", AppHelper.getAppVersion());
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("Acme X1");
        // The model already includes the manufacturer, so it comes back unchanged.
        assertEquals("Acme X1", AppHelper.getDeviceName());
        ShadowBuild.setModel("X1");
        // A bare model gets the manufacturer, capitalized, put in front of it.
        assertEquals("Acme X1", AppHelper.getDeviceName());
        assertEquals(Build.VERSION_CODES.VANILLA_ICE_CREAM, AppHelper.getOSAPIVer());
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // The offset is in seconds: 5 h 30 min is 5.5 * 3600 = 19800.
        assertEquals(19800, AppHelper.getTimezoneOffset());
        Locale.setDefault(Locale.US);
        // Weeks in the US start on Sunday.
        assertEquals(Calendar.SUNDAY, AppHelper.getFirstDayOfWeek());
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), AppHelper.getPathDocuments());
        assertEquals(activity.getExternalCacheDir().getAbsolutePath(), AppHelper.getPathCache());
        assertSame(activity, AppHelper.getContext());
    }

    // All three take a month from 1 to 12.
    @Test
    public void localizedDates() {
        // The expected strings are English medium and long date formats, so this test depends on
        // an English default locale.
        assertEquals("Mar 15, 2024", AppHelper.getLocalizedDay(2024, 3, 15));
        assertEquals("Dec 31, 2024", AppHelper.getLocalizedDay(2024, 12, 31));
        assertEquals("March 15, 2024", AppHelper.getLocalizedDayLong(2024, 3, 15));
        assertEquals("March", AppHelper.getLocalizedMonth(3));
    }

    @Test
    public void outsideApps() {
        AppHelper.rateApp();
        // The store app link is tried first.
        assertEquals("market://details?id=h07.fingercolor", shadowActivity.getNextStartedActivity().getDataString());

        AppHelper.feedback("a@b.c", "Subject", "Body");
        // feedback posts its work, so the looper must run before the chooser exists.
        idle();
        Intent mail = sharedIntent();
        // The address is the scheme-specific part of the intent's data.
        assertEquals("a@b.c", mail.getData().getSchemeSpecificPart());
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        AppHelper.openUrl("https://example.com/");
        assertEquals("https://example.com/", shadowActivity.getNextStartedActivity().getDataString());

        // Nothing handles the market link: the web link opens; nothing handles a URL: it is ignored.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Activity checking is now on, so only an intent with a handler can start; the web form of
        // the store link gets a handler below.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=h07.fingercolor"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        AppHelper.rateApp();
        // The store link found no handler, so rateApp opened the web link instead.
        assertEquals(web.getDataString(), shadowActivity.getNextStartedActivity().getDataString());
        AppHelper.openUrl("nothing://here");
        // An unresolvable URL starts nothing and raises nothing to the test.
        assertNull(shadowActivity.getNextStartedActivity());
    }

    @Test
    public void copyToClipboard() {
        AppHelper.CopyToClipboard("copied");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void analyticsAndCrashReports() {
        Bundle params = new Bundle();
        params.putInt("level", 2);
        // With true, the event stays out of the analytics log; with false, it is logged with its
        // parameters.
        AppHelper.logEvent("debug_only", params, true);
        AppHelper.logEvent("level_up", params, false);
        // An assert becomes an internal_error analytics event with a source parameter, plus a
        // Throwable carrying the same message in the crash log.
        AppHelper.OnAssert("shader");
        // The user id reaches both the analytics log and the crash log.
        AppHelper.setUserId("u1");
        String analytics = logs("FirebaseAnalytics");
        assertFalse(analytics.contains("debug_only"));
        assertTrue(analytics.contains("event level_up Bundle[{level=2}]"));
        assertTrue(analytics.contains("event internal_error"));
        assertTrue(analytics.contains("source=shader"));
        assertTrue(analytics.contains("userId u1"));
        String crashes = logs("FirebaseCrashlytics");
        assertTrue(crashes.contains("exception java.lang.Throwable: shader"));
        assertTrue(crashes.contains("userId u1"));

        AppHelper.fbLogEvent("opened");
        // The level and tutorial helpers produce the level achieved and tutorial completion events
        // with the parameters asserted below.
        AppHelper.FBEventLevelCompleted(3);
        AppHelper.FBEventTutorialCompleted();
        String events = logs("AppEvents");
        assertTrue(events.contains("event opened"));
        assertTrue(events.contains("event fb_mobile_level_achieved Bundle[{fb_level=3}]"));
        assertTrue(events.contains("event fb_mobile_tutorial_completion Bundle[{fb_success=1}]"));
    }

    // A file the FileProvider covers is shared by its content uri; any other is reported.
    @Test
    public void shareFile() {
        AppHelper.sharePicture(new File(AppHelper.getPathCache(), "shot.png").getPath(), "Look");
        idle();
        // A file in the cache directory maps to the provider's external_cache path and is shared
        // as image/png with the given text.
        Intent picture = sharedIntent();
        assertEquals("image/png", picture.getType());
        assertEquals("content://h07.fingercolor.sharemedia/external_cache/shot.png", picture.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("Look", picture.getStringExtra(Intent.EXTRA_TEXT));
        AppHelper.shareVideo(new File(AppHelper.getPathDocuments(), "clip.mp4").getPath(), "Watch");
        idle();
        Intent video = sharedIntent();
        assertEquals("video/mp4", video.getType());
        // A file in the documents directory maps to external_files instead.
        assertEquals("content://h07.fingercolor.sharemedia/external_files/clip.mp4", video.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        AppHelper.sharePicture("/elsewhere/shot.png", "Look");
        idle();
        // A path outside both roots opens no chooser, and the IllegalArgumentException goes to the
        // crash log instead.
        assertNull(shadowActivity.getNextStartedActivity());
        assertTrue(logs("FirebaseCrashlytics").contains("exception java.lang.IllegalArgumentException"));
    }

    // The permission is asked for, and its result reaches the callback of that request code once.
    @Test
    public void sharePictureBytesAfterPermission() {
        AppHelper.sharePicture(new byte[] {1, 2, 3}, "Mine");
        idle();
        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        // 3001 is the request code the test expects for this storage permission request.
        assertEquals(3001, request.requestCode);
        shadowActivity.getNextStartedActivity(); // the system's permission dialog
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // A result for a different request code is ignored.
        activity.onRequestPermissionsResult(3002, permissions, granted);
        assertNull(shadowActivity.getNextStartedActivity());

        activity.onRequestPermissionsResult(3001, permissions, granted);
        // The matching code runs the waiting share: the bytes become a MediaStore image, shared by
        // its content uri.
        Intent picture = sharedIntent();
        assertTrue(picture.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/external/images/media/"));
        // Repeating the result shares nothing, so the waiting callback runs only once.
        activity.onRequestPermissionsResult(3001, permissions, granted);
        assertNull(shadowActivity.getNextStartedActivity());

        // Once granted, no request: straight to the share.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHelper.sharePicture(new byte[] {4}, "Again");
        idle();
        Uri again = sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        // No new request was made, so the last recorded request is still the first one.
        assertSame(request, shadowActivity.getLastRequestedPermission());

        // A failed write still closes the stream, is reported, and opens no chooser.
        boolean[] closed = {false};
        // The next inserted image is expected to take the next id: if the last share was media/7,
        // the failing stream is registered for media/8.
        shadowOf(activity.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(again) + 1), new OutputStream() {
            public void write(int b) throws IOException { throw new IOException("disk full"); }
            public void close() { closed[0] = true; }
        });
        AppHelper.sharePicture(new byte[] {5}, "Full");
        idle();
        assertNull(shadowActivity.getNextStartedActivity());
        assertTrue(closed[0]);
        // The write's IOException is reported along with its message.
        assertTrue(logs("FirebaseCrashlytics").contains("exception java.io.IOException: disk full"));
    }

    // Refused, or refused before (rationale): the settings alert, which opens the app's settings.
    @Test
    public void sharePictureBytesRefused() {
        AppHelper.sharePicture(new byte[] {1}, "Mine");
        idle();
        // After a denial, an alert asks the user to allow the permission.
        activity.onRequestPermissionsResult(3001, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please, allow permissions", shadowOf(alert).getMessage().toString());
        // The positive button opens this app's details page in the system settings.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowActivity.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:h07.fingercolor", settings.getDataString());

        // With a rationale due, a new alert appears, and the last recorded request still carries
        // 3001.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        AppHelper.sharePicture(new byte[] {1}, "Mine");
        idle();
        assertNotSame(alert, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3001, shadowActivity.getLastRequestedPermission().requestCode);
    }

    @Test
    public void debugAnrBlocksTheUiThread() {
        long start = System.nanoTime();
        AppHelper.DebugANR();
        idle();
        // 10_000_000_000 ns is 10 s, the shortest time the hang is expected to last.
        assertTrue(System.nanoTime() - start >= 10_000_000_000L);
    }
}
