/*
 * Drives AdManager through AppHelper's static ad calls under Robolectric, with a shadow that
 * replaces AppHelper's native methods to record banner heights and rewards. Each test builds an
 * AppActivity, which creates fresh AppHelper and AdManager instances. After calls whose work is
 * posted to the UI thread, the tests drain the main looper. They cover banner placement and
 * height, interstitial time limits, rewards on closing, disabled or unloaded units, and the
 * debugger dialog.
 */
package com.LorroVel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdManagerTest.ShadowAppHelper.class)
public class AdManagerTest {

    /** Stands for the game's native library, which receives the banner height and the rewards. */
    @Implements(AppHelper.class)
    public static class ShadowAppHelper {
        /**
         * These are static, so their values carry across tests unless start clears them.
         */
        static final List<Integer> bannerHeights = new ArrayList<Integer>();
        static int rewards;

        @Implementation
        protected static void nativeSetBannerHeight(int value) {
            bannerHeights.add(value);
        }

        @Implementation
        protected static void OnShouldReward() {
            rewards++;
        }
    }

    private AppActivity activity;

    @Before
    public void start() {
        // setup runs the activity through to resumed, and its onCreate installs new AppHelper and
        // AdManager instances.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowAppHelper.bannerHeights.clear();
        ShadowAppHelper.rewards = 0;
    }

    private static void idle() {
        // Runs everything already posted to the main looper, including runOnUiThread work, without
        // moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void config(String banner, String interstitial, String rewarded, int timeI, int timeR) {
        AppHelper.setAdsConfig(banner, interstitial, rewarded, "top", 10, 20, timeI, timeR, false, false);
        idle();
    }

    private static int lastBannerHeight() {
        return ShadowAppHelper.bannerHeights.get(ShadowAppHelper.bannerHeights.size() - 1);
    }

    // The banner sits at its edge with that edge's extra pixels, and native code learns its room.
    @Test
    public void bannerShowsAtItsEdge() {
        config("banner", "interstitial", "rewarded", 0, 0);
        // Two reports of 0 arrive while the banner is still hidden.
        assertEquals(List.of(0, 0), ShadowAppHelper.bannerHeights);

        AppHelper.AdsBannerShow(true);
        idle();
        // The test network's banner is 50 pixels high, plus the 10 extra pixels of the top edge.
        assertEquals(50 + 10, lastBannerHeight());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the last view added to the content frame.
        TextView banner = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Ad", banner.getText().toString());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.TOP, params.gravity);
        assertEquals(10, params.topMargin);

        AdManager.instance.bannerPosition = "bottom";
        // BannerUpdate changes and sets back the view's own LayoutParams object, so the params
        // read earlier show the new gravity and margin.
        AdManager.instance.BannerUpdate();
        assertEquals(50 + 20, lastBannerHeight());
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(20, params.bottomMargin);

        AppHelper.AdsBannerShow(false);
        idle();
        // A hidden banner takes no room, whatever its height.
        assertEquals(0, lastBannerHeight());

        // An empty unit never loads: no banner, no room.
        config("", "interstitial", "rewarded", 0, 0);
        AppHelper.AdsBannerShow(true);
        idle();
        assertEquals(0, lastBannerHeight());
    }

    // An interstitial shows once both time limits have passed.
    @Test
    public void interstitialShowsWithinItsTimeLimits() {
        config("banner", "interstitial", "rewarded", 30, 60);
        assertTrue(AppHelper.AdsInterstitialShow("level_end"));
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();

        // No time has passed since the first show, which is below the 30 seconds of I.
        assertFalse(AppHelper.AdsInterstitialShow("level_end"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // idleFor moves the clock forward 30 s, so 30000 ms >= 30000 ms and the show passes.
        assertTrue(AppHelper.AdsInterstitialShow("level_end"));
        idle();

        // A rewarded ad holds interstitials back for R seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(AppHelper.AdsRewardedShow("bonus"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(AppHelper.AdsInterstitialShow("level_end"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppHelper.AdsInterstitialShow("level_end"));
    }

    // Closing a rewarded ad rewards the player, and the next one is ready.
    @Test
    public void rewardedAdRewardsWhenClosed() {
        config("banner", "interstitial", "rewarded", 0, 0);
        assertTrue(AppHelper.AdsRewardedIsReady());
        assertTrue(AppHelper.AdsRewardedShow("bonus"));
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        // The reward arrives only after the ad is dismissed and the posted work has run.
        assertEquals(0, ShadowAppHelper.rewards);
        ad.dismiss();
        idle();
        assertEquals(1, ShadowAppHelper.rewards);
        // The unit is ready again because RewardedShow reloads it right after showing.
        assertTrue(AppHelper.AdsRewardedIsReady());
    }

    @Test
    public void adsNotShownWhenDisabledOrNotLoaded() {
        // Empty unit names are expected never to count as loaded.
        config("banner", "", "", 0, 0);
        assertFalse(AppHelper.AdsInterstitialShow("level_end"));
        assertFalse(AppHelper.AdsRewardedIsReady());
        assertFalse(AppHelper.AdsRewardedShow("bonus"));

        config("banner", "interstitial", "rewarded", 0, 0);
        AppHelper.AdsInterstitialEnable(false);
        AppHelper.AdsRewardedEnable(false);
        // The disabled flags block shows even though both units are loaded.
        idle();
        assertFalse(AppHelper.AdsInterstitialShow("level_end"));
        assertFalse(AppHelper.AdsRewardedIsReady());
        assertFalse(AppHelper.AdsRewardedShow("bonus"));
    }

    // The debugger lists each unit, whether it is loaded, and the "do not sell" flag.
    @Test
    public void mediationDebuggerListsUnits() {
        // With both privacy flags true, the dialog should report do not sell, and the empty
        // rewarded unit should appear as not loaded.
        AppHelper.setAdsConfig("banner", "interstitial", "", "bottom", 0, 0, 0, 0, true, true);
        idle();
        AppHelper.showMediationDebugger();
        idle();
        String text = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(text, text.contains("do not sell: true"));
        assertTrue(text, text.contains("interstitial: loaded"));
        assertTrue(text, text.contains(": not loaded"));
    }
}
