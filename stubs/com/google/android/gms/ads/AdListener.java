/*
 * Stand-in for the Mobile Ads SDK's listener of an interstitial ad: it does nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
