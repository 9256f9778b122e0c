package com.belravel.helper;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;

/**
 * The screens' base: the ad request they load and the store pages they open.
 */
public class BaseActivity extends Activity {
	protected AdRequest adRequest = new AdRequest.Builder().build();
	private BelravelHelper store = new BelravelHelper(this);

	public void gotoApp(String packageName) {
		store.gotoApp(packageName);
	}

	/**
	 * This app's store page.
	 */
	public void rateApp() {
		store.gotoApp(getPackageName());
	}

	/**
	 * The developer's store page.
	 */
	public void myApp() {
		store.openStore("developer?id=Example+Apps");
	}

	public boolean isAppInstalled(String packageName) {
		return store.isAppInstalled(packageName);
	}
}
