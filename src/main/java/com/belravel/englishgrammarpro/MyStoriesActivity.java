/*
 * Lists the user's saved stories as rows inflated by hand into a LinearLayout, read through
 * LessonDataSource in an order kept in the "myStoryOrder" preference. onCreate opens the database
 * and builds the rows, or one message row when there are none. Tapping a story row opens
 * DetaiActivity with its id and title. The options menu removes the rows and rebuilds them in
 * title order A–Z or Z–A. Banner and interstitial ads are set up in onCreate and reloaded on
 * resume when helper allows ads.
 */
package com.belravel.englishgrammarpro;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belravel.adapter.Story;
import com.belravel.helper.AdHelper;
import com.belravel.helper.BaseActivity;
import com.belravel.helper.Config;
import com.belravel.helper.LessonDataSource;
import com.belravel.helper.BelravelHelper;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint("HandlerLeak")
public class MyStoriesActivity extends BaseActivity {   
    protected ProgressDialog dialog;   
    LessonDataSource datasource; 
    BelravelHelper helper;
	private Handler handler;
	private ArrayList<Story> lessons;
	private ModelAdapter adapter;
    private TextView textView;
    private InterstitialAd interstitial;
    private String id = null;
    private LinearLayout adLayout;
    private AdView adView;
    /**
     * Row count of the last initeStoriesFromDB load; the sort handlers remove this many rows from
     * the top before adding the new ones.
     */
    private int limit=0;
    /**
     * Ordering text passed to getAllStories, such as " title ASC", first read from the saved
     * preference.
     */
    private String order = null;
    private ArrayList<Story> Stories = new ArrayList<Story>();
    
    /**
     * Shows the interstitial the moment it finishes loading; super then stores the next allowed
     * show time, since this listener is not a banner.
     */
    private AdHelper iniAdListener = new AdHelper(this, false) {

		@Override
		public void onAdLoaded() {
			interstitial.show();
			super.onAdLoaded();
		}
		
	} ;
	
    /**
     * Banner listener: the true flag keeps its loads from changing the next-show time.
     */
    private AdHelper bannerAdListener = new AdHelper(this, true) ;
	
    @Override 
	protected void onCreate(Bundle savedInstanceState) {
        getSystemService(ACTIVITY_SERVICE);
       
        helper = new BelravelHelper(this);
       
		super.onCreate(savedInstanceState);
		setTitle(R.string.favorite_lesson);
        order = helper.getStringPref("myStoryOrder");        
        setContentView(R.layout.list_stories);    
        textView = (TextView)findViewById(R.id.fullscreen_content);
        adLayout = (LinearLayout) findViewById(R.id.adView);
        Intent type_id_a = getIntent();
        id = type_id_a.getStringExtra("id"); 
        textView.setText(id);
		lessons = new ArrayList<Story>();
		
		// Any failure creating, opening or reading the database is only shown as a toast; the ad
		// setup below still runs.
		try {
            datasource =  new LessonDataSource(this);            
            datasource.createDatabase();                                   
            datasource.open();
            
            initeStoriesFromDB();
        }
        catch (Exception e) {
        	helper.toast(e.toString());  
        }  
		
		 adView = new AdView(this);
	     interstitial = new InterstitialAd(this);
	     interstitial.setAdUnitId(Config.KEY_ADMOD);    
		 interstitial.setAdListener(iniAdListener); 
		 adView.setAdListener(bannerAdListener);
	    // The banner is only attached and loaded when helper allows ads; otherwise its container
	    // is hidden.
	    if(helper.isShowAd())
	    {
		 adLayout.setVisibility(View.VISIBLE);
		 adView.setAdSize(AdSize.SMART_BANNER);
	     adView.setAdUnitId(Config.KEY_ADMOD_BANNER);
	     adLayout.addView(adView);
	     adView.loadAd(adRequest);
	    }
	    else
	    {
	    	adLayout.setVisibility(View.GONE);
	    }
	    
	}

    
  /**
   * Loads all stories in the current order, records their count in limit and inserts one row per
   * story at its index, so rows keep query order. Returns true only when stories were found;
   * otherwise one message row is added.
   */
  private boolean initeStoriesFromDB() {
		boolean result = false;	
		
		Stories = datasource.getAllStories(order);	
		limit = Stories.size();
	    if(Stories.size() != 0 )
	    {	
	    	int vt=0;
	    	for(Story data:Stories)
	    	{
	    		addRowType(data.getTitle(), vt, Long.toString(data.getId()), data.getIntroImg(), data); 
	    		vt++;
	    	}
	    	
	    	result = true;
		}
	    else
	    {
	    	addRowSelectMoreStories("No Lesson here, please add.", 0);
	    }	
		return result;
	}


