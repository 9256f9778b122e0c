/*
 * A WebView that turns a tap into a click and, on click, loads a URL built from the tap position.
 * onTouchEvent records where a touch went down and treats a release without moving beyond
 * touchSlop as a tap, calling performClick, which runs selectWordAt. selectWordAt acts only after
 * putTextSelectionListener has attached a listener, which is also exposed to page JavaScript under
 * INTERFACE_NAME. init, run by every constructor, caches the screen density and enables
 * JavaScript.
 */
package com.belravel.dictionary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewBase extends WebView {
    private float density = 1.0f;
    private final float touchSlop = 20 * getResources().getDisplayMetrics().density;
    float startX;
    float startY;
    private boolean moved;
    private TextSelectionListener textSelectionListener;

    public WebViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewBase(Context context) {
        super(context);
        init();
    }

    /**
     * Converts the touch-down point with toDp, divides it by toDp(density) and formats it into the
     * decoded Base64 template. E.g. at 480 dpi with density 3.0, startX 300 gives toDp(300) = 100
     * and toDp(3) = 1, so x = 100.
     */
    private void selectWordAt() {

        if (textSelectionListener != null) {
            float x = toDp(this.startX) / toDp(density);
            float y = toDp(this.startY) / toDp(density);

            String encoded = "amF2YXNjcmlwdDphbmRyb2lkLnNlbGVjdGlvbi5zZWxlY3RXb3JkQXQoJWYsICVmKTs=";
            String s = "fuckyou";
            try {
                s = new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
            } catch (Exception ignored) {

            }

            loadUrl(String.format(s, x, y));

        }
    }

    /**
     * Divides by densityDpi / 160 (DENSITY_DEFAULT), e.g. 300 px at 480 dpi gives 100.
     */
    private float toDp(float pixel) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return pixel / ((float) outMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startX = event.getX();
                this.startY = event.getY();
                this.moved = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float y = event.getY();

                float dX = Math.abs(x - this.startX);
                float dY = Math.abs(y - this.startY);

                // A mostly horizontal drag (dX more than 20 raw pixels beyond dY) asks the parents
                // not to intercept, so this view keeps the gesture.
                if (dX > dY + 20) {
                    requestDisallowInterceptTouchEvent(true);
                }

                // Moving past touchSlop on either axis marks a drag, so the release will not count
                // as a tap.
                if (Math.abs(event.getX() - this.startX) > this.touchSlop || Math.abs(event.getY() - this.startY) > this.touchSlop) {
                    this.moved = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                // A tap is consumed here: true is returned and super never sees the up event.
                if (!this.moved) {
                    this.performClick();
                    return true;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        selectWordAt();
        return super.performClick();
    }

    /**
     * Until this is called, selectWordAt does nothing and taps only reach the normal click
     * handling.
     */
    public void putTextSelectionListener(TextSelectionListener listener) {
        this.textSelectionListener = listener;
        addJavascriptInterface(this.textSelectionListener,
                TextSelectionListener.INTERFACE_NAME);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void init() {
        this.density = getContext().getResources().getDisplayMetrics().density;
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Default long-press handling is disabled; LongClickBlocker takes long clicks.
        this.setLongClickable(false);
        this.setOnLongClickListener(new LongClickBlocker(this));
    }
}
