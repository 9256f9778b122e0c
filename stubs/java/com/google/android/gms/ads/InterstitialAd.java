// Stand-in for AdMob's InterstitialAd (Google Mobile Ads SDK, not served here): no ad ever
// loads, so its listener is never called and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
