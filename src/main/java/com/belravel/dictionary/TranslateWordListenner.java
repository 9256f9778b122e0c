/*
 * Declares one callback that receives a word to translate.
 */
package com.belravel.dictionary;

public interface TranslateWordListenner {
	public void translateWord(String word);
}
