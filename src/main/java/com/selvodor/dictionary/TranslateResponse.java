package com.selvodor.dictionary;

/**
 * The translator's JSON answer, as Gson fills it.
 */
public class TranslateResponse {
	public Sentence[] sentences;
	public Dictionary[] dict;
}
