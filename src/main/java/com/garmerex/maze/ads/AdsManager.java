/*
 * Wraps the Mobile Ads SDK so screens can show rewarded videos, interstitials and banners. The
 * constructor initializes the SDK; each ad is then loaded and shown through this class. Every
 * public entry point first checks PrefUtils.isNoAds and does nothing, or returns null or false,
 * when it is set. Rewarded and interstitial ads reload themselves after being closed, so a caller
 * loads once and can show again later. The show methods store the caller's listener in a field, so
 * only the most recent listener gets later callbacks.
 */
package com.garmerex.maze.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.garmerex.maze.utils.PrefUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdsManager {

    private final String APP_ID = "YOUR_ADMOB_APP_ID";
    private final String APP_TEST_ID = "ca-app-pub-3940256099942544~3347511713";

    private final String REWARD_ID = "YOUR_REWARD_AD_UNIT_ID";
    private final String REWARD_TEST_ID = "ca-app-pub-3940256099942544/5224354917";

    private final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private final String INTERSTITIAL_TEST_ID = "ca-app-pub-3940256099942544/1033173712";

    private final String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    private final String BANNER_TEST_ID = "ca-app-pub-3940256099942544/6300978111";

    private Context context;
    private InterstitialAd mInterstitialAd;
    private RewardAdListener rewardAdListener;
    private InterstitialAdListener interstitialAdListener;
    /**
     * Chooses the test IDs instead of the live IDs for the app, reward, interstitial and banner
     * units; it is false and never reassigned here, so the live IDs are used.
     */
    private boolean isDebug = false;

    public AdsManager(Context context) {
        this.context = context;
        // Runs once per AdsManager, before any ad can be loaded through this instance.
        MobileAds.initialize(context, isDebug ? APP_TEST_ID : APP_ID);
    }

    /**
     * Returns null when ads are disabled; showRewardAd checks the same flag before it touches its
     * argument, so passing that null back is harmless while the flag stays set.
     */
    public RewardedVideoAd initAndLoadRewardAd() {
        if (PrefUtils.isNoAds(context)) {
            return null;
        }
        final RewardedVideoAd mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (rewardAdListener != null) {
                    rewardAdListener.onClosed();
                }
                // Reloads right after the close so that a fresh ad is ready for the next
                // showRewardAd call.
                mRewardedVideoAd.loadAd(isDebug ? REWARD_TEST_ID : REWARD_ID, new AdRequest.Builder().build());
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                if (rewardAdListener != null) {
                    rewardAdListener.onRewarded(rewardItem);
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // Load failures are only logged and not retried, so isLoaded stays false and
                // showRewardAd then silently shows nothing.
                Log.v("lol", "onRewardedVideoAdFailedToLoad : " + i);
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        mRewardedVideoAd.loadAd(isDebug ? REWARD_TEST_ID : REWARD_ID, new AdRequest.Builder().build());
        return mRewardedVideoAd;
    }

    public void showRewardAd(RewardedVideoAd rewardedVideoAd, RewardAdListener rewardAdListener) {
        if (PrefUtils.isNoAds(context)) {
            return;
        }
        // Set before show() so that the onRewarded and onClosed callbacks reach this caller; it
        // replaces any listener passed earlier.
        this.rewardAdListener = rewardAdListener;
        // If the ad has not finished loading, nothing is shown and neither listener method is
        // called.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    public void initAndLoadInterstitialAd() {
        if (PrefUtils.isNoAds(context)) {
            return;
        }
        // Must run before showInterstitialAd or isInterstitialAdLoaded, because those dereference
        // mInterstitialAd and it is assigned only here.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(isDebug ? INTERSTITIAL_TEST_ID : INTERSTITIAL_ID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.v("lol", "onAdClosed");
                if (interstitialAdListener != null) {
                    interstitialAdListener.onClosed();
                }
                // Reloads the same InterstitialAd object so that isInterstitialAdLoaded can become
                // true again for the next show.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.v("lol", "onAdClosed");
                if (interstitialAdListener != null) {
                    interstitialAdListener.onShowed();
                }
            }
        });
    }

    /**
     * Does not change the stored listener, so a listener from an earlier call to the other
     * overload still receives onClosed and onShowed.
     */
    public void showInterstitialAd() {
        if (PrefUtils.isNoAds(context)) {
            return;
        }
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void showInterstitialAd(InterstitialAdListener interstitialAdListener) {
        if (PrefUtils.isNoAds(context)) {
            return;
        }
        this.interstitialAdListener = interstitialAdListener;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public boolean isInterstitialAdLoaded() {
        if (PrefUtils.isNoAds(context)) {
            return false;
        }
        return mInterstitialAd.isLoaded();
    }

    public void initAndShowBanner(ViewGroup viewGroup) {
        if (PrefUtils.isNoAds(context)) {
            return;
        }
        // A new AdView is created on each call, so calling this twice on one container adds two
        // banners.
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(isDebug? BANNER_TEST_ID : BANNER_ID);
        viewGroup.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public interface InterstitialAdListener {
        void onClosed();
        void onShowed();
    }

    public interface RewardAdListener {
        void onRewarded(RewardItem rewardItem);
        void onClosed();
    }


}
