/*
 * Stand-in for the Mobile Ads SDK's rewarded video ad; MobileAds hands out the one that plays
 * through as a watched ad.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();
}