  /**
   * Builds a row with the launcher icon and the given text at the given index; tapping it closes
   * the activity.
   */
  private void addRowSelectMoreStories(String title, int position) {	
	  LinearLayout linearLayout=(LinearLayout)findViewById(R.id.list_stories);
	  LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  View rowView = inflater.inflate(R.layout.row_story, linearLayout, false);
	  TextView v = (TextView) rowView.findViewById(R.id.label);
	  v.setText(title);
	  ImageView intro_img = (ImageView) rowView.findViewById(R.id.icon);
	  intro_img.setImageResource(R.mipmap.ic_launcher);
	  ImageView vote_img = (ImageView) rowView.findViewById(R.id.vote_icon);
	  if(title == "No Lesson here, please add.")
	     {
			vote_img.setVisibility(View.GONE);
	    	TextView vote_text = (TextView) rowView.findViewById(R.id.vote_text);
	    	vote_text.setVisibility(View.GONE);	
	    }  
	  linearLayout.addView(rowView, position);
	  rowView.setOnClickListener(new View.OnClickListener() {          
		    	@Override
		        public void onClick(View v) {
		    	  finish();
		  		  return;
		        }
              });
	}
  
  public void takeTest(View v) {   
		Intent i = new Intent(this, ConfigActivity.class);
		startActivity(i);
	}
  
  
  /**
   * Fills a row with the title, the story id and the vote count, and sets the liked icon when
   * is_voted is 1.
   */
  private void addRowType(String title, int position, final String id, String intro_img_link, Story Data) {	
	  int number_vote = Data.getVote();
	  int is_voted = Data.getIs_voted();

	  LinearLayout linearLayout=(LinearLayout)findViewById(R.id.list_stories);
	  LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  View rowView = inflater.inflate(R.layout.row_story, linearLayout, false);
	  TextView v = (TextView) rowView.findViewById(R.id.label);
	  v.setText(title); 
	  TextView viewid = (TextView) rowView.findViewById(R.id.type_id); 
	  viewid.setText(id);   
      TextView vote = (TextView) rowView.findViewById(R.id.vote_text); 
      
        vote.setText(Integer.toString(number_vote));
	        
      if(is_voted==1){
	  ImageView intro_img = (ImageView) rowView.findViewById(R.id.vote_icon);
      intro_img.setImageResource(R.drawable.liked);
      } 
    linearLayout.addView(rowView, position);
    rowView.setOnClickListener(new View.OnClickListener() {	          
	    	@Override
	        public void onClick(View v) {
	        	// The click handler reads id and title back from the tapped row's views, not from
	        	// the method's parameters, and passes them as the "id" and "title" extras.
	        	String id = ((TextView) v.findViewById(R.id.type_id)).getText().toString();	        	
	        	String title = ((TextView) v.findViewById(R.id.label)).getText().toString();	   
	        		Intent myintent =  new Intent(v.getContext(), DetaiActivity.class);
	                myintent.putExtra("id", id);
	                myintent.putExtra("title", title);
	        		startActivity(myintent);
	                return;
	        }
      });
	}

 
  
	@Override
	protected void onResume() {
		super.onResume();
		Button syncButton = (Button) findViewById(R.id.sync);
	    syncButton.setVisibility(View.GONE);
	    if(helper.isShowAd())
		{
		 adLayout.setVisibility(View.VISIBLE);
	     adView.resume();	     
	     // With the default adrate of 8, rate is 9 and nextInt returns 0 to 8; values 0, 1 and 2
	     // pass the check below, so an interstitial is requested on about 3 of 9 resumes when
	     // popups are allowed.
	     int rate = helper.getIntPref("adrate", 8)+1;
	    
	     Random r = new Random();
	     int rand = r.nextInt(rate);
	     if(helper.isShowPopup() && rand<=2)
	     interstitial.loadAd(adRequest);		  
		}
	    else
	    {
	    	adLayout.setVisibility(View.GONE);
	    	adView.removeAllViews();
	    }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		datasource.close();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// With no stories loaded the menu goes to the default handling without rebuilding
		// anything.
		if (Stories.size() == 0)
		{
			return super.onOptionsItemSelected(item);
		}
		LinearLayout linearLayout=(LinearLayout)findViewById(R.id.list_stories);	
		switch (item.getItemId()) {		
			case R.id.sort_by_title_a_z:
				if(order != " title ASC")
	    		{    
	    		// Drops the rows of the previous load, counted by limit, before the rows for the
	    		// new order are added from index 0.
	    		linearLayout.removeViewsInLayout(0,limit);
	    		order = " title ASC";
	    		Stories = datasource.getAllStories(order);
	    				
	    		if(Stories.size() != 0 )
	    	    {	    			
	    	    	int vt=0;
	    	    	for(Story data:Stories)
	    	    	{
	    	    		addRowType(data.getTitle(), vt, Long.toString(data.getId()), data.getIntroImg(), data); 
	    	    		vt++;
	    	    	}
	    	    	helper.setStringPref("myStoryOrder", order);
	    	    	return true;
	    		}
	    		}
				break;					
			case R.id.sort_by_title_z_a:
				if(order != " title DESC")
	    		{
	    		linearLayout.removeViewsInLayout(0,limit);
	    		order = " title DESC";
	    		// initeStoriesFromDB re-reads the stories in the new order and also refreshes
	    		// limit.
	    		initeStoriesFromDB();		    		
	    		}
				break;
			
			default:				
		}
		
		// Reached when a sort branch breaks or for any other item; the current order is saved
		// before the default handling.
		helper.setStringPref("myStoryOrder", order);		
		return super.onOptionsItemSelected(item);
}
}
