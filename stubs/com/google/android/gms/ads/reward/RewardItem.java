/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no package registry serves.
 * What a watched rewarded video grants; no video is ever filled, so none is ever granted.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
