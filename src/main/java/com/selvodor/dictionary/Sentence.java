package com.selvodor.dictionary;

/**
 * A translated sentence: the original text and its translation.
 */
public class Sentence {
	public String orig;
	public String trans;
}
