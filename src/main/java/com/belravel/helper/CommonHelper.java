/*
 * Wraps the "ielts" SharedPreferences file with typed getters and setters and offers a static
 * capitalising helper. Each call fetches the preferences again from the stored context, and each
 * setter commits at once.
 */
package com.belravel.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonHelper {
    private Context context;
    /**
     * Static, so every instance overwrites the same pref and editor; each method reassigns them
     * before use.
     */
    private static  SharedPreferences pref;
    private static  SharedPreferences.Editor editor;
	public CommonHelper(Context c) {
		context = c;
	}
	
	/**
	 * Lowercases the word and upper-cases its first letter, so "hELLO" gives "Hello"; null or
	 * empty input is caught and gives "".
	 */
	public static String firstUpperCase(String word){   
		String out = "";
		try {
			StringBuilder sb = new StringBuilder(word.toLowerCase());
		    sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
		    out = sb.toString();
		    }
		catch (NullPointerException ex) {
		}
		catch (Exception e) {
		}
	    return out; 
	   }
	 
	/**
	 * Missing keys give 0 here and in getPrefLong; getprefString gives null unless a default is
	 * passed.
	 */
	public int getPrefInt(String key){
		pref = context.getSharedPreferences("ielts", Context.MODE_PRIVATE);
		return pref.getInt(key, 0);
	}
	
	public  void setPrefInt(String key, int value){
		pref = context.getSharedPreferences("ielts", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putInt(key, value);
		// commit writes the change before returning.
		editor.commit();
	}
	
	public void setPrefLong(String key, Long value){
		pref = context.getSharedPreferences("ielts", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public String getprefString(String key){
		pref = context.getSharedPreferences("ielts", Context.MODE_PRIVATE);
		return pref.getString(key, null);
	}
	
	public String getprefString(String key, String dfValue){
		pref = context.getSharedPreferences("ielts", Context.MODE_PRIVATE);
		return pref.getString(key, dfValue);
	}
	
	public void setPrefString(String key, String value){
		pref = context.getSharedPreferences("ielts", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString(key, value);
		editor.commit();		
	}
	
	public Long getPrefLong(String key){
		pref = context.getSharedPreferences("ielts", Context.MODE_PRIVATE);
		return  pref.getLong(key, 0);		
	}
	
	public void clearPref(){
		pref = context.getSharedPreferences("ielts", Context.MODE_PRIVATE);
		editor = pref.edit();
		// Removes every key in the "ielts" file, not only ones set through this class.
		editor.clear();
		editor.commit();	
	}

}
