/*
 * Stand-in for the Mobile Ads SDK's ad request: it carries nothing, as no ad network is asked.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    private AdRequest() {
    }
}
