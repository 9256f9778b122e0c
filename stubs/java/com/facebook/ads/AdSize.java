// Stand-in for Facebook Audience Network's AdSize (an ad service: not rebuilt here).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize();

    private AdSize() {
    }
}
