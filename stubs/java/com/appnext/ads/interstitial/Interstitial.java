// Stand-in for Appnext's Interstitial (an ad service: not rebuilt here): no ad ever loads, so
// its callbacks are never called and showAd() shows nothing.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {
    public Interstitial(Context context, String placementId) {
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void loadAd() {
    }

    public void showAd() {
    }
}
