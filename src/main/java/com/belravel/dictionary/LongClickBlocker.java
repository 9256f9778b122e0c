package com.belravel.dictionary;

import android.view.View;

/**
 * Long-click listener of WebViewBase: it takes the long click, so the WebView's own text
 * selection doesn't start.
 */
public class LongClickBlocker implements View.OnLongClickListener {
	public LongClickBlocker(WebViewBase webView) {
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
