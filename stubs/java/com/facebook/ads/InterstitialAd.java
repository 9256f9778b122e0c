// Stand-in for Facebook Audience Network's InterstitialAd (an ad service: not rebuilt here): no
// ad ever loads, so its listener is never called and show() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean show() {
        return false;
    }
}
