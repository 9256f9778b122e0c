package com.selvodor.dictionary;

/**
 * The dictionary entries of one part of speech.
 */
public class Dictionary {
	public String pos;
	public String[] terms;
}
