package com.selvodor.dictionary;

/**
 * The answer of GoogleTranslator.translateWord, on the main thread.
 */
public interface OnTranslateSuccess {
	void onSucess(String response);

	void onFailed();
}
