// Stand-in for Google Mobile Ads' reward item: nothing here hands one out.
package com.google.android.gms.ads.reward;

/**
 * Has none of the real RewardItem's getType and getAmount methods.
 */
public interface RewardItem {
}
