// Stand-in for Appnext's OnAdClosed callback (an ad service: not rebuilt here).
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
