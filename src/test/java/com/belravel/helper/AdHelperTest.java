/*
 * Checks how AdHelper's callbacks move the nextShowAd time kept through BelravelHelper. Each test
 * seeds nextShowAd with 7, fires callbacks on an AdHelper built with true or false, and compares
 * the stored value with the current time plus a fixed delay. Time passes only when wait() idles
 * the main looper, so wait() sets the gap between leaving through the ad and closing it.
 */
package com.belravel.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

/** AdHelper's package is instrumented, so the times it reads come from Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "com.belravel.helper")
public class AdHelperTest {
    private Activity activity;
    private BelravelHelper prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = new BelravelHelper(activity);
        // 7 lies far below any real clock time, so a value still 7 after a callback shows the
        // callback left nextShowAd alone.
        prefs.setLongPref("nextShowAd", 7L);
    }

    private long nextShowAd() {
        return prefs.getLongPref("nextShowAd");
    }

    /**
     * Idling the main looper is what advances time here; without it, the leave and the close would
     * happen at the same instant.
     */
    private void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void interstitialLoadPutsTheNextAd15sAheadAndABannerLoadDoesNot() {
        // Built with true, onAdLoaded must not touch nextShowAd.
        new AdHelper(activity, true).onAdLoaded();
        assertEquals(7L, nextShowAd());

        new AdHelper(activity, false).onAdLoaded();
        // Built with false, the next ad moves 15000 ms past now; no time passes between the call
        // and this read, so both see the same clock.
        assertEquals(ShadowSystem.currentTimeMillis() + 15000, nextShowAd());
    }

    @Test
    public void closingLongAfterLeavingThroughTheAdHidesAdsForHideAdMinutesOnce() {
        AdHelper banner = new AdHelper(activity, true);
        banner.onAdLeftApplication();
        // Five seconds between leaving and closing is enough for the close to count as long after
        // the leave.
        wait(5);
        banner.onAdClosed();
        // HIDE_AD is in minutes, so it is turned into milliseconds before being added to now.
        assertEquals(ShadowSystem.currentTimeMillis() + Config.HIDE_AD * 60 * 1000, nextShowAd());

        // Reseeding and closing again with no new leave shows the hide applies only once per
        // leave.
        prefs.setLongPref("nextShowAd", 7L);
        banner.onAdClosed();
        assertEquals(7L, nextShowAd());
    }

    @Test
    public void otherClosesWait30sForAnInterstitialAndLeaveABannerAlone() {
        // With true and no leave before it, a close leaves the stored time alone.
        prefs.setLongPref("nextShowAd", 7L);
        new AdHelper(activity, true).onAdClosed();
        assertEquals(7L, nextShowAd());

        AdHelper interstitial = new AdHelper(activity, false);
        interstitial.onAdLeftApplication();
        // Only 3 seconds pass here, so this close is not treated as long after the leave and gives
        // the plain 30000 ms delay.
        wait(3);
        interstitial.onAdClosed();
        assertEquals(ShadowSystem.currentTimeMillis() + 30000, nextShowAd());
    }
}
