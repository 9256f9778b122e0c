/*
 * Builds the app's home screen: a favourites row and twenty grammar-topic rows that open the
 * lesson list, buttons for a test and its settings, and, in the non-pro build, randomly chosen
 * banner and interstitial ads. onCreate also fetches a promotion list as JSON. The call is
 * asynchronous, so it only refreshes the cached copy in the "promote" preference. Later screens
 * use that cache: the promoted-app row on the next launch, and the exit dialog that popup() shows
 * on back press. The helper preferences "nextShowAd", "adrate" and "key_startapp" are shared by
 * the ad callbacks, and is_last tells the Appnext callbacks whether the exit dialog has already
 * been opened.
 */
package com.belravel.englishgrammarpro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class ListTypesActivity extends BaseActivity  implements InterstitialAdListener {
	
	private LinearLayout adLayout;
	private AdView adView;
	private com.facebook.ads.AdView fadView;
	private InterstitialAd interstitial;
	private com.facebook.ads.InterstitialAd interstitialAd;
	Interstitial interstitial_Ad;
	
	// Listener for the AdMob interstitial: it shows the ad the moment loading finishes, then
	// passes the event on to AdHelper's own handling.
	private AdHelper iniAdListener=new AdHelper(this,false){
		@Override
		public void onAdLoaded() {
			interstitial.show();
			super.onAdLoaded();
		}
	};
	private AdHelper bannerAdListener=new AdHelper(this,true);
	LessonDataSource datasource;
	BelravelHelper helper;
	protected ProgressDialog dialog;
	// Target of the listening() button; onCreate replaces it with the "package" of entry 1 in the
	// cached promotion list when that entry can be read.
	private String promote_package="com.example.englishlistening";
	// Set to true when the exit dialog opens and reset in onResume; while true, closing or
	// clicking an Appnext ad also finishes the activity.
	boolean is_last=false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	getSystemService(Context.ACTIVITY_SERVICE);
        // The helper is created before any preference read or ad decision below, since all of them
        // go through it.
        helper=new BelravelHelper(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_types);
        
        ImageView ImgConfic = (ImageView) findViewById(R.id.cficon);
        IconicsDrawable icon = new IconicsDrawable(this).icon(Ionicons.Icon.ion_settings)
		        .color(Color.WHITE).sizeDp(24);
        ImgConfic.setImageDrawable(icon);
        
        ImageView ImgOtherAppIcon = (ImageView) findViewById(R.id.other_app_icon);
        IconicsDrawable iconOtherApp = new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_book)
		        .color(Color.WHITE).sizeDp(24);
        ImgOtherAppIcon.setImageDrawable(iconOtherApp);
        
        ImageView ImgVoteIcon = (ImageView) findViewById(R.id.vote_icon);
        IconicsDrawable iconVote = new IconicsDrawable(this).icon(Ionicons.Icon.ion_android_star)
		        .color(0xFFFF6600).sizeDp(24);
        ImgVoteIcon.setImageDrawable(iconVote);
        
        
        adLayout=(LinearLayout) findViewById(R.id.adView);
        // A stored value of 0 means the timestamp was never set, so the first launch puts it 20000
        // ms (20 s) ahead; the ad callbacks further down push it forward again by their own
        // amounts.
        Long longPref = helper.getLongPref("nextShowAd");  
        try{  if(longPref==0){
        	helper.setLongPref("nextShowAd",System.currentTimeMillis()+20000);
        	}
        }catch(Exception e){e.printStackTrace();}
        //init lesson
        try {
			// The database is created before it is opened, and both come before the rows are
			// built; any exception is swallowed, so a failure here leaves the row list partly or
			// wholly empty rather than crashing.
			datasource=new LessonDataSource(this);
			datasource.createDatabase();
			datasource.open();
			addMyStoriesRow();
			addTypeRows();
		} catch (Exception e) {
		}
        
		if(!Config.IS_PRO){
			adView=new AdView(this);
			interstitial=new InterstitialAd(this);
			interstitial.setAdUnitId(Config.KEY_ADMOD);
			interstitial.setAdListener(iniAdListener);
			adView.setAdListener(bannerAdListener);
			if(helper.isShowAd()){
				// Worked example: with the default adrate of 8, max is 11 and rand falls in 0..10.
				// rand 0 or 1 loads the Facebook interstitial if popups are allowed. Otherwise any
				// rand up to 3 loads Appnext when "key_startapp" is "appnext". Separately, an even
				// rand gives an AdMob banner and an odd rand gives a Facebook banner.
				int max=helper.getIntPref("adrate", 8)+3;	
				Random r = new Random();
				int rand = r.nextInt(max);
				//first show popup
				if(rand <2 && helper.isShowPopup()){
					loadInterstitialAd();
				}else if(rand<=3 && "appnext".equals(helper.getprefString("key_startapp",""))){
					initAppnext();
					interstitial_Ad.loadAd();
				}
				//end show popup
				adLayout.setVisibility(View.VISIBLE);
				if(rand%2==0){
				// banner admob
		 		adView = new AdView(this);
		 		adView.setAdListener(new AdHelper(this,true));
			    adView.setAdSize(AdSize.SMART_BANNER);
			    adView.setAdUnitId(Config.KEY_ADMOD_BANNER);
			    adLayout.addView(adView);
			    adView.loadAd(adRequest);
				}
		 		else {
			 	// Facebook 320x50 banner for odd rand values; it is added to the same adLayout
			 	// container.
			 	fadView =new com.facebook.ads.AdView(this, Config.KEY_FACE_BANNER, com.facebook.ads.AdSize.BANNER_320_50);
				adLayout.addView(fadView);
			    fadView.loadAd();
				}
			}
	 		else{
			adLayout.setVisibility(View.GONE);	
			}
		}else{
			adLayout.setVisibility(View.GONE);
		}	
		//end ads
 		
 		final int sdk = Build.VERSION.SDK_INT;
		RelativeLayout listening=(RelativeLayout)findViewById(R.id.listening);
		// The listening row is hidden below API 11 (Honeycomb).
		if (sdk < Build.VERSION_CODES.HONEYCOMB) {
			listening.setVisibility(View.GONE);
		}
		
		// check network
		if (helper.isInternetConnected()){
		     // The request runs only when the device is online. The raw body is cached only on
		     // HTTP 200, so a failed or offline request keeps the previous list.
		     Ion.with(this).load("https://promote.example/promote/v1?package="+getPackageName())
		     .asString()
		     .withResponse()
		     .setCallback(new FutureCallback<Response<String>>() {
		                 @Override
		                 public void onCompleted(Exception e, Response<String> result) {
		                 if(result!=null&&result.getHeaders().code()==200){
		                	 helper.setPrefString("promote", result.getResult());
		                	 
		                	//adsource
				        	 String promote=result.getResult();
				        	 try {
								JSONArray json=new JSONArray(promote);
								int numb=json.length();
								// the last entry of the promote list carries the ad settings
								JSONObject app1=json.getJSONObject(numb-1);
								helper.setIntPref("adrate",app1.getInt("adrate") );
								helper.setPrefString("key_startapp",app1.getString("key_startapp") );
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
		              }   
		}}	
		);	
		
		// Reads the cache written by an earlier run, because the request above has usually not
		// finished yet. A missing cache or a list with fewer than two entries throws and is
		// caught, and the layout's default label and image stay.
		try{
			// load promote
			String promote=helper.getprefString("promote");
			 if(promote!=null){
		       JSONArray result=new JSONArray(promote);
		   
		        ///////Duoi day add phan promote //
			    JSONObject app1=result.getJSONObject(1);
			 
		        String app1_image=app1.getString("image");
		        String app1_title=app1.getString("title");
		        
		        TextView app1_tt= (TextView)findViewById(R.id.label1);
		        ImageView    app1_img= (ImageView)findViewById(R.id.icon1);
			 
		        app1_tt.setText(app1_title);
		        // The promoted row's button (listening) opens this package from now on.
		        promote_package=app1.getString("package");
		        Ion.with(this)
		        .load("http://promote.example"+app1_image)
		        .withBitmap()
		        .placeholder(R.drawable.ajax_loader)
		        .intoImageView(app1_img);
			 
		}
		}catch (NullPointerException e) {}
		catch (JSONException e) {
			e.printStackTrace();
		}	
 		
	 }    }

	// Sets up the Appnext interstitial; the config's autoplay flag follows the Wi-Fi check. The ad
	// shows itself as soon as it loads. Closing it pushes "nextShowAd" 26 s ahead and clicking it
	// 120 s ahead, and either one finishes the activity once the exit dialog has been opened.
	public void initAppnext(){
		interstitial_Ad=new Interstitial(this, Config.KEY_APP_NEXT);
		InterstitialConfig config = new InterstitialConfig();
		if(helper.isWifi()){
			config.setAutoPlay(true);
		}else{
			config.setAutoPlay(false);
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
		    	helper.setLongPref("nextShowAd",System.currentTimeMillis()+26000);
		    	if(is_last) finish();
		    }
		});
		interstitial_Ad.setOnAdClickedCallback(new OnAdClicked() {
		    @Override
		    public void adClicked() {
		    	helper.setLongPref("nextShowAd",System.currentTimeMillis()+120000);
		    	if(is_last) finish();
		    }
		});
	}		
	
	//go to market English learning
	public void appEnglish(View v){
		gotoApp("kaapps.english.toiecquiz");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this screen cancels the exit state, so a later Appnext close or click no
		// longer ends the activity.
		is_last=false;
		if(!Config.IS_PRO){
			// The ad preference is checked again on every resume, so the banner area can appear or
			// vanish without recreating the activity.
			if(helper.isShowAd()){
				adLayout.setVisibility(View.VISIBLE);
				adView.resume();
			}else{
				adLayout.setVisibility(View.GONE);
				adView.removeAllViews();
			}
		}
		
	}
	
	// Adds the favourites row at index 0, so it always sits above the topic rows. Its background
	// comes from getBgResource(10), and a click opens MyStoriesActivity with the row's label as
	// its title.
	private void addMyStoriesRow() {
		LinearLayout layout=(LinearLayout) findViewById(R.id.txtrung);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_type, layout, false);

		TextView textView=(TextView) rowView.findViewById(R.id.label);

		textView.setText(R.string.favorite_lesson);
		
		ImageView intro_img= (ImageView) rowView.findViewById(R.id.icon);
		 //icon font
		IconicsDrawable iconFavorite = new IconicsDrawable(this).icon(Ionicons.Icon.ion_android_favorite)
		        .color(Color.WHITE).sizeDp(24);
		intro_img.setImageDrawable(iconFavorite);
		layout.addView(rowView, 0);	
		
		//set backgrround
		final int sdk = android.os.Build.VERSION.SDK_INT;
		Drawable dr=helper.getBgResource(10);
		 if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) 
		    rowView.setBackgroundDrawable(dr);
		 else  
			 rowView.setBackground(dr); 
		 
		
		rowView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String title=((TextView) view.findViewById(R.id.label)).getText().toString();
				Intent intent = new Intent(view.getContext(), MyStoriesActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
	}
	
	public void takeTest(View v){
		Intent intent = new Intent(this, TestActivity.class);
		int inumber=helper.getIntPref("testnumber",10);
		int category=helper.getIntPref("category",0);
		int level=helper.getIntPref("level",0);
		intent.putExtra("number", inumber);
		intent.putExtra("category", category);
		intent.putExtra("level", level);
		startActivity(intent);
	}
	
	public void configTest(View v){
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

	// The pre-increment gives positions 1..20 in call order, after the favourites row at 0. The id
	// strings are topic keys rather than positions and must be numeric, because addRowType parses
	// them. The method always returns false.
	private boolean addTypeRows() {
		
		int order=0;
		addRowType("Nouns",++order,"1");
		addRowType("Adjectives",++order, "2");
		addRowType("Adjectives - Comparisons",++order, "3");
		addRowType("Verbs and Verb Tenses",++order, "4");
		addRowType("Infinitive",++order,"8");
		addRowType("Present Tenses",++order, "11");
		addRowType("Gerund and Present Participle",++order, "7");
		addRowType("Future Tenses",++order, "6");
		addRowType("Past Tenses",++order, "10");
		addRowType("Passive Voice",++order, "9");
		addRowType("Direct and Indirect Speech",++order, "16");
		addRowType("Conditional (If)",++order, "5");
		addRowType("Adverbs",++order, "12");
		addRowType("Determiners",++order, "13");
		addRowType("Quantifiers",++order, "14");
		addRowType("Distributives",++order, "15");
		addRowType("Relative Clauses",++order, "17");
		addRowType("Punctuation",++order, "18");
		addRowType("Pronouns",++order, "199");
		addRowType("Question Tags",++order, "201");

		
		return false;
	}


	
	
	// Inflates one topic row into the txtrung container at position i. The id is stored in the
	// row's type_id text, and the parsed id selects both its icon and its background.
	private void addRowType(String title, int i,String id) {
		LinearLayout layout=(LinearLayout) findViewById(R.id.txtrung);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_type, layout, false);

		TextView textView=(TextView) rowView.findViewById(R.id.label);
		textView.setText(title);
		
		TextView viewid=(TextView) rowView.findViewById(R.id.type_id);
		viewid.setText(id);
		ImageView intro_img= (ImageView) rowView.findViewById(R.id.icon);
		int drb=helper.getIconResource(Integer.parseInt(id));
		// An icon resource of 0 means there is no icon for this id, so the layout's default image
		// is kept.
		if(drb!=0)intro_img.setImageResource(drb);
		
		layout.addView(rowView, i);	
		final int sdk = android.os.Build.VERSION.SDK_INT;
		Drawable dr=helper.getBgResource(Integer.parseInt(id));
		 if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) 
		    rowView.setBackgroundDrawable(dr);
		 else  
			 rowView.setBackground(dr); 
		// The listener reads the id and title back from the clicked view, so one listener class
		// serves every row without holding its own copies.
		rowView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				String id=((TextView) view.findViewById(R.id.type_id)).getText().toString();
				String title=((TextView) view.findViewById(R.id.label)).getText().toString();
				
				
				Intent intent = new Intent(view.getContext(), ListLessonsActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("title", title);
				// The lesson list opens at position 0 of the chosen topic.
				intent.putExtra("position", 0);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.list_types, menu);
		MenuItem item = menu.findItem(R.id.go_pro);
		// The pro build hides the go-pro menu item.
		if(Config.IS_PRO){
			item.setVisible(false);
		}
		return true;
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Share and go-pro are handled here and then still passed on to the superclass; any other
		// item goes straight to the superclass.
		switch (item.getItemId()) {
		case R.id.share:
			share();
			break;
		case R.id.go_pro:
			gotoApp("com.example.englishgrammarpropro");
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
	}
	
	private void share(){
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// The share text adds this app's own package name to the store link, so each build shares
		// its own listing.
		String shareBody = "This is a  wonderful app for learning English Grammar. https://play.google.com/store/apps/details?id="+getPackageName();
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "English Grammar In Use And Test");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share this app"));
	}
	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; the exit dialog's close button calls finish().
		popup();
	}
	
	// Builds a row in the same way as addRowType, but a click opens the developer page in the
	// market app. When no app can handle that link, the ActivityNotFoundException falls back to
	// the same page over http.
	private void othersApp(String title,int i,String id) {
		LinearLayout layout=(LinearLayout) findViewById(R.id.txtrung);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_type, layout, false);

		TextView textView=(TextView) rowView.findViewById(R.id.label);
		textView.setText(title);
	
		TextView viewid=(TextView) rowView.findViewById(R.id.type_id);
		viewid.setText(id);
		ImageView intro_img= (ImageView) rowView.findViewById(R.id.icon);
		int drb=helper.getIconResource(Integer.parseInt(id));
		if(drb!=0)intro_img.setImageResource(drb);
		
		layout.addView(rowView, i);	
		//background
		final int sdk = android.os.Build.VERSION.SDK_INT;
		Drawable dr=helper.getBgResource(Integer.parseInt(id));
		 if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) 
		    rowView.setBackgroundDrawable(dr);
		 else  
			 rowView.setBackground(dr); 
		//end backgraound
		rowView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				try {
		            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=oCoder+App")));
		        } catch (ActivityNotFoundException anfe) {
		            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=oCoder+App")));
		        }	
			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
		// The datasource is closed after super.finish(); onDestroy closes it again.
		datasource.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// also when destroyed without finish(), as on rotation
		datasource.close();
	}
	
	// Exit dialog built from the cached promotion list. Entry 0 fills the first slot and is also
	// the install button's target. Entry 1, if present, fills the second slot. Each entry needs
	// "package", "image", "title" and a "groups" array.
	public void popup(){
		  
        //adsource
        is_last=true;
       	String promote=helper.getprefString("promote");
       	// A length over 2 skips an empty cache and the string "[]", both of which lead to the
       	// default dialog.
       	if(promote!=null&&promote.length()>2){try {
		JSONArray result=new JSONArray(promote);
		
       	int numb=result.length();
       	JSONObject app1=result.getJSONObject(0);
       	final String app1_package=app1.getString("package");
        String app1_image=app1.getString("image");
        String app1_title=app1.getString("title");
        final  JSONArray app1_relatives=app1.getJSONArray("groups");     
       	final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_layout);
		dialog.setTitle("Learn More...");	
		RelativeLayout  enggr=(RelativeLayout )dialog.findViewById(R.id.toeictest);
		TextView app1_tt= (TextView)enggr.findViewById(R.id.tetext);
        ImageView    app1_img= (ImageView)enggr.findViewById(R.id.teimage);
	 
        app1_tt.setText(app1_title);
        Ion.with(this)
        .load("http://promote.example"+app1_image)
        .withBitmap()
        .placeholder(R.drawable.ajax_loader)
        .intoImageView(app1_img);
		enggr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // prefer an already installed app of the same group
				 String packageName=app1_package;
		         // Each installed group member overwrites packageName, so the last installed one
		         // in "groups" order wins; if none is installed, the entry's own package is used.
		         for(int j=0;j<app1_relatives.length();j++){
		        	 try {if(helper.isAppInstalled(app1_relatives.getString(j)))  packageName=app1_relatives.getString(j);} catch (JSONException e) {e.printStackTrace();}
		         }
		         helper.gotoApp(packageName);
			}
		});
			
		RelativeLayout  englst=(RelativeLayout )dialog.findViewById(R.id.englishgrammar);
		// With only one entry, the second slot keeps the layout's content and opens a fixed
		// package instead.
		if(numb>=2){
		JSONObject app2=result.getJSONObject(1);
       	final String app2_package=app2.getString("package");
        String app2_image=app2.getString("image");
        String app2_title=app2.getString("title");
        		final  JSONArray app2_relatives=app2.getJSONArray("groups");        
		TextView app2_tt= (TextView)englst.findViewById(R.id.text);
        ImageView    app2_img= (ImageView)englst.findViewById(R.id.image);
        
        app2_tt.setText(app2_title);
        Ion.with(this)
        .load("http://promote.example"+app2_image)
        .withBitmap()
        .placeholder(R.drawable.ajax_loader)
        .intoImageView(app2_img);
		
        englst.setOnClickListener(new OnClickListener() {
			
	
			
			@Override
			public void onClick(View v) {
				String packageName=app2_package;
		         for(int j=0;j<app2_relatives.length();j++){
		        	 try {if(helper.isAppInstalled(app2_relatives.getString(j)))  packageName=app2_relatives.getString(j);} catch (JSONException e) {e.printStackTrace();}
		         }
		         helper.gotoApp(packageName);
			}
		});}
		else{englst.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String packageName="com.ocoder.englishlisteningfull";
		         helper.gotoApp(packageName);
			}
		});}
		
		// Install opens entry 0's package and closes the dialog without finishing the activity.
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonInstall);
		
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String packageName=app1_package;
		        helper.gotoApp(packageName);
				
				dialog.dismiss();
			}
		});

		Button cancel = (Button) dialog.findViewById(R.id.dialogButtonOK);
		// if button is clicked, close the custom dialog
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// nextInt(100) gives 0..99, and rand<=80 covers 81 of those values, so about 81%
				// of closes try to load an interstitial when popups are allowed.
				int max=100;	
				Random r = new Random();
				int rand = r.nextInt(max);
				if(helper.isShowPopup() &&rand<=80){
					try {
						loadInterstitialAd();
					} catch (Exception e) {
					}
				
				}
				// The activity finishes even if an interstitial is just starting to load.
				finish();
				dialog.cancel();
			}
		});
		dialog.show();}
       	catch (NullPointerException e) {}
		catch (JSONException e) {
			e.printStackTrace();
			// a stored list the popup can't read gets the built-in one
			defaultPopup();
		}	
       	
       	}
        else{defaultPopup();}
	}
	
