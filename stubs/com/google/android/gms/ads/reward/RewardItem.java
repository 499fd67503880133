/*
 * Stand-in for the Mobile Ads SDK's reward of a watched video: the game only needs to know one
 * was given, so it carries nothing.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
