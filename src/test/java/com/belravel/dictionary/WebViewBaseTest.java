/*
 * Drives WebViewBase with hand-made touch events under Robolectric and reads the view's shadow to
 * see which URL it loads. A down and up at the same point, with a TextSelectionListener set, must
 * load a script URL carrying the tap position converted from pixels to dp. With no listener, or
 * with a move between down and up, nothing may load. The view's long-click listener must report
 * every long click as consumed.
 */
package com.belravel.dictionary;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The xhdpi qualifier gives a density of 2, which the dp figures checked in the first test depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class WebViewBaseTest {
    private WebViewBase webView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebViewBase(activity);
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both now, and the meta state is 0, so each event is a plain
        // touch at the given pixel point.
        long now = SystemClock.uptimeMillis();
        webView.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void stillTapLoadsTheSelectScriptWithTheTapPlaceInDp() {
        webView.putTextSelectionListener(new TextSelectionListener());
        touch(MotionEvent.ACTION_DOWN, 200, 90);
        touch(MotionEvent.ACTION_UP, 200, 90);

        String url = shadowOf(webView).getLastLoadedUrl();
        // At density 2 the tap at 200, 90 px becomes 100, 45 dp, and the URL holds both written
        // with six decimals; the URL itself is the failure message.
        assertTrue(url, url.contains("100.000000") && url.contains("45.000000"));
    }

    @Test
    public void movedTapOrMissingListenerLoadsNothing() {
        // No listener is set yet, so a still tap must load nothing.
        touch(MotionEvent.ACTION_DOWN, 200, 90);
        touch(MotionEvent.ACTION_UP, 200, 90);
        assertNull(shadowOf(webView).getLastLoadedUrl());

        webView.putTextSelectionListener(new TextSelectionListener());
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        // Moving 100 px between down and up means the touch no longer counts as a tap.
        touch(MotionEvent.ACTION_MOVE, 100, 0);
        touch(MotionEvent.ACTION_UP, 100, 0);
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void longClickIsConsumed() {
        // A true return tells Android the long click was handled.
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
    }
}
