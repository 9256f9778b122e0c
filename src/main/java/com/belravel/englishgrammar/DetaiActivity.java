/*
 * Shows one grammar lesson in a full-screen WebView, taking the lesson id and title from the
 * launching Intent. onCreate opens the local LessonDataSource, then set_content either renders the
 * cached lesson or calls loadStoryInternet. That method's background thread sends the server's
 * JSON reply to a Handler, which stores the lesson in the database and renders it. Votes use the
 * same request-and-Handler pattern, and the fields vote, is_voted and is_in_db are shared by the
 * load path, the vote path and show_update_vote. A random draw in onCreate picks the AdMob,
 * Facebook or Appnext ads, and their callbacks push the nextShowAd preference forward.
 */
package com.belravel.englishgrammar;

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
import android.view.MenuInflater;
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

@SuppressLint("HandlerLeak") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DetaiActivity extends BaseActivity  implements InterstitialAdListener {
	final Integer delayTime = 5000; //- int variable to store value in milliseconds [ 1000 = 1 second]
	private Runnable action;
	private Map<String, String> actionsMap;
	private Handler handler;
	/**
	 * Decimal lesson id from the Intent's "id" extra. set_content and every server request parse
	 * or send it, so it must hold a valid long before set_content runs.
	 */
	private String id=null;
	/**
	 * Type ids of the lesson. set_content reads them from the database, and the server's "types"
	 * array replaces them when a fresh copy loads.
	 */
	private String[] type_id=null;
	protected String intro_img;
	protected String title;
	protected String content;
	BelravelHelper helper;
	protected ProgressDialog dialog;
	DownloadWebpageTask internet_helper;
	private LessonDataSource datasource;
	private int textSize=100;
	/**
	 * True once the lesson is known to be stored locally; vote results are written to the database
	 * only while it is true.
	 */
	private boolean is_in_db=false;
	/**
	 * Vote count and 0/1 liked flag shown by show_update_vote. They come from the database row or
	 * the server JSON, and each vote reply replaces them.
	 */
	private int vote=0;
	private int is_voted=0;
	WebViewBase webview;
	private LinearLayout adLayout;
	private AdView adView;
	private InterstitialAd interstitial;
	Interstitial interstitial_Ad;
	GoogleAnalytics analytics;
	private Tracker tracker;
	private int height;
	private int old_height;
	private String picture;
	private int is_shared=0;
	/**
	 * Set only by a successful like on this screen; while it is true, vote() just shows a toast
	 * instead of sending another request.
	 */
	private boolean voted_now=false;

	private MenuItem item_logout;
	private com.facebook.ads.AdView fadView;
	private com.facebook.ads.InterstitialAd interstitialAd;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(
	             WindowManager.LayoutParams.FLAG_FULLSCREEN,
	             WindowManager.LayoutParams.FLAG_FULLSCREEN);

		helper=new BelravelHelper(this);
		datasource = new LessonDataSource(this);
		// The database is opened before set_content reads from it and stays open until finish
		// closes it.
		datasource.open();
		internet_helper=new DownloadWebpageTask();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		adLayout = (LinearLayout) findViewById(R.id.adView);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		title=intent.getStringExtra("title");
	  	setTitle(title);

	  	// Zoom controls let the reader scale the lesson text, and the selection listener connects
	  	// page scripts to jsSelectWord.
	  	webview = (WebViewBase) findViewById(R.id.content);
	  	webview.getSettings().setBuiltInZoomControls(true); 
	  	webview.getSettings().setSupportZoom(true);
		webview.putTextSelectionListener(textSelectionListener);
		
		// Analytics objects come from the application class. Any failure is swallowed and leaves
		// analytics and tracker null, so onStart and onStop guard their use the same way.
		try {
			analytics = MyApp.analytics();
			tracker = MyApp.tracker();
		}catch (Exception ex){

		}

		// Must run after datasource is open and webview is found, since set_content uses both.
		set_content();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			picture = "https://lh5.ggpht.com/NnvYPgYaZjqqqml-UL_pu-HsolIvlyOQGpiUPaHInzP0NNoWSEO70B4TtbHqzHd8dX8=w300";
			actionsMap = new HashMap<String, String>();
			actionsMap.put("IELTS Vocabularies", "https://play.google.com/store/apps/details?id=com.example.ieltsvocabularies");
		}

		//add ad bottom screen
		adView = new AdView(this);
		interstitial = new InterstitialAd(this);
		adView.setAdListener(bannerListener);
		// Appnext is set up only when the stored key_startapp preference says appnext. The popup
		// draw below tests the same preference before calling interstitial_Ad, so that object
		// exists whenever it is used.
		if(helper.getprefString("key_startapp", "").equals("appnext")){
			initAppnext();
		}
		if(helper.isShowAd()) {
			adLayout.setVisibility(View.VISIBLE);

			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(Config.KEY_ADMOD_BANNER);

			interstitial.setAdUnitId(Config.KEY_ADMOD);


			interstitial.setAdListener(iniAdListener);
			// a random draw decides which popup and which banner network is used
			int adrand = helper.getIntPref("adrate", 8) + 1;
			Random rad = new Random();
			int adrate = rad.nextInt(adrand);

			if (helper.isShowPopup()) {
				if (adrate == 0) {
					//show popup
					loadInterstitialAd();
				} else if (adrate <= 2) {
					if (helper.getprefString("key_startapp", "").equals("appnext") && rad.nextInt(100) <= 50) {
						interstitial_Ad.loadAd();
					} else {
						interstitial.loadAd(adRequest);
					}
				}
			}

			// The same draw picks the banner: 1, 2, 4, 5, 7 and 8 give the AdMob banner, while 0,
			// 3 and 6 give a Facebook 320x50 banner.
			if (adrate % 3 != 0) {
				adLayout.addView(adView);
				adView.loadAd(adRequest);
			} else {
				fadView = new com.facebook.ads.AdView(this, Config.KEY_FACE_BANNER, com.facebook.ads.AdSize.BANNER_320_50);
				adLayout.addView(fadView);
				fadView.loadAd();
			}
		} else {
			adLayout.setVisibility(View.GONE);
		}

		if(bundle!=null){
			picture = "https://lh5.ggpht.com/NnvYPgYaZjqqqml-UL_pu-HsolIvlyOQGpiUPaHInzP0NNoWSEO70B4TtbHqzHd8dX8=w300";
			actionsMap = new HashMap<String, String>();
			actionsMap.put("IELTS Vocabularies", "https://play.google.com/store/apps/details?id=com.example.ieltsvocabularies");
		}

		// The translator is set up last and released in onDestroy.
		GoogleTranslator.init(this);
	}

	/**
	 * Builds an Appnext popup that shows itself as soon as it loads, with autoplay only over
	 * Wi-Fi. Closing it moves the stored nextShowAd time 26 seconds past now, and clicking it
	 * moves it 120 seconds past now, both in milliseconds.
	 */
	public void initAppnext(){
		interstitial_Ad = new Interstitial(this, Config.KEY_APP_NEXT);
		InterstitialConfig interstitialConfig = new InterstitialConfig();
		if(helper.isWifi()){
			interstitialConfig.setAutoPlay(true);
		}else{
			interstitialConfig.setAutoPlay(false);
		}
		interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {
			@Override
			public void adLoaded() {
				interstitial_Ad.showAd();
			}
		});
		interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
			@Override
			public void onAdClosed() {
				helper.setLongPref("nextShowAd", System.currentTimeMillis() + 26000);
			}
		});
		interstitial_Ad.setOnAdClickedCallback(new OnAdClicked() {
			@Override
			public void adClicked() {
				helper.setLongPref("nextShowAd", System.currentTimeMillis() + 120000);
			}
		});
	}
	@Override
	protected void onDestroy() {
		GoogleTranslator.shutdown();
		super.onDestroy();
	}
	/**
	 * Chooses between the cached row and a server fetch. If the row is marked loaded (state 1),
	 * the device is offline, or the content test passes, a row with a non-zero id and over 50
	 * characters of content is rendered with its vote data. Shorter content is fetched again when
	 * online or replaced by a connect message when offline. A zero id, or failing all three tests,
	 * leads to loadStoryInternet. For example, an offline device with a 30-character cached lesson
	 * sees the connect message.
	 */
	protected void set_content(){
		//check in db first
		Story db_story=datasource.getStoryById(Long.parseLong(id, 10));
		type_id=datasource.getTypesStory(id);
		if((db_story.getState()==1) || (!helper.isInternetConnected()) || (db_story.getContent()!="")){
			//from db
			if(db_story.getId()!=0){
				is_in_db=true;
				content=db_story.getContent();
				if(content.length()>50){
					title=db_story.getTitle();
					setTitle(title);
					webview = (WebViewBase) findViewById(R.id.content);
					// The stored HTML is wrapped in a page that links the stylesheets and
					// android.js from the assets folder, with the lesson body inside the
					// main_content div.
					webview.loadDataWithBaseURL(null,"<html><head> <link href='file:///android_asset/style.css' type='text/css' rel='stylesheet' /> <link href='file:///android_asset/grammar.css' type='text/css' rel='stylesheet' /><script src='file:///android_asset/android.js'></script></head><body><div id=\"main_content\">"+content+"</div></body></html>", "text/html", "UTF-8", null);
					is_voted=db_story.getIs_voted();
					vote=db_story.getVote();
					show_update_vote();
				}else{
					is_in_db=false;
					if(helper.isInternetConnected()){
						loadStoryInternet();
					}else{
						webview = (WebViewBase) findViewById(R.id.content);
						webview.loadDataWithBaseURL(null,"<html><head> <link href='file:///android_asset/style.css' type='text/css' rel='stylesheet' /><link href='file:///android_asset/grammar.css' type='text/css' rel='stylesheet' /><script src='file:///android_asset/android.js'></script> </head><body><div id=\"main_content\">Please connect to internet and load this stories first. </div></body></html>", "text/html", "UTF-8", null);
					}
				}
			}else{
				//load from internet
				is_in_db=false;
				loadStoryInternet();
			}
		}else{
			is_in_db=false;
			loadStoryInternet();
		}
	}
	/**
	 * Copies vote into the counter and picks the filled icon whenever is_voted is non-zero, so it
	 * must run after both fields are updated.
	 */
	private void show_update_vote(){
		TextView vote_text =(TextView) findViewById(R.id.vote_text);
		vote_text.setText(Integer.toString(vote));
		ImageView vote_icon =(ImageView) findViewById(R.id.vote_icon);
		if(is_voted!=0){
			vote_icon.setImageResource(R.drawable.liked);
		}else{
			vote_icon.setImageResource(R.drawable.like);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clickability is only turned off here, when no connection is seen at resume time.
		Button sync= (Button) findViewById(R.id.sync_story);
        if (!internet_helper.isConnected(this))
        	sync.setClickable(false);
        View vote_btn = findViewById (R.id.vote);
        // The vote listener is set again on every resume and replaces the previous one.
        vote_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				vote();
			}
		});
	}

	/**
	 * Shows a blocking progress dialog, then fetches the lesson on a new thread. The Handler is
	 * created here on the calling thread, so handleMessage runs there when DownloadWebpageTask
	 * posts the reply under the RESPONSE key.
	 */
	private void loadStoryInternet(){

		dialog = ProgressDialog.show(DetaiActivity.this, "Connecting to server . . .",
	    "Please wait...! ");
	  
		handler = new Handler() {
			// Create handleMessage function
			public void handleMessage(Message msg) {
				dialog.dismiss();
				   
		           // Get message
				 String aResponse = msg.getData().getString("RESPONSE");
				 // This text is rendered when parsing fails before the content field is read,
				 // because the JSONException skips the rest of the block.
				 content="Can not connect to server, please try again.";
		try{
				  JSONObject json_data = new JSONObject(aResponse);
				  intro_img=json_data.getString("intro_img");
				  content=json_data.getString("content");
				  title=json_data.getString("title");
				  vote=json_data.getInt("vote");
				  is_voted=json_data.getInt("is_voted");
				  // types replaces type_id entirely; an empty array gives an empty type_id.
				  JSONArray arr = json_data.getJSONArray("types");
	                type_id = new String[arr.length()];
					for (int i = 0; i < arr.length(); i++) {
						Log.v("typeid", arr.getString(i));
			            type_id[i]=arr.getString(i);
	                }
	                // The trailing 1 is the same state value set_content checks, so the next
	                // opening of this lesson can use the cache.
	                datasource.updateStory(Long.parseLong(id, 10), title, intro_img, content, vote, is_voted, 1);
				   	if (is_in_db){
						datasource.updateStoryVote(Long.parseLong(id), vote, is_voted);

						datasource.updateStory(Long.parseLong(id, 10), title, intro_img, content, vote, is_voted, 1);
					}
					// stored whole now, so a vote reaches the cache
					is_in_db=true;
					show_update_vote();
				   
				 }catch(JSONException e){
					 e.printStackTrace();
				 	}
				 // The page is rendered whether or not parsing succeeded, showing either the
				 // lesson or the error text.
				 String html="<html><head> <link href='file:///android_asset/style.css' type='text/css' rel='stylesheet' /> <link href='file:///android_asset/grammar.css' type='text/css' rel='stylesheet' /><script src='file:///android_asset/android.js'></script></head><body><div id=\"main_content\">"+content+"</div></body></html>";

				 webview.loadDataWithBaseURL(null,html, "text/html",
		                    "UTF-8", null);
				 
		    }

		};
		final DownloadWebpageTask internet_access = new DownloadWebpageTask();
		internet_access.setHandle(handler);
		new Thread(){
        	public void run(){
        		String stringUrl;
        		stringUrl = "https://grammar-server.example/english_grammar/android.php";
        		try{
        			ArrayList<String[]> test =new ArrayList<String[]>();
        				 // The request carries three pairs: the lesson id as truyenid, type
        				 // gettruyen, and the device's ANDROID_ID.
        				 String params_id[]={"truyenid",id};
        				 test.add(params_id); 
        				 String params_type[]={"type","gettruyen"};
        				 test.add(params_type);
        				String android_id = Settings.Secure.getString(getContentResolver(),
        						Settings.Secure.ANDROID_ID); 
        				 String params_adr[]={"device",android_id};
       				 	test.add(params_adr);
   				 	internet_access.setParams(test);
        			// When offline at send time, the dialog is dismissed so the screen is not left
        			// blocked. Any exception while building the request is ignored.
        			if (internet_access.isConnected(DetaiActivity.this))
                        internet_access.execute(stringUrl);
        			else dialog.dismiss();
			        }catch (Exception e) {
					}
        		}
        }.start();
		
	}

	@Override
	public void onBackPressed() {
       super.onBackPressed();
    }

	/** Called when the user clicks the sync button */
	public void syncData(View view) {
		if(internet_helper.isConnected(DetaiActivity.this))
		loadStoryInternet();
	    
	}
	/**
	 * Toggles the like for this lesson through the server. The reply body must be the new vote
	 * count as an integer. Anything else shows the cannot-connect toast and leaves all vote state
	 * unchanged.
	 */
	public void vote() {
		if (voted_now){
			helper.toast(getResources().getString(R.string.liked_str));
		}
		else{
			final DownloadWebpageTask internet_access = new DownloadWebpageTask();
			if(internet_access.isConnected(DetaiActivity.this)){
				final String android_id = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
				handler = new Handler() {
					// Create handleMessage function
					public void handleMessage(Message msg) {
						// Get message
						String aResponse = msg.getData().getString("RESPONSE");
						// Surrounding whitespace is trimmed so a reply like "5\n" still parses.
						aResponse=aResponse.trim();

						try {
							vote=Integer.parseInt(aResponse);
						} catch (NumberFormatException e) {
							helper.toast(getResources().getString(R.string.cannot_connect_server));
							return;
						}
						// The reply only gives the count, so the liked flag is flipped locally
						// from its previous value. It is saved to the database only for stored
						// lessons.
						if (is_voted==0){
							is_voted=1;
							voted_now=true;
							if(is_in_db)
								datasource.updateStoryVote(Long.parseLong(id), vote, 1);
						}else{
							is_voted=0;
							voted_now=false;
							if(is_in_db)
								datasource.updateStoryVote(Long.parseLong(id), vote, 0);
						}
						show_update_vote();
						if(is_voted==1)
						{
							// The message counts the other users: a reply of 5 shows 4, and a
							// reply of 1 means this is the first like.
							if(vote==1){
								helper.toast(getResources().getString(R.string.first_like_str));
							}else{
								helper.toast(String.format(getResources().getString(R.string.like_str),Integer.toString(vote-1)));
							}
						}else{
							helper.toast("This lession was removed from your favorite lesson. :(");
						}
					}
				};
				internet_access.setHandle(handler);
				new Thread(){
					public void run(){
						String stringUrl;
						stringUrl = "https://grammar-server.example/english_grammar/android.php";
						try{
							ArrayList<String[]> test =new ArrayList<String[]>();
							// Same request shape as the lesson fetch, but with type vote.
							String params_id[]={"truyenid",id};
							test.add(params_id);
							String params_adr[]={"device",android_id};
							test.add(params_adr);
							String params_type[]={"type","vote"};
							test.add(params_type);
							internet_access.setParams(test);
							if (internet_access.isConnected(DetaiActivity.this))
								internet_access.execute(stringUrl);
							else dialog.dismiss();
						}catch (Exception e) {
						}
					}
				}.start();
			}else{
				helper.toast("Please connect to internet for voting this!");
			}
		}
		
	}

	/**
	 * Keeps the reader at the same relative place after the content height changes by scaling
	 * scrollY by new height over old height. For example, a height going from 1000 to 1500 with
	 * scrollY 200 scrolls to 300. postDelayed runs the step 10 ms later on the view's thread.
	 */
	private  void setPos(){
		// A runnable you want to execute
		Runnable action_scroll = new Runnable() {
			@Override
			public void run() {
				height = webview.getContentHeight();
				float posi=(float)height/old_height;
				posi=posi * webview.getScrollY();
				webview.scrollTo(0, (int)posi);
				old_height=height;

			}
		};

		webview.postDelayed(action_scroll, 10);
	}
	
	 /* Creates the menu items */

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detail, menu);
        return true;

    }
	
	 /* Handles item selections */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {



		boolean result=true;
		final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        // result is false for other_app and unknown items, and true for the rest.
        switch (item.getItemId()) {
        case R.id.share_face:
        	shareFaceButton();
            break; 
        case R.id.refresh:
        	if(internet_helper.isConnected(DetaiActivity.this))
        		loadStoryInternet();
            break;
        case R.id.other_app:
        	// The market: scheme opens the store app; if no app handles it,
        	// ActivityNotFoundException falls back to the web store page.
        	try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Apps")));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Example+Apps")));
			}
        	result=false;
        	break;
        case R.id.rate_app:
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
			}

		break;
        case R.id.share:
        	shareFaceButton();
        	break;
        default:
            result=false;
        }
        return result;

    }
    
    public void shareFaceButton(View v){
    	shareFaceButton();
    }
    /**
     * Sends the lesson as plain text to whichever app handles ACTION_SEND with text/plain.
     */
    private void shareFaceButton(){

    	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareContent(content));
    	sharingIntent.setType("text/plain");
    	startActivity(sharingIntent);
    }
    private void publishMessage(){

    }
    private String shareContent(String txt){

		// Html.fromHtml turns the title, a separator line and the lesson HTML into plain text, and
		// the app's store link is appended.
		String msg = Html.fromHtml(title + "<br>____o0o____<br>" + txt).toString()  + "This Lession is shared from \"English Grammar In Use\" application (link below) " +"\n " +"https://play.google.com/store/apps/details?id=com.belravel.englishgrammar";

    	// A fixed heading with its blank lines is removed if it appears.
    	msg = msg.replace("Bi Quyet Lam Dep \n\n", "");
    	return msg;
    }
    public void shareFace(){
    }

	private TextSelectionListener textSelectionListener = new TextSelectionListener() {
		@Override
		@JavascriptInterface
		public void jsSelectWord(String text) {
			System.out.println("Activity translate " + text);
			final DictionaryDialog dialog = new DictionaryDialog(DetaiActivity.this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setInitWord(text);
			dialog.show();
		}

		@Override
		@JavascriptInterface
		public void jsError(String msg) {
			System.err.println("Javascript error: " + msg);
		}
	};


	@Override
	public void finish() {
		// The database opened in onCreate is closed once the activity finishes itself.
		super.finish();
		datasource.close();
	}
	@Override
	protected void onStart() {
		// analytics and tracker may be null if setup failed in onCreate, and the resulting
		// exception is swallowed. The screen name sent is the lesson title.
		try {
			analytics.reportActivityStart(this);
			tracker.setScreenName(title);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}catch (Exception e){

		}
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		try {
			analytics.reportActivityStop(this);
		}catch (Exception e){
		}
	}

	/**
	 * The AdMob popup is shown as soon as it loads, before AdHelper's own onAdLoaded handling
	 * runs.
	 */
	private AdHelper iniAdListener = new AdHelper(this, false) {
		@Override
		public void onAdLoaded() {
			interstitial.show();
			super.onAdLoaded();
		}
	};

	private AdHelper bannerListener = new AdHelper(this, true){
	};

	/**
	 * Creates the Facebook popup with this activity as its listener, so onAdLoaded shows it. The
	 * next popup time is pushed 16 seconds ahead when the request is made.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new com.facebook.ads.InterstitialAd(this, Config.KEY_FACE_POPUP);


		interstitialAd.setAdListener(this);
		interstitialAd.loadAd();

		helper.setLongPref("nextShowAd", System.currentTimeMillis() + 16000);
	}

	@Override
	public void onError(Ad ad, AdError adError) {

	}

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
		// Dismissing the Facebook popup pushes the next popup time 40 seconds ahead.
		helper.setLongPref("nextShowAd", System.currentTimeMillis() + 40000);
	}
}
