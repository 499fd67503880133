/*
 * Stand-in for the Mobile Ads SDK's interstitial ad: no ad network is reachable here. It is ready
 * as soon as it is loaded and, when shown, plays through (opened, then closed), each callback
 * posted to the main thread as the SDK calls back later. Shown, it is not ready until loaded again.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    // Nothing is fetched, so the ad unit id is not kept.
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        mainHandler.post(() -> {
            if (listener != null) listener.onAdOpened();
        });
        mainHandler.post(() -> {
            if (listener != null) listener.onAdClosed();
        });
    }
}
