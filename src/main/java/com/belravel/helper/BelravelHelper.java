package com.belravel.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.belravel.englishgrammar.MyApp;
import com.belravel.englishgrammar.R;

/**
 * The screens' helper: preferences (all in CommonHelper's "ielts" file), toasts, the network,
 * when ads may show, the grammar types' art, and the store.
 */
public class BelravelHelper extends CommonHelper {
	private Activity activity;

	/**
	 * Only keeps the activity, which may not have its context yet.
	 */
	public BelravelHelper(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ielts", Context.MODE_PRIVATE);
	}

	public int getIntPref(String key, int defValue) {
		return prefs(activity).getInt(key, defValue);
	}

	public void setIntPref(String key, int value) {
		setPrefInt(key, value);
	}

	public Long getLongPref(String key) {
		return getPrefLong(key);
	}

	public void setLongPref(String key, long value) {
		setPrefLong(key, value);
	}

	public static String getStringPref(String key) {
		return getStringPref(key, null);
	}

	public static String getStringPref(String key, String defValue) {
		return prefs(MyApp.getInstance()).getString(key, defValue);
	}

	public static void setStringPref(String key, String value) {
		prefs(MyApp.getInstance()).edit().putString(key, value).commit();
	}

	public void toast(int resId) {
		toast(activity.getString(resId));
	}

	public void toast(final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public boolean isInternetConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public boolean isWifi() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Ad views show while the device is online.
	 */
	public boolean isShowAd() {
		return isInternetConnected();
	}

	/**
	 * A popup ad may show once ads show and the time stored under "nextShowAd" has passed.
	 */
	public boolean isShowPopup() {
		return isShowAd() && System.currentTimeMillis() >= getLongPref("nextShowAd");
	}

	/**
	 * The background of a grammar type's row; 9 is also the picked answer's, 10 the favourites
	 * row's.
	 */
	public Drawable getBgResource(int id) {
		switch (id) {
		case 9:
			return new ColorDrawable(0xFFFFE082);
		case 10:
			return new ColorDrawable(0xFFF06292);
		case 1: case 2: case 3: case 12: case 13: case 14: case 15: case 199:
			return new ColorDrawable(0xFFBBDEFB);
		case 4: case 7: case 8:
			return new ColorDrawable(0xFFE1BEE7);
		case 5: case 6: case 11:
			return new ColorDrawable(0xFFB2DFDB);
		default:
			return new ColorDrawable(0xFFFFCCBC);
		}
	}

	/**
	 * The icon of a grammar type, 0 where it has none.
	 */
	public int getIconResource(int id) {
		switch (id) {
		case 1: case 2: case 3: case 12: case 13: case 14: case 15: case 199:
			return R.drawable.ic_word;
		case 4: case 7: case 8: case 9:
			return R.drawable.ic_verb;
		case 5: case 6: case 10: case 11:
			return R.drawable.ic_tense;
		case 16: case 17: case 18: case 201:
			return R.drawable.ic_sentence;
		default:
			return 0;
		}
	}

	public boolean isAppInstalled(String packageName) {
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens a package's store page, or its web page when no store app answers.
	 */
	public void gotoApp(String packageName) {
		openStore("details?id=" + packageName);
	}

	void openStore(String page) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/" + page)));
		}
	}
}
