/*
 * Shows one grammar lesson in a full-screen web view. The lesson HTML comes from the local lesson
 * database when a full copy is stored there; otherwise it is fetched from the server on a
 * background thread, and the reply comes back through a Handler. onCreate opens the data source,
 * reads the lesson id from the launching intent and calls set_content, which chooses between cache
 * and network. The network handler parses the JSON reply, writes it back to the database and
 * renders it, and vote sends a toggle request the same way, sharing the vote, is_voted and
 * is_in_db state. Unless Config.IS_PRO is set, onCreate also picks at random which banner and
 * interstitial ads to load, and several ad callbacks store a "nextShowAd" time in preferences.
 */
package com.belravel.englishgrammarpro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selvodor.dictionary.GoogleTranslator;
import com.belravel.englishgrammar.DownloadWebpageTask;
import com.belravel.englishgrammar.MyApp;
import com.belravel.dictionary.TextSelectionListener;
import com.belravel.dictionary.WebViewBase;
import com.belravel.adapter.Story;
import com.belravel.dictionary.DictionaryDialog;
import com.belravel.helper.AdHelper;
import com.belravel.helper.BaseActivity;
import com.belravel.helper.Config;
import com.belravel.helper.LessonDataSource;
import com.belravel.helper.BelravelHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Facebook interstitial listener itself, so the ad built in loadInterstitialAd
 * reports straight back to this activity. The HandlerLeak suppression covers the anonymous Handler
 * subclasses created in loadStoryInternet and vote.
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DetaiActivity extends BaseActivity implements
		InterstitialAdListener {
	final Integer delayTime = 5000; // 5 sec

	/**
	 * Replaced on every loadStoryInternet or vote call; the download task hands the server reply
	 * to it in the message data under the key "RESPONSE".
	 */
	private Handler handler;
	private LinearLayout adLayout;

	private com.facebook.ads.AdView fadView;

	private InterstitialAd interstitial;
	private AdView adView;

	/**
	 * Appnext interstitial, created only by initAppnext, which onCreate calls when the
	 * "key_startapp" preference equals "appnext".
	 */
	Interstitial interstitial_Ad;

	private Runnable action;

	/**
	 * Filled in onCreate only when the launching intent carries extras; maps an app label to its
	 * store page.
	 */
	private Map<String, String> actionsMap;

	/**
	 * Lesson id as a decimal string from the intent. set_content, loadStoryInternet and vote all
	 * parse it with Long.parseLong, so a missing or non-numeric id throws there.
	 */
	private String id = null;
	/**
	 * Lesson type ids, read from the database in set_content and replaced by the server's "types"
	 * array after a successful download.
	 */
	private String[] type_id = null;
	BelravelHelper helper;

	private LessonDataSource datasource;
	GoogleAnalytics analytics;
	DownloadWebpageTask internet_helper;

	protected ProgressDialog dialog;

	private int textSize = 100;
	private String picture;

	/**
	 * True only while the database holds the full lesson text. The download handler and vote write
	 * vote changes to the database only when it is true.
	 */
	private boolean is_in_db = false;
	WebViewBase webview;

	/**
	 * Last known like count. vote() sets it from the server's reply, and the download handler sets
	 * it from the JSON "vote" field.
	 */
	private int vote = 0;
	/**
	 * 1 when this device has liked the lesson, 0 otherwise; show_update_vote picks the icon from
	 * it.
	 */
	private int is_voted = 0;
	private int is_shared = 0;
	/**
	 * Set true only by a like made in this session; while true, vote() just shows a toast and
	 * sends no request.
	 */
	private boolean voted_now = false;
	/**
	 * height and old_height are the page content heights setPos uses to keep the scroll position
	 * proportional when the page grows or shrinks.
	 */
	private int height;
	private int old_height;
	private Tracker tracker;
	private MenuItem item_logout;


	/**
	 * HTML body of the lesson as last loaded or as an error text; shareFaceButton shares whatever
	 * it holds.
	 */
	protected String content;
	protected String title;
	protected String intro_img;
	private com.facebook.ads.InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		helper = new BelravelHelper(this);
		// The data source stays open for the whole activity; set_content and the network handlers
		// read and write it, and finish closes it.
		datasource = new LessonDataSource(this);
		datasource.open();
		internet_helper = new DownloadWebpageTask();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		adLayout = (LinearLayout) findViewById(R.id.adView);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		setTitle(title);

		webview = (WebViewBase) findViewById(R.id.content);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		// Words the user selects in the page reach textSelectionListener, which opens a dictionary
		// dialog for them.
		webview.putTextSelectionListener(textSelectionListener);
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		// If the application analytics cannot be obtained, the fields stay null; onStart and
		// onStop then fail inside their own catch blocks, and the screen still loads.
		try {
			analytics = MyApp.analytics();
			tracker = MyApp.tracker();

		} catch (Exception e) {

		}
		// Runs only after id, datasource and webview are set, because set_content reads all three.
		set_content();

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			picture = "https://lh5.ggpht.com/NnvYPgYaZjqqqml-UL_pu-HsolIvlyOQGpiUPaHInzP0NNoWSEO70B4TtbHqzHd8dX8=w300";
			actionsMap = new HashMap<String, String>();
			actionsMap.put("IELTS Vocabularies",
					"https://play.google.com/store/apps/details?id=com.example.ieltsvocabularies");
		}

		// Ad setup. Pro builds and users for whom helper.isShowAd() is false get a hidden ad
		// container and no ad requests.
		if (!Config.IS_PRO) {

			adView = new AdView(this);
			if (helper.getprefString("key_startapp", "").equals("appnext")) {
				initAppnext();
			}
			interstitial = new InterstitialAd(this);

			adView.setAdListener(bannerListener);

			if (helper.isShowAd()) {
				adLayout.setVisibility(View.VISIBLE);
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId("YOUR_ADMOB_BANNER_ID");

				interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
				interstitial.setAdListener(iniAdListener);
				// x is the "adrate" preference plus one, so rand falls in 0..x-1. With the default
				// 8, x is 9: rand 0 (1 in 9) loads the Facebook interstitial. rand 1 or 2 loads
				// Appnext when that preference is set and the second roll is 0..50 (51 of 100);
				// otherwise it loads AdMob. rand 3..8 loads no interstitial. This happens only
				// when helper.isShowPopup() allows popups.
				int x = helper.getIntPref("adrate", 8)+1;
				Random r = new Random();
				int rand = r.nextInt(x);
				if (helper.isShowPopup()) {
					if (rand == 0) {
						loadInterstitialAd();
					} else if (rand <= 2) {
						if (helper.getprefString("key_startapp", "").equals(
								"appnext")
								&& r.nextInt(100) <= 50) {

							interstitial_Ad.loadAd();

						} else {
							interstitial.loadAd(adRequest);
						}
					}
				}
				// The banner choice reuses rand. Multiples of 3 get a Facebook banner; anything
				// else gets the AdMob smart banner. With x = 9, the values 0, 3 and 6 give
				// Facebook, 3 chances in 9.
				if (rand % 3 != 0) {
					adLayout.addView(adView);
					adView.loadAd(adRequest);

				} else {
					fadView = new com.facebook.ads.AdView(this,
							"YOUR_FACEBOOK_PLACEMENT_ID",
							com.facebook.ads.AdSize.BANNER_320_50);
					adLayout.addView(fadView);
					fadView.loadAd();
				}

			} else {
				adLayout.setVisibility(View.GONE);
			}
		} else {
			adLayout.setVisibility(View.GONE);
		}
		if (extras != null) {
			picture = "https://lh5.ggpht.com/NnvYPgYaZjqqqml-UL_pu-HsolIvlyOQGpiUPaHInzP0NNoWSEO70B4TtbHqzHd8dX8=w300";
			actionsMap = new HashMap<String, String>();
			actionsMap.put("IELTS Vocabularies",
					"https://play.google.com/store/apps/details?id=com.example.ieltsvocabularies");
		}
		// Paired with GoogleTranslator.shutdown in onDestroy.
		GoogleTranslator.init(this);
	}

	/**
	 * Builds the Appnext interstitial. Video autoplay is on only over Wi-Fi, and the ad is shown
	 * as soon as it loads. Closing it pushes "nextShowAd" 26 seconds ahead; clicking it pushes 120
	 * seconds ahead.
	 */
	public void initAppnext() {
		interstitial_Ad = new Interstitial(this, Config.KEY_APP_NEXT);
		// setup a configuration for showing the ad.
		InterstitialConfig config = new InterstitialConfig();
		if (helper.isWifi()) {
			config.setAutoPlay(true);
		} else {
			config.setAutoPlay(false);
		}

		// set a callback for when an ad is loaded and ready.
		interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {
			@Override
			public void adLoaded() {
				interstitial_Ad.showAd();
			}
		});

		// set a callback for ad closed.
		interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
			@Override
			public void onAdClosed() {
				// Stored as epoch milliseconds. A close at time T stores T + 26000.
				helper.setLongPref("nextShowAd",
						System.currentTimeMillis() + 26 * 1000);
			}
		});
		interstitial_Ad.setOnAdClickedCallback(new OnAdClicked() {

			@Override
			public void adClicked() {
				helper.setLongPref("nextShowAd",
						System.currentTimeMillis() + 120 * 1000);
			}
		});
	}

	@Override
	protected void onDestroy() {
		GoogleTranslator.shutdown();
		super.onDestroy();
	}

	private TextSelectionListener textSelectionListener = new TextSelectionListener() {
		@JavascriptInterface
		@Override
		public void jsError(String msg) {
			System.err.println("Javascript error: " + msg);
		}

		@JavascriptInterface
		@Override
		public void jsSelectWord(String word) {
			System.out.println("Activity translate " + word);
			DictionaryDialog dialog = new DictionaryDialog(DetaiActivity.this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setInitWord(word);
			dialog.show();

		}

	};

	protected void set_content() {

		// Chooses between cache and network. A lesson not yet marked loaded (state other than 1)
		// with empty content is fetched when online. A lesson whose id is 0 (no row) is fetched. A
		// row whose content is longer than 50 characters is rendered from the cache with its
		// stored votes. A shorter row is fetched when online; offline, a notice asks the user to
		// connect.
		Story story = datasource.getStoryById(Long.parseLong(id, 10));
		type_id = datasource.getTypesStory(id);

		if (story.getState() != 1 && helper.isInternetConnected() && story.getContent()=="") {
			// have not loaded yet .
			is_in_db = false;
			loadStoryInternet();
		} else {
			if (story.getId() != 0) {
				is_in_db = true;
				content = story.getContent();

				// Content of 50 characters or fewer counts as only partly stored, for example a
				// row holding just an intro.
				if (content.length() > 50) {
					// fully loaded to DB
					title = story.getTitle();
					setTitle(title);
					webview = (WebViewBase) findViewById(R.id.content);

					// Wraps the lesson in a page that loads style.css, grammar.css and android.js
					// from the app assets, with the body inside the main_content div. The null
					// base URL means no page origin is set.
					webview.loadDataWithBaseURL(
							null,
							"<html><head> <link href='file:///android_asset/style.css' type='text/css' rel='stylesheet' /> <link href='file:///android_asset/grammar.css' type='text/css' rel='stylesheet' />"
									+"<script src='file:///android_asset/android.js'></script></head>"
									+ "<body><div id=\"main_content\">" + content
									+ "</div></body></html>", "text/html",
							"UTF-8", null);
					is_voted = story.getIs_voted();
					vote = story.getVote();
					show_update_vote();
				} else {
					// is in DB but not loaded fully
					is_in_db = false;
					if (helper.isInternetConnected()) {
						loadStoryInternet();
					} else {
						webview = (WebViewBase) findViewById(R.id.content);
						webview.loadDataWithBaseURL(
								null,
								"<html><head> <link href='file:///android_asset/style.css' type='text/css' rel='stylesheet' /><link href='file:///android_asset/grammar.css' type='text/css' rel='stylesheet' />"
										+"<script src='file:///android_asset/android.js'></script> </head>"
										+"<body><div id=\"main_content\">Please connect to internet and load this stories first. </div></body></html>",
								"text/html", "UTF-8", null);

					}
				}

			} else {
				// haven't been in db
				is_in_db = false;
				loadStoryInternet();

			}
		}
	}

	/**
	 * Writes the current count to vote_text and swaps the vote icon between the liked and like
	 * drawables according to is_voted.
	 */
	private void show_update_vote() {
		TextView vote_text = (TextView) findViewById(R.id.vote_text);
		vote_text.setText(Integer.toString(vote));
		ImageView intro_img = (ImageView) findViewById(R.id.vote_icon);
		if (is_voted != 0) {
			intro_img.setImageResource(R.drawable.liked);
		} else {
			intro_img.setImageResource(R.drawable.like);
		}
	}

	/**
	 * Runs on every resume. The sync button is made unclickable when there is no connection, and
	 * the vote row's click listener is bound again to call vote().
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Button sync = (Button) findViewById(R.id.sync_story);
		if (!internet_helper.isConnected(this)) {
			sync.setClickable(false);
		}
		View row_view = findViewById(R.id.vote);
		row_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vote();
			}
		});
	}

	/**
	 * Shows a blocking progress dialog, then creates a Handler on the calling thread to process
	 * the reply. A worker thread builds the request parameters and starts the download. The
	 * handler dismisses the dialog, parses the JSON, stores it, refreshes the votes and renders
	 * the content.
	 */
	private void loadStoryInternet() {
		dialog = ProgressDialog.show(this, "Connecting to server . . .",
				"Please wait...! ");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				String bundleResult = msg.getData().getString("RESPONSE");
				// If JSON parsing fails before the "content" field is read, this message is what
				// the page shows.
				content = "Can not connect to server, please try again.";
				try {
					JSONObject json_data = new JSONObject(bundleResult);
					intro_img = json_data.getString("intro_img");
					content = json_data.getString("content");
					title = json_data.getString("title");
					vote = json_data.getInt("vote");
					is_voted = json_data.getInt("is_voted");
					JSONArray arr = json_data.getJSONArray("types");
					type_id = new String[arr.length()];
					for (int i = 0; i < arr.length(); i++) {
						Log.v("typeid", arr.getString(i));
						type_id[i] = arr.getString(i);
					}

					// Saving with state 1 marks the lesson as fully loaded, so the next
					// set_content serves it from the database.
					datasource.updateStory(Long.parseLong(id, 10),
							title, intro_img, content, vote, is_voted,
							1);
					if (is_in_db) {
						datasource.updateStoryVote(Long.parseLong(id), vote,
								is_voted);
						datasource.updateStory(
								Long.parseLong(id, 10), title,
								intro_img, content, vote, is_voted,
								1);

					}
					// stored whole now, so a vote reaches the cache
					is_in_db = true;
					show_update_vote();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				webview.loadDataWithBaseURL(
						null,
						"<html><head> <link href='file:///android_asset/style.css' type='text/css' rel='stylesheet' />" +
						" <link href='file:///android_asset/grammar.css' type='text/css' rel='stylesheet' />" +
						"<script src='file:///android_asset/android.js'></script></head><body><div id=\"main_content\">"
								+ content + "</div></body></html>", "text/html",
						"UTF-8", null);
			}
		};

		// A new task object is made for each request. It sends truyenid = id, type = gettruyen and
		// the device's ANDROID_ID as parameters.
		final DownloadWebpageTask internet_access = new DownloadWebpageTask();
		internet_access.setHandle(handler);
		// get server data
		new Thread() {
			public void run() {
				try {
					String stringUrl = "https://server.example/english_grammar/android.php";

					ArrayList<String[]> test = new ArrayList<String[]>();
					String[] truyen_params = { "truyenid", id };
					test.add(truyen_params);
					String[] type_params = { "type", "gettruyen" };
					test.add(type_params);
					String android_id = Settings.Secure.getString(
							getContentResolver(),
							Settings.Secure.ANDROID_ID);
					String[] device = { "device", android_id };
					test.add(device);

					internet_access.setParams(test);
					if (internet_access.isConnected(DetaiActivity.this)) {
						internet_access.execute(stringUrl);
					} else {
						dialog.dismiss();
					}
				} catch (Exception E) {

				}
			}

		}.start();
	}

	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * Click target for the sync button; reloads only when a connection is present.
	 */
	public void syncData(View v) {
		if (internet_helper.isConnected(DetaiActivity.this))
			loadStoryInternet();
	}

	/**
	 * Toggles the like on the server. The reply body, trimmed, is the new count; a non-numeric
	 * reply shows the cannot-connect toast and leaves all state unchanged. Otherwise is_voted
	 * flips locally and is saved when is_in_db is true. After a like with count 5, the like_str
	 * text is filled with "4", the other likers; a count of 1 shows the first-like text instead.
	 */
	public void vote() {
		if (voted_now) {
			helper.toast(getResources().getString(R.string.liked_str));
		} else {
			final DownloadWebpageTask internet_access = new DownloadWebpageTask();
			if (internet_access.isConnected(DetaiActivity.this)) {
				// For update data
				final String android_id = Settings.Secure.getString(
						getContentResolver(),
						Settings.Secure.ANDROID_ID);
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						String bundleResult = msg.getData()
								.getString("RESPONSE").trim();
						try {
							vote = Integer.parseInt(bundleResult);
						} catch (NumberFormatException e) {
							helper.toast(getResources().getString(R.string.cannot_connect_server));
							return;
						}
						if (is_voted == 0) {
							is_voted = 1;
							voted_now = true;
							if (is_in_db) {
								datasource.updateStoryVote(Long.parseLong(id),
										vote, 1);
							}
						} else {
							is_voted = 0;
							voted_now = false;
							if (is_in_db) {
								datasource.updateStoryVote(Long.parseLong(id),
										vote, 0);
							}
						}
						show_update_vote();
						if (is_voted == 1) {
							if (vote == 1) {
								helper.toast(getResources().getString(
										R.string.first_like_str));
							} else {
								helper.toast(String.format(
										getResources().getString(
												R.string.like_str), Integer
												.toString(vote - 1)));
							}
						} else {
							helper.toast("This lession was removed from your favorite lesson. :(");
						}
					}
				};
				internet_access.setHandle(handler);
				// get server data
				new Thread() {
					public void run() {
						try {
							String stringUrl = "https://server.example/english_grammar/android.php";

							ArrayList<String[]> test = new ArrayList<String[]>();
							String[] truyen_params = { "truyenid", id };
							test.add(truyen_params);
							// The request carries the lesson id, the device ANDROID_ID and type =
							// vote, so the server can tell which device's like to toggle.
							String[] adrid = { "device", android_id };
							test.add(adrid);
							String[] type = { "type", "vote" };
							test.add(type);
							internet_access.setParams(test);
							if (internet_access
									.isConnected(DetaiActivity.this)) {
								internet_access
										.execute(stringUrl);
							} else {
								dialog.dismiss();
							}
						} catch (Exception E) {

						}
					}

				}.start();
			} else {
				helper.toast("Please connect to internet for voting this!");
			}
		}
	}

	/**
	 * Shows the AdMob interstitial as soon as it loads, then lets AdHelper's own handling run.
	 */
	private AdHelper iniAdListener = new AdHelper(this, false) {
		@Override
		public void onAdLoaded() {
			interstitial.show();
			super.onAdLoaded();
		}
	};
	private AdHelper bannerListener = new AdHelper(this, true);

	/**
	 * Keeps the reading position proportional after the page height changes. With old height 2000,
	 * new height 3000 and scrollY 400, the page scrolls to 600. The work is posted 10 ms later on
	 * the web view.
	 */
	private void setPos() {
		Runnable action_scroll = new Runnable() {
			public void run() {
				height = webview.getContentHeight();

				float posi = (float) height / old_height;
				posi = posi * webview.getScrollY();

				webview.scrollTo(0, (int) posi);
				old_height = height;
			}
		};

		webview.postDelayed(action_scroll, 10);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.detail, menu);
		return true;
	}

	/**
	 * Both share items send the same text share. Refresh reloads only when online. The other-apps
	 * and rate items try the market: scheme first and fall back to the web store page when no app
	 * handles it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String appPackageName = getPackageName();
		switch (item.getItemId()) {
		case R.id.share_face:
			shareFaceButton();
			return true;
		case R.id.share:
			shareFaceButton();
			return true;
		case R.id.refresh:
			if (internet_helper.isConnected(DetaiActivity.this))
				loadStoryInternet();
			return true;
		case R.id.other_app:
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://developer?id=Example+Developer")));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/developer?id=Example+Developer")));
			}
			break;
		case R.id.rate_app:
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/apps/details?id="
								+ appPackageName)));
			}
			return true;

		}
		return false;
	}

	public void shareFaceButton(View v) {
		shareFaceButton();
	}

	/**
	 * Sends a plain-text ACTION_SEND intent built by shareContent from the current content.
	 */
	private void shareFaceButton() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);

		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareContent(content));
		sharingIntent.setType("text/plain");
		startActivity(sharingIntent);
	}

	private void publishMessage() {
	}

	/**
	 * Html.fromHtml turns the title, a separator and the body into plain text. The app's promotion
	 * line with its store link is added, and a fixed heading string is removed if present.
	 */
	private String shareContent(String body) {
		String share_str = Html
				.fromHtml(
						title + "<br>____o0o____<br>" + body).toString()
				+ "This Lession is shared from \"English Grammar In Use\" application (link below) \n "
				+ "https://play.google.com/store/apps/details?id=com.belravel.englishgrammarpro";

		share_str = share_str.replace("Bi Quyet Lam Dep \n\n", "");
		return share_str;
	}

	public void shareFace() {
	}


	/**
	 * The database closes only after super.finish, so set_content and the handlers can use it up
	 * to the point the activity ends.
	 */
	@Override
	public void finish() {
		super.finish();
		// close the db connection
		datasource.close();

	}

	/**
	 * Reports the screen start and a screen view named after the lesson title. Any failure,
	 * including missing analytics, is swallowed so the activity still starts.
	 */
	@Override
	protected void onStart() {

		try {
			analytics.reportActivityStart(this);
			tracker.setScreenName(title);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {

		}
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			analytics.reportActivityStop(this);
		} catch (Exception e) {

		}
	}

	/**
	 * Requests a Facebook interstitial with this activity as listener, and pushes "nextShowAd" 16
	 * seconds ahead at request time, before the ad has loaded.
	 */
	private void loadInterstitialAd() {

		interstitialAd = new com.facebook.ads.InterstitialAd(this,
				Config.KEY_FACE_POPUP);
		interstitialAd.setAdListener(this);
		interstitialAd.loadAd();
		helper.setLongPref("nextShowAd", System.currentTimeMillis() + 16 * 1000);
	}

	/**
	 * Facebook Interstitial Ad Listener
	 */

	@Override
	public void onError(Ad ad, AdError adError) {

	}

	/**
	 * The Facebook interstitial is shown the moment it finishes loading.
	 */
	@Override
	public void onAdLoaded(Ad ad) {
		interstitialAd.show();
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		// Dismissing the Facebook interstitial pushes "nextShowAd" 40 seconds past the dismissal
		// time.
		helper.setLongPref("nextShowAd", System.currentTimeMillis() + 40 * 1000);

	}

}