// Fallback exit dialog with fixed targets. The first slot and the install button open the same
// package, and close finishes the activity.
public void defaultPopup(){
		
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_layout);
		dialog.setTitle("Install Learn English by Listening");	
		RelativeLayout  enggr=(RelativeLayout )dialog.findViewById(R.id.englishgrammar);
		enggr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoApp("com.example.englishlistening");
		}});
		
		RelativeLayout ilvoc=(RelativeLayout )dialog.findViewById(R.id.toeictest);
		String appil="com.ocoder.ocilvoc";
		// The second slot opens a fixed package, or another one instead when that other package is
		// already installed.
		if(isAppInstalled("com.ocoder.ieltsvocabularies")){
			appil="com.ocoder.ieltsvocabularies";
		}
		final String finalAppil=appil;
		ilvoc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoApp(finalAppil);
		}});
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonInstall);
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String packageName="com.example.englishlistening";
		        gotoApp(packageName);
				
				dialog.dismiss();
			}
		});
		Button dialogButton1 = (Button) dialog.findViewById(R.id.dialogButtonOK);
		// if button is clicked, close the custom dialog
		dialogButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
		

	}

	// Loads a Facebook interstitial with this activity as the listener, so onAdLoaded shows it as
	// soon as it arrives. The request itself pushes "nextShowAd" 16 s ahead. Nothing is loaded in
	// the pro build.
	private void loadInterstitialAd() {		
		// Create the interstitial unit with a placement ID.
		if(!Config.IS_PRO){
		interstitialAd = new com.facebook.ads.InterstitialAd(this, Config.KEY_FACE_POPUP);
		// Set the listener. In this case, the same activity implements the interstitial listener
		interstitialAd.setAdListener(this);

		interstitialAd.loadAd();
		helper.setLongPref("nextShowAd",System.currentTimeMillis()+16000);
		}
	}
	
	@Override
	public void onError(Ad ad, AdError error) {}
	
	@Override
	public void onAdLoaded(Ad ad) {
	            // The ad is shown as soon as it loads, with no separate show step.
	            interstitialAd.show();
	}
	
	@Override
	public void onAdClicked(Ad ad) {helper.setLongPref("nextShowAd",System.currentTimeMillis()+80000);}
	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}
	
	@Override
	public void onInterstitialDismissed(Ad ad) {helper.setLongPref("nextShowAd",System.currentTimeMillis()+40000);}	

}
