// Stand-in for Facebook Audience Network's banner AdView (an ad service: not rebuilt here): an
// empty view in which no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
