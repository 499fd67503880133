/*
 * Stand-in for the Mobile Ads SDK entry point: no ad network is reachable here. Initializing does
 * nothing; the rewarded video ad it hands out is ready as soon as it is loaded and, when shown,
 * plays through as a watched ad, each callback posted to the main thread as the SDK calls back later.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new WatchedRewardedVideoAd();
    }

    private static final class WatchedRewardedVideoAd implements RewardedVideoAd {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            loaded = true;
            mainHandler.post(() -> {
                if (listener != null) listener.onRewardedVideoAdLoaded();
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) return;
            loaded = false;
            mainHandler.post(() -> {
                if (listener != null) listener.onRewardedVideoAdOpened();
            });
            mainHandler.post(() -> {
                if (listener != null) listener.onRewardedVideoStarted();
            });
            mainHandler.post(() -> {
                if (listener != null) listener.onRewardedVideoCompleted();
            });
            mainHandler.post(() -> {
                if (listener != null) listener.onRewarded(new RewardItem() {
                });
            });
            mainHandler.post(() -> {
                if (listener != null) listener.onRewardedVideoAdClosed();
            });
        }
    }
}
