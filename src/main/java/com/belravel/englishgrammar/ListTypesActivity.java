/*
 * Builds the app's home screen, a vertical list of grammar topic rows plus a favourites row, with
 * links to a test, settings, rating and other apps. onCreate sets up the list from the lesson
 * database, picks which ads to show by a random draw weighted by the stored "adrate" preference,
 * and fetches a promotion list whose JSON is saved as the "promote" preference. That saved list is
 * read twice: by onCreate for one header row, and by popup(), which the back button opens, to fill
 * an exit dialog. The Facebook, Appnext and AdMob ad callbacks each push the "nextShowAd"
 * preference forward, and is_last makes the Appnext callbacks close the screen once the exit
 * dialog has been shown.
 */
package com.belravel.englishgrammar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.belravel.helper.AdHelper;
import com.belravel.helper.BaseActivity;
import com.belravel.helper.Config;
import com.belravel.helper.LessonDataSource;
import com.belravel.helper.BelravelHelper;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Warnings for handlers and date formats are suppressed for the whole class.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class ListTypesActivity extends BaseActivity implements  InterstitialAdListener  {

	// Opened in onCreate and closed in both finish() and onDestroy().
	LessonDataSource datasource;
	protected ProgressDialog dialog;
	BelravelHelper helper;
	// Replaced in onCreate when the AdMob banner branch is chosen, so onResume resumes whichever
	// instance was assigned last.
	private AdView mAdView;
    private InterstitialAd interstitial;
    private LinearLayout adLayout;
    private com.facebook.ads.AdView fadInlineAdView;
    // Facebook interstitial, rebuilt by every loadInterstitialAd() call; this activity is its
    // listener, so onAdLoaded(Ad) below shows it.
    private com.facebook.ads.InterstitialAd interstitialAd;
    // Appnext interstitial, created only by initAppnext().
    Interstitial interstitial_Ad;

    // Listener for the AdMob interstitial; its onAdLoaded shows the ad at once, then runs the
    // AdHelper handling.
    private AdHelper iniAdListener = new AdHelper(this, false){
    	@Override
    	public void onAdLoaded() {
    		interstitial.show();
             super.onAdLoaded();
    	}	
    	
    };

    // Banner listener, built with true where the interstitial listener passes false.
    private AdHelper bannerAdListener = new AdHelper(this, true);

	// Package opened by listening(); onCreate replaces it with the "package" of the saved
	// promotion list's second entry when that entry can be read.
	private String promote_package = "com.belravel.englishlistening";

	// Set to true when popup() opens the exit dialog and back to false in onResume; the Appnext
	// close and click callbacks finish the activity only while it is true.
	boolean is_last = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getSystemService(ACTIVITY_SERVICE);
		helper = new BelravelHelper(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_types);
		
		ImageView ImgConfic = (ImageView) findViewById(R.id.cficon);
		  Drawable icon = new IconicsDrawable(this).icon(Ionicons.Icon.ion_settings).color(Color.WHITE).sizeDp(24);
		  ImgConfic.setImageDrawable(icon);
		  
		  ImageView ImgOtherAppIcon = (ImageView) findViewById(R.id.other_app_icon);
		  Drawable iconOtherApp = new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_book).color(Color.WHITE).sizeDp(24);
		  ImgOtherAppIcon.setImageDrawable(iconOtherApp);
		  
		  ImageView ImgVoteIcon = (ImageView) findViewById(R.id.vote_icon);
		  Drawable iconVote = new IconicsDrawable(this).icon(Ionicons.Icon.ion_android_star).color(0xFFFF6600).sizeDp(24);
		  ImgVoteIcon.setImageDrawable(iconVote);
		
		adLayout = (LinearLayout) findViewById(R.id.adView);
		//calculate time
		Long nextTime = helper.getLongPref("nextShowAd");
		// A stored value of 0 means no ad time has been saved yet, so the first one is set 20000
		// ms after now; any later value is left alone.
		try {
			if(nextTime == 0){
				long curTime = System.currentTimeMillis();
				helper.setLongPref("nextShowAd", curTime + 20000);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// An exception from database setup or row building is caught and dropped, so onCreate
		// still goes on to the ad setup below.
		try {
			  datasource = new LessonDataSource(this);
			  datasource.createDatabase();			
			  datasource.open();
			  // The favourites row is added first, at index 0, so the topic rows added next can
			  // use indexes 1 to 20.
			  addMyStoriesRow();
			  addTypeRows();
		} catch (Exception e) {
		}
		mAdView = new AdView(this);
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(Config.KEY_ADMOD);
        interstitial.setAdListener(iniAdListener);
        mAdView.setAdListener(bannerAdListener);
        if(helper.isShowAd()){
        	
			// With the default adrate of 8, max is 11 and rand falls in 0 to 10; a larger stored
			// adrate makes both interstitial branches rarer.
			int max=helper.getIntPref("adrate", 8) + 3;
	        Random r = new Random();
	        int rand = r.nextInt(max);
	        // Example with max 11: rand 0 or 1 loads the Facebook interstitial when isShowPopup()
	        // allows it; otherwise rand up to 3 (0 to 3 if popups are off, else 2 or 3) loads
	        // Appnext, but only if the saved key_startapp equals "appnext".
	        if(rand < 2 && helper.isShowPopup()){
	        	loadInterstitialAd();
	        }else if(rand <=3 && "appnext".equals(helper.getprefString("key_startapp"))){
	        	initAppnext();
	        	interstitial_Ad.loadAd();
	        }
        	
            adLayout.setVisibility(View.VISIBLE);
            // The same draw also picks the banner: an even rand gets an AdMob smart banner and an
            // odd one a Facebook 320x50 banner.
            if(rand % 2 == 0){
                mAdView = new AdView(this);
                mAdView.setAdListener(new AdHelper(this, true));
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId(Config.KEY_ADMOD_BANNER);
                adLayout.addView(mAdView);	                
                mAdView.loadAd(adRequest);
             }else{
				 fadInlineAdView = new com.facebook.ads.AdView(this, Config.KEY_FACE_BANNER, com.facebook.ads.AdSize.BANNER_320_50);
				 adLayout.addView(fadInlineAdView);
				 fadInlineAdView.loadAd();
             }

        }else{
            adLayout.setVisibility(View.GONE);
        }
        
        int sdk = android.os.Build.VERSION.SDK_INT;       

		RelativeLayout listening = (RelativeLayout) findViewById(R.id.listening);
		// Below API 11 the listening row is hidden.
		if(sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
			listening.setVisibility(View.GONE);
		}
		  if(helper.isInternetConnected()){

			 // The request is asynchronous, so the saved list read just below is the one stored by
			 // an earlier launch, not this response.
			 Ion.with(this)
			    .load("https://promo.example/promote/v1?package=" + getPackageName())
			    .asString()
			    .withResponse()
			    .setCallback(new FutureCallback<Response<String>>() {
			        @Override
			        public void onCompleted(Exception e, Response<String> result) {
			                if(result != null){
			                	// Only a 200 response is saved; other codes and failed requests,
			                	// where result is null, leave the previous list in place.
			                	if(result.getHeaders().code()== 200){
			                		helper.setPrefString("promote", result.getResult());
			                		
				                	//Update Rate
				                	
				        			String promote = result.getResult();
				        			try {
				                		JSONArray json = new JSONArray(promote);
				                		// Ad settings come from the last array element. Example: a
				                		// list of 3 entries reads index 2.
				                		int numb1 = json.length() -1;
				            			JSONObject app1 = json.getJSONObject(numb1);
				            			helper.setIntPref("adrate", app1.getInt("adrate"));
				            			helper.setPrefString("key_startapp", app1.getString("key_startapp"));
				        			} catch (JSONException ex) {
				        				ex.printStackTrace();
				        			}
			                	}

			                }

			        }
			});

			// When the saved list has fewer than two entries, getJSONObject(1) throws a
			// JSONException, which is printed, and the label, icon and promote_package keep their
			// defaults.
			try {
				String promote = helper.getprefString("promote");
				if(promote != null){

					JSONArray result = new JSONArray(promote);
					JSONObject app1 = result.getJSONObject(1);
					String app1_image = app1.getString("image");
					String app1_title = app1.getString("title");

					TextView app1_tt = (TextView) findViewById(R.id.label1);
					ImageView app1_img = (ImageView) findViewById(R.id.icon1);
					
					app1_tt.setText(app1_title);
					promote_package = app1.getString("package");
					
					Ion.with(this)
				    .load("http://promo.example" + app1_image)
				    .withBitmap()
				    .placeholder(R.drawable.ajax_loader)
				    .intoImageView(app1_img);
				}

			} catch (NullPointerException e1) {

			} catch (JSONException e) {
				e.printStackTrace();
			}
		  }
		
	}
	
	
	
	 // Creates the Appnext interstitial and sets its callbacks; it must run before
	 // interstitial_Ad.loadAd(). A load shows the ad at once, and a close or click moves
	 // nextShowAd forward and finishes the screen if the exit dialog has been opened.
	 public void initAppnext(){
	 	interstitial_Ad = new Interstitial(this, Config.KEY_APP_NEXT);

		InterstitialConfig interstitialConfig = new InterstitialConfig();
		// Video autoplay is set in the config only on Wi-Fi.
		if(helper.isWifi()){
			interstitialConfig.setAutoPlay(true);
		}else{
			interstitialConfig.setAutoPlay(false);
		}
        interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {

                @Override
                    public void adLoaded(){
                    // method executes if an ad has been loaded successfully.
                    interstitial_Ad.showAd();
                }
        });

                interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
                    @Override
                    public void onAdClosed(){
                        // method executes when user closes the ad.
						helper.setLongPref("nextShowAd", System.currentTimeMillis() + 26000);
						if(is_last){
							finish();
						}
                    }
                });

                interstitial_Ad.setOnAdClickedCallback(new OnAdClicked() {
                    @Override
                    public void adClicked(){
                        // method executes when user clicks the ad.
						helper.setLongPref("nextShowAd", System.currentTimeMillis() + 120000);
						if(is_last){
							finish();
						}
                    }
                });

	}

	 public void appEnglish(View v){
		 gotoApp("kaapps.english.toiecquiz");
	 }

	@Override
	protected void onResume() {

		super.onResume();
		// Coming back to this screen clears the exit state, so later Appnext callbacks no longer
		// finish it.
		is_last = false;
		if(helper.isShowAd()){
            adLayout.setVisibility(View.VISIBLE);
            mAdView.resume();
        }else{
            adLayout.setVisibility(View.GONE);
            // With ads turned off, the layout is hidden and the banner's child views are removed.
            mAdView.removeAllViews();
        }
		
	}

	// Inserts the favourites row at the top of the list, giving it background 10 and a heart icon;
	// a tap opens MyStoriesActivity and passes the row's visible label as the title.
	private void addMyStoriesRow() {
		LinearLayout ml = (LinearLayout) findViewById(R.id.txtrung);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_type, ml, false);
		TextView textView = (TextView) rowView.findViewById(R.id.label);
		textView.setText(R.string.favorite_lesson);

		ImageView intro_img = (ImageView) rowView.findViewById(R.id.icon);
		Drawable iconFavorite = new IconicsDrawable(this).icon(Ionicons.Icon.ion_android_favorite).color(Color.WHITE).sizeDp(24);
		intro_img.setImageDrawable(iconFavorite);

		ml.addView(rowView, 0);

		int sdk = android.os.Build.VERSION.SDK_INT;
		Drawable dr = helper.getBgResource(10);
		// setBackground needs API 16, so older devices use the older setBackgroundDrawable.
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {

			rowView.setBackgroundDrawable(dr);
		} else {
			rowView.setBackground(dr);
		}

		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				TextView textView1 = (TextView) v.findViewById(R.id.label);
				String title = textView1.getText().toString();

				Intent intent = new Intent(v.getContext(),
						MyStoriesActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);

			}

		});

	}
	
	// Starts a test with the question count, category and level saved in settings, which default
	// to 10, 0 and 0.
	public void takeTest(View v) {
		Intent intent = new Intent(this, TestActivity.class);

		int inumber = helper.getIntPref("testnumber", 10);
		int category = helper.getIntPref("category", 0);
		int level = helper.getIntPref("level", 0);

		intent.putExtra("number", inumber);
		intent.putExtra("category", category);
		intent.putExtra("level", level);

		startActivity(intent);

	}
	
	public void configTest(View v) {

		Intent intent = new Intent(this, ConfigActivity.class);

		startActivity(intent);

	}
	
	 public void listening(View v){
	 	gotoApp(promote_package);
	 }

	 public void rateUs(View v){
	 	rateApp();
	 }
	 public void ourApp(View v){
	 	myApp();
	 }
	
	// Topic rows are placed by their position argument, not by their id, so the id order does not
	// follow the screen order; for example Infinitive is fifth on screen but has id 8.
	private boolean addTypeRows() {

		addRowType("Nouns", 1, "1");
		addRowType("Adjectives", 2, "2");
		addRowType("Adjectives - Comparisons", 3, "3");

		addRowType("Verbs and Verb Tenses", 4, "4");
		addRowType("Infinitive", 5, "8");
		addRowType("Present Tenses", 6, "11");

		addRowType("Gerund and Present Participle", 7, "7");
		addRowType("Future Tenses", 8, "6");
		addRowType("Past Tenses", 9, "10");
		addRowType("Passive Voice", 10, "9");
		addRowType("Direct and Indirect Speech", 11, "16");
		addRowType("Conditional (If)", 12, "5");

		addRowType("Adverbs", 13, "12");

		addRowType("Determiners", 14, "13");

		addRowType("Quantifiers", 15, "14");

		addRowType("Distributives", 16, "15");
		addRowType("Relative Clauses", 17, "17");
		addRowType("Punctuation", 18, "18");
		
		addRowType("Pronouns", 19, "199");
		addRowType("Question Tags", 20, "201");

		return false;
	}

	// Inflates one topic row, inserts it at index i and keeps the topic id in the row's type_id
	// view so the click handler can read it back. The id must be a numeric string, since it is
	// parsed to pick the icon and background; a non-numeric id throws NumberFormatException.
	private void addRowType(String title, int i, String id) {
		LinearLayout ml = (LinearLayout) findViewById(R.id.txtrung);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_type, ml, false);
		TextView textView = (TextView) rowView.findViewById(R.id.label);
		textView.setText(title);
		TextView viewid = (TextView) rowView.findViewById(R.id.type_id);
		viewid.setText(id);

		ImageView intro_img = (ImageView) rowView.findViewById(R.id.icon);
		int drb = helper.getIconResource(Integer.parseInt(id));
		// A resource id of 0 means no icon was found, so the layout's own icon is kept.
		if (drb != 0) {
			intro_img.setImageResource(drb);
		}
		// addView needs i to be no more than the current child count, which holds as long as rows
		// are added in rising order after the favourites row.
		ml.addView(rowView, i);

		int sdk = android.os.Build.VERSION.SDK_INT;
		Drawable dr = helper.getBgResource(Integer.parseInt(id));
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {

			rowView.setBackgroundDrawable(dr);
		} else {
			rowView.setBackground(dr);
		}

		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The id and title are read back from the tapped row's own views, not captured
				// from the arguments, so each row opens its own topic at position 0.
				TextView textView1 = (TextView) v.findViewById(R.id.type_id);
				String id = textView1.getText().toString();

				TextView textViewtitle = (TextView) v.findViewById(R.id.label);
				String title = textViewtitle.getText().toString();

				Intent intent = new Intent(v.getContext(),
						ListStoriesActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("title", title);
				intent.putExtra("position", 0);
				startActivity(intent);

			}

		});

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.list_types, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case R.id.share:
			share();
			break;
		// This case has no break, so after gotoApp it goes on into default and returns the
		// superclass result.
		case R.id.go_pro:
			gotoApp("com.belravel.englishgrammarpro");
		default:
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	// Shares a plain-text message with the store link for this app's own package, through the
	// system chooser.
	private void share() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "This is a  wonderful app for learning English Grammar. "
				+ "https://play.google.com/store/apps/details?id=" + getPackageName();
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
				"English Grammar In Use And Test");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share this app"));
	}
	
	 // The back button does not call super; it opens the exit dialog instead, and the activity
	 // ends only through that dialog's buttons or an Appnext callback.
	 @Override
	 public void onBackPressed() {
		 popup();
	 }


	// Builds a row like addRowType, but a tap opens the publisher's page in the store app and
	// falls back to the web store when no activity handles the market URI.
	private void othersApp(String title, int i, String id) {
		LinearLayout ml = (LinearLayout) findViewById(R.id.txtrung);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_type, ml, false);
		TextView textView = (TextView) rowView.findViewById(R.id.label);
		textView.setText(title);
		TextView viewid = (TextView) rowView.findViewById(R.id.type_id);
		viewid.setText(id);

		ImageView intro_img = (ImageView) rowView.findViewById(R.id.icon);
		int drb = helper.getIconResource(Integer.parseInt(id));
		if (drb != 0) {
			intro_img.setImageResource(drb);
		}
		ml.addView(rowView, i);

		int sdk = android.os.Build.VERSION.SDK_INT;
		Drawable dr = helper.getBgResource(Integer.parseInt(id));
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			rowView.setBackgroundDrawable(dr);
		} else {
			rowView.setBackground(dr);
		}

		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://developer?id=Sample+Publisher")));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Publisher")));
				}

			}

		});

	}
	  
	  // The data source is closed after the superclass finish.
	  @Override
	    public void finish() {
	        super.finish();
	        datasource.close();
	    }

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // also when destroyed without finish(), as on rotation
	        datasource.close();
	    }
	  
	   // Shows the exit dialog from the saved promotion list: the first entry fills the top row
	   // and the install button, and the second entry, when present, fills the other row. It sets
	   // is_last before anything else, so Appnext callbacks finish the screen from then on.
	   public void popup(){
		    is_last = true;
		    
		    String promote = helper.getprefString("promote");
		    
		    // An empty JSON array "[]" has length 2, so any saved value that short gets the
		    // built-in dialog.
		    if(promote == null || promote.length() <= 2){
			    defaultPopup();
			    return;
		    }
			try {
				JSONArray result = new JSONArray(promote);
				int numb =  result.length();
				JSONObject app1 = result.getJSONObject(0);
				final String app1_package = app1.getString("package");
				final String app1_image = app1.getString("image");
				final String app1_title = app1.getString("title");
				
				// The "groups" array is required; an entry without it throws a JSONException, and
				// the built-in dialog is shown instead.
				final JSONArray app1_relatives = app1.getJSONArray("groups");

				  final Dialog dialog = new Dialog(this);
				  dialog.setContentView(R.layout.dialog_layout);
				  dialog.setTitle("Learn More...");

				  RelativeLayout enggr = (RelativeLayout)dialog.findViewById(R.id.toeictest);
				  TextView app1_tt = (TextView) enggr.findViewById(R.id.tetext);
				  ImageView app1_img = (ImageView) enggr.findViewById(R.id.teimage);
				  app1_tt.setText(app1_title);
				  
				  Ion.with(this)
				    .load("http://promo.example" + app1_image)
				    .withBitmap()
				    .placeholder(R.drawable.ajax_loader)
				    .intoImageView(app1_img);
				  
				  enggr.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// open the last installed related app, else the promoted one
							String packageName = app1_package;
							for (int j = 0; j < app1_relatives.length(); j++){

								// A bad entry in groups is printed and skipped; the loop goes on
								// with the remaining names.
								try {
									if(helper.isAppInstalled(app1_relatives.getString(j))){
										packageName = app1_relatives.getString(j);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							helper.gotoApp(packageName);
						}
					});
				  RelativeLayout englst = (RelativeLayout)dialog.findViewById(R.id.englishgrammar);

				  // With only one entry, the second row keeps its layout text and opens a fixed
				  // package.
				  if (numb >=2) {
				
				  JSONObject app2 = result.getJSONObject(1);
				  final String app2_package = app2.getString("package");
				  String app2_image = app2.getString("image");
				  String app2_title = app2.getString("title");
				  final JSONArray app2_relatives = app2.getJSONArray("groups");

				  TextView app2_tt = (TextView) englst.findViewById(R.id.text);

				  ImageView app2_img = (ImageView) englst.findViewById(R.id.image);
					app2_tt.setText(app2_title);
					Ion.with(this)
					  .load("http://promo.example" + app2_image)
					  .withBitmap()
					  .placeholder(R.drawable.ajax_loader)
					  .intoImageView(app2_img);

				  englst.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String packageName = app2_package;

							for (int j = 0; j < app2_relatives.length(); j++){

								try {
									if(helper.isAppInstalled(app2_relatives.getString(j))){
										packageName = app2_relatives.getString(j);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							helper.gotoApp(packageName);
						}
					});
					
				}else{
				    englst.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String packageName = "com.ocoder.englishlisteningfull";
							helper.gotoApp(packageName);
						}

					});
				}
				  
				  // The install button always opens the first entry's own package and ignores its
				  // groups.
				  final Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonInstall);
				  dialogButton.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
						  String packageName = app1_package;
						  helper.gotoApp(packageName);
						  dialog.dismiss();
					  }
					  });

				  Button cancel = (Button) dialog.findViewById(R.id.dialogButtonOK);
				  // if button is clicked, close the custom dialog
				  cancel.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
							int max=100;
					        Random r = new Random();
					        int rand = r.nextInt(max);
					        // rand is 0 to 99, so 81 out of 100 taps on this button load a
					        // Facebook interstitial first, and only when isShowPopup() allows it;
					        // any exception from that is ignored.
					        if(helper.isShowPopup() && rand <= 80){
						        try {
	  								loadInterstitialAd();
	  							} catch (Exception e) {

	  							}
					        }
						  // finish() runs right after the ad load starts; the ad is shown by
						  // onAdLoaded(Ad) when it arrives.
						  finish();
						  dialog.cancel();
					  }
				  });

				  dialog.show();		
				
			} catch (NullPointerException e1) {
			} catch (JSONException e) {
				e.printStackTrace();
				// a stored list the popup can't read gets the built-in one
				defaultPopup();
			}
		    
	  }
	  
	  // Fallback exit dialog with fixed targets, used when no readable promotion list is saved;
	  // its close button finishes the activity without loading an ad.
	  public void defaultPopup(){
		  final Dialog dialog = new Dialog(this);
		  dialog.setContentView(R.layout.dialog_layout);
		  dialog.setTitle("Install Learn English by Listening");

		  RelativeLayout enggr = (RelativeLayout)dialog.findViewById(R.id.englishgrammar);
		  
		  enggr.setOnClickListener(new View.OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
				  gotoApp("com.belravel.englishlistening");
			  }
		  });
		  RelativeLayout ilvoc = (RelativeLayout)dialog.findViewById(R.id.toeictest);
		  // The row's target is picked once, when the dialog is built: the alternative package if
		  // it is already installed, else the default one.
		  String appil = "com.ocoder.ocilvoc";
		  if(isAppInstalled("com.ocoder.ieltsvocabularies")){
			  appil =  "com.ocoder.ieltsvocabularies";
		  }
		  final String finalAppil = appil;
		  ilvoc.setOnClickListener(new View.OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
				  gotoApp(finalAppil);
			  }
		  });
		  final Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonInstall);
		  dialogButton.setOnClickListener(new View.OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
				  gotoApp("com.belravel.englishlistening");
				  dialog.dismiss();
			  }
		  });

		  Button dialogButton1 = (Button) dialog.findViewById(R.id.dialogButtonOK);
		  // if button is clicked, close the custom dialog
		  dialogButton1.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  finish();
				  dialog.dismiss();
			  }
		  });

		  dialog.show();
	  }
	  
	  // Each call builds a new Facebook interstitial and moves nextShowAd 16000 ms ahead when the
	  // load starts, before any result.
	  private void loadInterstitialAd(){
		  interstitialAd = new com.facebook.ads.InterstitialAd(this, Config.KEY_FACE_POPUP);
	    	interstitialAd.setAdListener(this);
	    	interstitialAd.loadAd();
	    	helper.setLongPref("nextShowAd", System.currentTimeMillis() + 16000);
	  }

	@Override
	public void onError(Ad ad, AdError adError) {

	}

	// The interstitial is shown as soon as it loads; load errors are ignored.
	@Override
	public void onAdLoaded(Ad ad) {
		interstitialAd.show();
	}

	@Override
	public void onAdClicked(Ad ad) {
		// A click moves nextShowAd 80000 ms ahead, and a dismissal below moves it 40000 ms ahead.
		helper.setLongPref("nextShowAd", System.currentTimeMillis() + 80000);
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		helper.setLongPref("nextShowAd", System.currentTimeMillis() + 40000);

	}
}
