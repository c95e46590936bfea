/*
 * Bridges a Cocos2d-x game's native layer to Android services: ads, Firebase and Facebook
 * analytics, Crashlytics logging, sharing, notifications, localized dates, storage paths and
 * runtime permissions. Many static entry points reach shared state through the static instance
 * field, so that field has to be set before they are called. Work that starts activities or
 * touches the ad views is posted to the main thread through runOnUiThread. getContext supplies the
 * current activity, or the Cocos2d-x context when there is none. As an activity lifecycle
 * listener, the class logs each transition to Crashlytics and counts started activities to keep an
 * isForeground flag in preferences, while permission requests pair a generated request code with a
 * callback that onRequestPermissionsResult later runs once.
 */
package com.LorroVel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Main-thread handler, created on first use by runOnUiThread and then reused for every later
     * post.
     */
    static Handler handlerUiThread = null;
    public AppEventsLogger fbLogger;
    public FirebaseAnalytics firebaseAnalytics;
    public Activity activeActivity = null;
    public int defaultNotificationsIcon = 0;
    /**
     * Static methods such as getContext, logEvent and the share methods dereference this without a
     * null check, so they fail until it is assigned.
     */
    public static AppHelper instance;

    /**
     * When null, the lifecycle callbacks skip writing the isForeground flag and only log.
     */
    public SharedPreferences preferences = null;

    public interface IRequestCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    private class RequestCallbackItem {
        public int requestCode = 0;
        public IRequestCallback callback = null;
    }

    /**
     * Pending permission callbacks, each keyed by the request code it was registered with; an
     * entry is removed when its result arrives.
     */
    ArrayList<RequestCallbackItem> permissionCallbackRequests = new ArrayList<RequestCallbackItem>();

    /**
     * Base for generated request codes; registerPermissionCallbackRequest pre-increments it, so
     * the first code handed out is 3001.
     */
    int permissionCallbackRequestCode = 3000;

    /**
     * Native methods implemented through JNI in a loaded library; none of them is called from Java
     * in this class.
     */
    public native static void onNavigationUrl(String url);
    public native static void onTrimMemory();
    public native static void SetScaleFactor(float scaleFactor);
    public native static void SetIsPad(boolean isTablet, boolean isDevScreen);
    public static native void OnConsented(boolean success);
    public static native void OnResetConsented();

    public static native void OnShouldReward();

    public native static int[] GetSafeArea();

    public native static void nativeSetBannerHeight(int value);

    /**
     * Number of activities that are started but not yet stopped; the foreground flag and
     * isAppForeground are derived from it.
     */
    AtomicInteger _nActiveActivities = new AtomicInteger(0);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log("onActivityCreated:" + activity.toString());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        FirebaseCrashlytics.getInstance().log("onActivityDestroyed:" + activity.toString());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        FirebaseCrashlytics.getInstance().log("onActivityPaused:" + activity.toString());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        FirebaseCrashlytics.getInstance().log("onActivityResumed:" + activity.toString());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log("onActivitySaveInstanceState:" + activity.toString());
    }
    @Override
    public void onActivityStarted(Activity activity) {
        FirebaseCrashlytics.getInstance().log("onActivityStarted:" + activity.toString());

        // The count is raised before the test, so the first start (0 to 1) stores true, and so
        // does every later start.
        boolean isForeground = _nActiveActivities.incrementAndGet() > 0;

        if(preferences != null) {
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.putBoolean("isForeground", isForeground);
            preferencesEditor.apply();
        }
    }
    @Override
    public void onActivityStopped(Activity activity) {
        FirebaseCrashlytics.getInstance().log("onActivityStopped:" + activity.toString());

        // The flag is written only when the last started activity stops. With two started
        // activities, the first stop leaves 1 and writes nothing; the second leaves 0 and stores
        // false.
        boolean isForeground = _nActiveActivities.decrementAndGet() > 0;
        if(!isForeground) {
            if(preferences != null) {
                SharedPreferences.Editor preferencesEditor = preferences.edit();
                preferencesEditor.putBoolean("isForeground", isForeground);
                preferencesEditor.apply();
            }
        }
    }

    /**
     * Reads the live counter rather than the stored preference, so it is correct even when
     * preferences is null.
     */
    public boolean isAppForeground() {
        return _nActiveActivities.get() > 0;
    }

    /**
     * Any failure, such as a package lookup error, leaves the empty string as the result instead
     * of throwing.
     */
    public static String getAppVersion() {
        String versionName = "";
        try {
            versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        }
        catch (Exception e) {

        }
        return versionName;
    }

    //AdManager
    static void setAdsConfig(String banner_unit, String interstitial_unit, String rewarded_unit,  String bannerPosition, int bannerPositionAddTop, int bannerPositionAddBottom, int interstitialTimeI, int interstitialTimeR, boolean isCCPAApply, boolean isCCPAOptOut) {

        // All AdManager changes run on the main thread in this order: the banner position is set
        // before BannerUpdate reads it, and the privacy flags are applied before the ad units are
        // initialized.
        runOnUiThread(new Runnable() {
            public void run() {
                AdManager.instance.bannerPosition = bannerPosition;
                AdManager.instance.bannerPositionAddTop = bannerPositionAddTop;
                AdManager.instance.bannerPositionAddBottom = bannerPositionAddBottom;
                AdManager.instance.BannerUpdate();

                AdManager.instance.interstitialShowTimeLimitI.set(interstitialTimeI);
                AdManager.instance.interstitialShowTimeLimitR.set(interstitialTimeR);

                AdManager.instance.SetPrivacy(isCCPAApply, isCCPAOptOut);
                AdManager.instance.InitializeAdUnits(banner_unit, interstitial_unit, rewarded_unit, true);
            }
        });
    }

    /**
     * The enable and show toggles are posted and return at once; their effect happens later on the
     * main thread.
     */
    static public void AdsBannerShow(boolean show) {
        runOnUiThread(new Runnable() {
            public void run() {
                AdManager.instance.BannerShow(show);
            }
        });
    }
    static public void AdsInterstitialEnable(boolean enable) {
        runOnUiThread(new Runnable() {
            public void run() {
                AdManager.instance.InterstitialEnable(enable);
            }
        });
    }
    /**
     * Unlike the enable methods, this calls AdManager on the caller's thread and returns its
     * result directly.
     */
    static public boolean AdsInterstitialShow(String placement) {
        return AdManager.instance.InterstitialShow(placement);
    }
    static public void AdsRewardedEnable(boolean enable) {
        runOnUiThread(new Runnable() {
            public void run() {
                AdManager.instance.RewardedEnable(enable);
            }
        });
    }
    /**
     * Runs on the caller's thread, like the show methods.
     */
    static public boolean AdsRewardedIsReady() {
        return AdManager.instance.RewardedIsReady();
    }
    static public boolean AdsRewardedShow(String placement) {
        return AdManager.instance.RewardedShow(placement);
    }

    
    static public void showMediationDebugger() {
        AdManager.instance.showMediationDebugger();
    }
    
    

    /**
     * getExternalFilesDir returns null when shared storage is unavailable, and the internal files
     * directory is used in that case.
     */
    static public String getPathDocuments() {
        File appFiles = getContext().getExternalFilesDir(null);
        if(appFiles != null) {
            return appFiles.getAbsolutePath();
        }
        return getContext().getFilesDir().getAbsolutePath();
    }

    /**
     * Same fallback as getPathDocuments, with the external cache directory preferred over the
     * internal one.
     */
    static public String getPathCache() {
        File appFiles = getContext().getExternalCacheDir();
        if(appFiles != null) {
            return appFiles.getAbsolutePath();
        }
        return getContext().getCacheDir().getAbsolutePath();
    }
    /**
     * Always posts, even when called on the main thread, so the runnable runs after the current
     * main-thread work finishes.
     */
    static public void runOnUiThread(Runnable r) {
        if(handlerUiThread == null) {
            handlerUiThread = new Handler(Looper.getMainLooper());
        }
        handlerUiThread.post(r);
    }

    /**
     * Offset in seconds at the current instant, daylight saving included; a zone at UTC+2 gives
     * 7200000 ms / 1000 = 7200.
     */
    static public int getTimezoneOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getOffset(new Date().getTime()) / 1000;
    }

    static private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, AppHelper.getContext().getPackageName())));
        // The flags open the store page as a separate, unrecorded task instead of stacking it onto
        // the game's task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Tries the store app's scheme first; if no activity handles it, the web store page is opened
     * instead. A failure of the second start is not caught.
     */
    public static void rateApp()
    {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            AppHelper.getContext().startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            AppHelper.getContext().startActivity(rateIntent);
        }
    }

    /**
     * Avoids repeating the manufacturer when the model already starts with it, for example "acme"
     * and "Acme X1" gives "Acme X1". The check ignores case; "acme" and "X1" gives "Acme X1".
     */
    static public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.regionMatches(true, 0, manufacturer, 0, manufacturer.length())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and keeps every other
     * character as it is; "galaxy tab" gives "Galaxy Tab". Null and empty input are returned
     * unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";
        for (char c : arr) {
            // A leading non-letter does not use up the capitalization, so "1abc" becomes "1Abc".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }

        return phrase;
    }



    public static int getOSAPIVer() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static int getFirstDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getFirstDayOfWeek();
    }

    /**
     * The month is 1 to 12, as in getLocalizedDayLong and getLocalizedMonth.
     */
    public static String getLocalizedDay(int year, int month, int day) {
        // GregorianCalendar months are zero-based, hence month-1; month 3 selects March.
        Calendar calendar = new GregorianCalendar(year, month-1, day);
        java.text.DateFormat formatter = DateFormat.getMediumDateFormat(AppHelper.getContext());
        return formatter.format(calendar.getTime());
    }
    public static String getLocalizedDayLong(int year, int month, int day) {
        Calendar calendar = new GregorianCalendar(year, month-1, day);
        java.text.DateFormat formatter = DateFormat.getLongDateFormat(AppHelper.getContext());
        return formatter.format(calendar.getTime());
    }
    /**
     * Formats only the month name, using the user's locale and settings.
     */
    public static String getLocalizedMonth(int month) {
        // The year and day are fixed values; only the month is read in the output.
        Calendar calendar = new GregorianCalendar(2020, month-1, 1);
        String fullDate = DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR);
        // An empty result is returned as is; otherwise the first character is upper-cased, so
        // "enero" becomes "Enero".
        if (fullDate.length() < 1) return fullDate;
        return fullDate.substring(0, 1).toUpperCase() + fullDate.substring(1);
    }



    /**
     * Builds a mailto intent with the subject and body as extras and lets the user choose the mail
     * app.
     */
    static public void feedback(String email, String subject, String body) {
        runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                AppHelper.getContext().startActivity(Intent.createChooser(intent, "Send feedback"));
            }
        });
    }

    /**
     * Passes the icon stored on the instance, so instance must already be set.
     */
    static public void scheduleNotification(int id, String title, String text, long time, String localizedTexts, int nightHoursStart) {
        AppNotificationPublisher.scheduleNotification(AppHelper.getContext(), instance.defaultNotificationsIcon, id, title, text, time, localizedTexts, nightHoursStart);
    }

    /**
     * Cancels only notification ids 1 through 10; any id outside that range stays scheduled.
     */
    static public void clearNotifications() {
        for(int i = 1; i <= 10; i++)
            AppNotificationPublisher.cancelNotification(AppHelper.getContext(), i);
    }


    /**
     * Any exception, including an unparsable URL or no app that can handle it, is swallowed and
     * nothing opens.
     */
    static public void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            AppHelper.getContext().startActivity(intent);
        }
        catch (Exception e) {

        }
    }

    /**
     * The clip label is the fixed word "text"; only the text itself is meant to be pasted.
     */
    static public void CopyToClipboard(String text) {

        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);

    }

    /**
     * When isDebug is true the event is dropped and never reaches Firebase Analytics.
     */
    public static void logEvent(String event, Bundle params, boolean isDebug) {
        if(!isDebug)
            instance.firebaseAnalytics.logEvent(event, params);
    }

    /**
     * Records a non-fatal Crashlytics report whose message is the source, then logs an
     * internal_error analytics event with code -1.
     */
    static public void OnAssert(String source) {

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        if(crashlytics == null) return;

        crashlytics.recordException(new Throwable(source));

        Bundle params = new Bundle();
        params.putString("source", source);
        params.putInt("code", -1);

        logEvent("internal_error", params, false);
    }

    /**
     * Posts a 10-second sleep to the main thread, blocking the UI for that long once the post
     * runs.
     */
    static public void DebugANR() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                }
            }
        });
    }

    /**
     * Shares an existing file through a FileProvider URI under the authority
     * "<package>.sharemedia"; nothing happens when there is no active activity.
     */
    static public void sharePicture(String path, String title) {
        runOnUiThread(new Runnable() {
            public void run() {

                if(instance.activeActivity == null) return;
                try {
                    File newFile = new File(path);
                    // getUriForFile throws IllegalArgumentException when the path lies outside the
                    // provider's configured roots; the catch below records it, and no chooser
                    // opens.
                    Uri contentUri = FileProvider.getUriForFile(instance.activeActivity, instance.activeActivity.getPackageName() + ".sharemedia", newFile);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title);
                    AppHelper.getContext().startActivity(Intent.createChooser(shareIntent, "Share picture"));


                } catch (Throwable e) {

                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });

    }

    /**
     * Writes PNG bytes to MediaStore before sharing, which needs storage write permission. If it
     * is held, sharing goes on at once; otherwise either the settings prompt appears or a
     * permission request is made.
     */
    static public void sharePicture(byte[] pngdata, String title) {
        runOnUiThread(new Runnable() {
            public void run() {

                if(instance.activeActivity == null) return;

                // The rationale check tells apart a denial where the system wants an explanation
                // shown, which goes straight to the settings prompt, from a first request.
                if (ContextCompat.checkSelfPermission(instance.activeActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(instance.activeActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        sharePicturePermissionAlert();
                    } else {

                        // The callback is registered before the request is made, so its code is
                        // already in the pending list when the result comes back.
                        int requestCode = instance.registerPermissionCallbackRequest(new IRequestCallback() {
                            @Override
                            public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

                                boolean allRejected = true;

                                // The loop stops at the shorter of the two arrays. sharing goes on
                                // if the storage permission appears as granted anywhere in the
                                // result; an empty result counts as all rejected.
                                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                        allRejected = false;
                                }

                                if (!allRejected) {
                                    sharePictureStage(pngdata, title);
                                } else {
                                    sharePicturePermissionAlert();
                                }

                            }
                        });


                        // The request code ties the result to the callback registered just above.
                        ActivityCompat.requestPermissions(instance.activeActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    }
                } else {
                    sharePictureStage(pngdata, title);
                }


            }
        });

    }

    /**
     * Offers a shortcut to this app's details page in system settings; Cancel just closes the
     * dialog.
     */
    static private void sharePicturePermissionAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(AppHelper.getContext());
        builder.setMessage("Please, allow permissions");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",AppHelper.getContext().getPackageName(), null);
                i.setData(uri);
                AppHelper.getContext().startActivity(i);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Each call inserts a new image row in MediaStore. If that or writing fails, the error is
     * reported and no chooser opens.
     */
    static private void sharePictureStage(byte[] pngdata, String title) {


        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = AppHelper.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try (OutputStream outstream = AppHelper.getContext().getContentResolver().openOutputStream(uri)) {
            outstream.write(pngdata);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return;
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        AppHelper.getContext().startActivity(Intent.createChooser(shareIntent, "Share picture"));
    }

    /**
     * Same flow as the file-path sharePicture, with the MIME type video/mp4.
     */
    static public void shareVideo(String path, String title) {
        runOnUiThread(new Runnable() {
            public void run() {

                if(instance.activeActivity == null) return;

                try {
                    File newFile = new File(path);
                    Uri contentUri = FileProvider.getUriForFile(instance.activeActivity, instance.activeActivity.getPackageName() + ".sharemedia", newFile);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/mp4");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title);
                    AppHelper.getContext().startActivity(Intent.createChooser(shareIntent, "Share video"));


                } catch (Throwable e) {

                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });

    }

    /**
     * Returns the active activity when there is one, so intents and dialogs start from it;
     * otherwise it falls back to the Cocos2d-x activity context.
     */
    static public Context getContext() {

        Activity activity = instance.activeActivity;
        if(activity != null) return activity;

        return Cocos2dxActivity.getContext();
    }

    /**
     * fbLogger is used without a null check, so it must be set before any Facebook event is
     * logged.
     */
    static public void fbLogEvent(String event) {
        instance.fbLogger.logEvent(event);
    }

    /**
     * The level is sent as the fb_level parameter of the fb_mobile_level_achieved event.
     */
    static public void FBEventLevelCompleted(int level) {

        Bundle params = new Bundle();
        params.putInt("fb_level", level);
        instance.fbLogger.logEvent("fb_mobile_level_achieved", params);
    }

    static public void FBEventTutorialCompleted() {

        Bundle params = new Bundle();
        params.putInt("fb_success", 1);
        instance.fbLogger.logEvent("fb_mobile_tutorial_completion", params);
    }

    /**
     * Sets the same id in Analytics and Crashlytics, so events and crash reports for a user can be
     * matched.
     */
    static public void setUserId(String id) {
        instance.firebaseAnalytics.setUserId(id);

        FirebaseCrashlytics.getInstance().setUserId(id);
    }

    /**
     * Runs every pending callback whose request code matches requestCode, and each one only once.
     * Results with an unknown code are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        for (int i = 0; i < permissionCallbackRequests.size(); i++) {
            RequestCallbackItem requestItem = permissionCallbackRequests.get(i);
            if (requestItem.requestCode == requestCode) {
                // The entry is removed before its callback runs, so each callback fires at most
                // once even if it throws or registers again. The post-decrement makes the loop's
                // i++ revisit the element that shifted into this slot.
                permissionCallbackRequests.remove(i--);
                requestItem.callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Each call takes the next code, so the first three calls return 3001, 3002 and 3003. The code
     * is not reused after its callback has run.
     */
    public int registerPermissionCallbackRequest(IRequestCallback callback) {
        RequestCallbackItem requestItem = new RequestCallbackItem();
        requestItem.requestCode = ++permissionCallbackRequestCode;
        requestItem.callback = callback;
        permissionCallbackRequests.add(requestItem);
        return requestItem.requestCode;
    }

}
