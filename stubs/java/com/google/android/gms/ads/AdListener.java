// Stand-in for AdMob's AdListener (Google Mobile Ads SDK, not served here): the callbacks an ad
// would make. Nothing calls them by itself, because no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
