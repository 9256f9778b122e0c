package com.belravel.dictionary;

import android.webkit.JavascriptInterface;

/**
 * Object exposed to page JavaScript under INTERFACE_NAME.
 */
public class TextSelectionListener {

    public static final String INTERFACE_NAME = "TextSelection";

    /**
     * Called from JavaScript with the selected word.
     *
     * @param text The String value representing selected word.
     */
    @JavascriptInterface
    public void jsSelectWord(String text) {

    }

    /**
     * Only JavaScript errors are reported.
     */
    @JavascriptInterface
    public void jsError(String errorMessage) {
        // Just report if there's a Javascript error.
        System.err.println("Javascript error: " + errorMessage);
    }

}
