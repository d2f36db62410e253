// Stand-in for Google Mobile Ads' rewarded video: loadAd loads at once, show() plays
// the loaded ad through opened, started, completed and closed, and uses it up; destroy() lets go
// of the listener.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
        listener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // This playback never calls onRewarded, unlike the real ad, which grants its reward when
        // the video is watched through.
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoAdClosed();
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
