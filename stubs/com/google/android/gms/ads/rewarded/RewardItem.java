/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no package registry serves.
 * What a watched rewarded ad grants; no ad is ever filled, so none is ever granted.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
