package com.adnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK and its mediation, which are not rebuilt here: a unit with an empty id
 * never loads and any other loads at once; ads are plain placeholders that show no real ad.
 */
public class AdNetwork {

    private static final String TAG = "AdNetwork";
    private static boolean doNotSell = false;
    /** Each unit asked for, and whether it holds a loaded ad. */
    private static final Map<String, Boolean> units = new LinkedHashMap<String, Boolean>();

    public static void initialize(Context context, boolean doNotSell) {
        AdNetwork.doNotSell = doNotSell;
        Log.i(TAG, "initialize doNotSell=" + doNotSell);
    }

    public static boolean load(String unit) {
        boolean loaded = unit != null && !unit.isEmpty();
        units.put(unit, loaded);
        return loaded;
    }

    public static boolean isLoaded(String unit) {
        return Boolean.TRUE.equals(units.get(unit));
    }

    /**
     * A placeholder banner, one colour with the word "Ad", 50 dp high; null when the unit does not
     * load.
     */
    public static View createBanner(Context context, String unit) {
        if (!load(unit)) return null;
        TextView banner = placeholder(context, "Ad", Color.rgb(255, 193, 7), Color.BLACK);
        int height = Math.round(50 * context.getResources().getDisplayMetrics().density);
        banner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return banner;
    }

    /**
     * Shows the unit's ad full screen until the viewer closes it, which uses it up; closing runs
     * onReward when there is one.
     */
    public static void show(Activity activity, String unit, String placement, final Runnable onReward) {
        Log.i(TAG, "show " + unit + " " + placement);
        units.put(unit, false);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = placeholder(activity, "Ad\n\nTap to close", Color.rgb(33, 150, 243), Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        if (onReward != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface d) {
                    onReward.run();
                }
            });
        }
        dialog.show();
    }

    public static void showDebugger(Context context) {
        StringBuilder text = new StringBuilder("do not sell: " + doNotSell);
        for (Map.Entry<String, Boolean> unit : units.entrySet()) {
            text.append('\n').append(unit.getKey()).append(unit.getValue() ? ": loaded" : ": not loaded");
        }
        new AlertDialog.Builder(context).setTitle("Ad units").setMessage(text).setPositiveButton("Close", null).show();
    }

    private static TextView placeholder(Context context, String text, int background, int textColor) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(background);
        view.setTextColor(textColor);
        return view;
    }
}
