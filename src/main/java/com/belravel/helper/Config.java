/*
 * Static settings: server addresses, ad unit and placement ids, and ad timing. TIME_AD is a
 * millisecond gap compared with the time since an ad click, and HIDE_AD is multiplied by 60000 in
 * AdHelper, so 2 means a two-minute delay.
 */
package com.belravel.helper;

public class Config {
	public static final String BASE_HOST = "http://app-host.example"; 
	public static String server = "http://api.app-host.example/index.php/apiil";
	public static String SERVER_TEST = "http://app-host.example/apiegr/getQuestions";
	public static String KEY_FACE_POPUP_DICTIONARY = "YOUR_FACEBOOK_POPUP_DICTIONARY_PLACEMENT_ID";
	public static String KEY_FACE_POPUP = "YOUR_FACEBOOK_POPUP_PLACEMENT_ID";
	public static final String KEY_ADMOD = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	public static final String KEY_ADMOD_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";
	public static final String KEY_FACE_BANNER = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
	public static final Long TIME_AD = Long.valueOf(4000);
	public static final Long HIDE_AD = Long.valueOf(2);
	public static String KEY_APP_NEXT = "YOUR_APPNEXT_PLACEMENT_ID";
	public static final Boolean IS_PRO = true;
	
}
