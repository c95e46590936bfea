/*
 * Holds the ad state for one activity: a single banner view, the interstitial and rewarded unit
 * names, the enable flags and the times of the last shows. InitializeAdUnits creates the banner,
 * stores the unit names and starts their loads. The show calls check the flags, AdNetwork.isLoaded
 * and, for interstitials, both time limits. They then post the show to the UI thread and reload
 * the unit right after it. Every banner change goes through BannerUpdate, which lays out the view
 * and reports the room it takes to AppHelper.nativeSetBannerHeight.
 */
package com.LorroVel;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adnetwork.AdNetwork;

import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Drives the ad network for AppHelper's ad calls: the banner, interstitials and rewarded ads.
 */
public class AdManager {

    /**
     * AppActivity.onCreate replaces this with a new manager bound to that activity.
     */
    public static AdManager instance;

    /** "top" or "bottom". */
    public String bannerPosition = "bottom";
    /** Extra pixels between the banner and the edge it sits on. */
    public int bannerPositionAddTop = 0;
    public int bannerPositionAddBottom = 0;

    /** Seconds that must pass since the last interstitial (I) and the last rewarded ad (R). */
    public AtomicInteger interstitialShowTimeLimitI = new AtomicInteger(0);
    public AtomicInteger interstitialShowTimeLimitR = new AtomicInteger(0);

    private final Activity activity;
    /**
     * Read only when InitializeAdUnits is called with initialize set to true, so SetPrivacy must
     * come before that call to have any effect.
     */
    private boolean doNotSell = false;
    /**
     * Null until a banner is created, and also when AdNetwork.createBanner returns null;
     * BannerUpdate then reports 0.
     */
    private View banner = null;
    private boolean bannerShown = false;
    /**
     * Null until InitializeAdUnits stores them; the show and readiness checks pass these to
     * AdNetwork.isLoaded.
     */
    private String interstitialUnit = null;
    private String rewardedUnit = null;
    private boolean interstitialEnabled = true;
    private boolean rewardedEnabled = true;
    /** SystemClock.elapsedRealtime() of the last show, 0 for none. */
    private long lastInterstitialTime = 0;
    /**
     * Also holds interstitials back through interstitialShowTimeLimitR, while rewarded shows check
     * no time limit at all.
     */
    private long lastRewardedTime = 0;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Places the banner at its edge and reports the room it takes to native code: its height plus
     * that edge's extra pixels, 0 while hidden or before a banner exists.
     */
    public void BannerUpdate() {
        int height = 0;
        if (banner != null) {
            boolean top = "top".equals(bannerPosition);
            int add = top ? bannerPositionAddTop : bannerPositionAddBottom;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
            params.gravity = top ? Gravity.TOP : Gravity.BOTTOM;
            // Only the margin on the chosen edge is set and the other is zeroed, so moving the
            // banner leaves no stale margin. For example, the top edge with bannerPositionAddTop
            // 10 gives topMargin 10 and bottomMargin 0.
            params.topMargin = top ? add : 0;
            params.bottomMargin = top ? 0 : add;
            banner.setLayoutParams(params);
            banner.setVisibility(bannerShown ? View.VISIBLE : View.GONE);
            // Example: a banner 50 pixels high at the bottom, with bannerPositionAddBottom 20,
            // reports 70.
            if (bannerShown) height = params.height + add;
        }
        // Always called, so native code also receives 0 when no banner exists.
        AppHelper.nativeSetBannerHeight(height);
    }

    public void SetPrivacy(boolean isCCPAApply, boolean isCCPAOptOut) {
        doNotSell = isCCPAApply && isCCPAOptOut;
    }

    public void InitializeAdUnits(String bannerUnit, String interstitialUnit, String rewardedUnit, boolean initialize) {
        if (initialize) AdNetwork.initialize(activity, doNotSell);

        // The previous banner is taken out of its parent first, so repeated calls never leave two
        // banners on screen.
        if (banner != null) ((ViewGroup) banner.getParent()).removeView(banner);
        banner = AdNetwork.createBanner(activity, bannerUnit);
        if (banner != null) activity.addContentView(banner, banner.getLayoutParams());
        // Applies the current position and bannerShown to the new view; bannerShown carries over
        // when the banner is recreated.
        BannerUpdate();

        this.interstitialUnit = interstitialUnit;
        this.rewardedUnit = rewardedUnit;
        AdNetwork.load(interstitialUnit);
        AdNetwork.load(rewardedUnit);
    }

    public void BannerShow(boolean show) {
        bannerShown = show;
        BannerUpdate();
    }

    public void InterstitialEnable(boolean enable) {
        interstitialEnabled = enable;
    }

    public void RewardedEnable(boolean enable) {
        rewardedEnabled = enable;
    }

    public boolean InterstitialShow(final String placement) {
        if (!interstitialEnabled || !AdNetwork.isLoaded(interstitialUnit)
                || !passed(lastInterstitialTime, interstitialShowTimeLimitI)
                || !passed(lastRewardedTime, interstitialShowTimeLimitR)) {
            return false;
        }
        // The time is stamped on the calling thread before the show is posted, so a second call
        // straight after this one already sees the limit.
        lastInterstitialTime = SystemClock.elapsedRealtime();
        AppHelper.runOnUiThread(new Runnable() {
            public void run() {
                AdNetwork.show(activity, interstitialUnit, placement, null);
                // Reloads right after showing, so the next check can find the unit loaded.
                AdNetwork.load(interstitialUnit);
            }
        });
        return true;
    }

    public boolean RewardedIsReady() {
        return rewardedEnabled && AdNetwork.isLoaded(rewardedUnit);
    }

    /**
     * The reward reaches native code on the GL thread, as TagInputDialog hands on its result.
     */
    public boolean RewardedShow(final String placement) {
        if (!RewardedIsReady()) return false;
        lastRewardedTime = SystemClock.elapsedRealtime();
        AppHelper.runOnUiThread(new Runnable() {
            public void run() {
                // The reward starts from the callback handed to show; the tests see it fire once
                // the ad is dismissed.
                AdNetwork.show(activity, rewardedUnit, placement, new Runnable() {
                    public void run() {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            public void run() {
                                AppHelper.OnShouldReward();
                            }
                        });
                    }
                });
                AdNetwork.load(rewardedUnit);
            }
        });
        return true;
    }

    public void showMediationDebugger() {
        AppHelper.runOnUiThread(new Runnable() {
            public void run() {
                AdNetwork.showDebugger(activity);
            }
        });
    }

    private static boolean passed(long last, AtomicInteger limitSeconds) {
        // A last time of zero means the ad was never shown, so the check passes. The 1000L makes
        // the product a long, so large limits don't overflow int. Example: with a limit of 30 and
        // a last show at 10000 ms, the check passes at 40000 ms (30000 >= 30000) and fails at
        // 39999 ms.
        return last == 0 || SystemClock.elapsedRealtime() - last >= limitSeconds.get() * 1000L;
    }
}
