// Stand-in for Appnext's InterstitialConfig (an ad service: not rebuilt here).
package com.appnext.ads.interstitial;

public class InterstitialConfig {
    public void setAutoPlay(boolean autoPlay) {
    }
}
