/*
 * Shows the saved stories as rows added directly to the list_stories layout, not through an
 * adapter. onCreate reads the saved sort order, opens LessonDataSource and calls
 * initeStoriesFromDB, which adds one row per Story in query order, or a single placeholder row
 * when there are none. Tapping a story row opens DetaiActivity with that row's id and title. The
 * sort menu removes the first limit rows, reloads them in the new order and saves that order for
 * the next onCreate. A banner goes into adLayout when helper.isShowAd() allows it, and onResume
 * may load an interstitial, which iniAdListener shows as soon as it loads.
 */
package com.belravel.englishgrammar;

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
import com.belravel.helper.LessonDataSource;
import com.belravel.helper.BelravelHelper;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint("HandlerLeak")
public class MyStoriesActivity extends BaseActivity {
    private AdView adView;
    LessonDataSource datasource;
    private InterstitialAd interstitial;
    protected ProgressDialog dialog;
    private TextView textView;
    private ModelAdapter adapter;
    private ArrayList<Story> lessons;
    private Handler handler;
    private LinearLayout adLayout;
    /**
     * Number of stories found by the last initeStoriesFromDB call; the sort menu removes this many
     * rows from index 0 before adding new ones.
     */
    private int limit=0;
    BelravelHelper helper;
    /**
     * Filled from the id intent extra and shown in textView.
     */
    private String id=null;
    /**
     * Ordering text passed to getAllStories; the menu sets it to literals such as " title ASC",
     * and it is saved under myStoryOrder.
     */
    private String order=null;
    private ArrayList<Story> Stories = new ArrayList<Story>();
    /**
     * Shows the interstitial as soon as its ad loads, so calling loadAd on it is enough to put it
     * on screen.
     */
    private AdHelper iniAdListener = new AdHelper(this, false){
        @Override
        public void onAdLoaded() {
            // Code to be executed when an ad finishes loading.
            interstitial.show();
            super.onAdLoaded();
        }
    };


    private AdHelper bannerAdListener = new AdHelper(this, true);

    protected void onCreate(Bundle savedInstanceState) {
        getSystemService(ACTIVITY_SERVICE);
        helper = new BelravelHelper(this);
        super.onCreate(savedInstanceState);
        setTitle(R.string.favorite_lesson);
        // Reads the order saved by onOptionsItemSelected, so the list keeps the last chosen sort
        // across launches.
        order = helper.getStringPref("myStoryOrder");
        setContentView(R.layout.list_stories);
        textView = (TextView) findViewById(R.id.fullscreen_content);
        adLayout = (LinearLayout) findViewById(R.id.adView);
        id = getIntent().getStringExtra("id");
        textView.setText(id);
        lessons = new ArrayList<Story>();
        // Creation, opening and the first load share one try, so any exception here, including one
        // from the query, is shown as a toast instead of ending onCreate.
        try {
            datasource = new LessonDataSource(this);
            datasource.createDatabase();
            datasource.open();
            this.initeStoriesFromDB();
        } catch (Exception e) {
            helper.toast(e.toString());
        }
        adView = new AdView(this);
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitial.setAdListener(iniAdListener);
        adView.setAdListener(bannerAdListener);
        // The banner view and both listeners are set up either way; only placing and loading the
        // banner depends on isShowAd.
        if(helper.isShowAd()){
            adLayout.setVisibility(View.VISIBLE);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adLayout.addView(adView);
            adView.loadAd(adRequest);
        }
        else{
            adLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Returns true when at least one story was added. Each row is inserted at its own index i, so
     * rows follow the query order from the top; with no stories limit becomes 0 and one
     * placeholder row goes in at index 0.
     */
    private boolean initeStoriesFromDB(){
        boolean result = false;
        Stories= datasource.getAllStories(order);
        limit= Stories.size();
        if (Stories.size() != 0) {
            int i=0;
            for ( Story data : Stories) {
                this.addRowType(data.getTitle(), i,Long.toString(data.getId()),data.getIntroImg(),data);
                i++;
            }
            result = true;
        }
        else{
            this.addRowSelectMoreStories("No Lesson here, please add.",0);
        }
        return result;
    }

    /**
     * Builds the placeholder row: the launcher icon, the given title, and a click handler that
     * closes the activity.
     */
    private void addRowSelectMoreStories(String title, int i) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.list_stories);
        LayoutInflater inflateur = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflateur.inflate(R.layout.row_story, layout, false);
        TextView v = (TextView) rowView.findViewById(R.id.label);
        v.setText(title);
        ((ImageView)rowView.findViewById(R.id.icon)).setImageResource(R.mipmap.ic_launcher);
        ImageView intro_img = (ImageView) rowView.findViewById(R.id.vote_icon);

        // This is a reference comparison. It matches the call in initeStoriesFromDB only because
        // both use the same string literal, which Java interns.
        if(title == "No Lesson here, please add."){
            // The placeholder has no vote, so both the vote icon and the vote count are hidden.
            intro_img.setVisibility(View.GONE);
            TextView vote = (TextView) rowView.findViewById(R.id.vote_text);
            vote.setVisibility(View.GONE);
        }
        layout.addView(rowView, i);
        rowView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void takeTest(View v){
        Intent intent = new Intent(this,ConfigActivity.class);
        startActivity(intent);
    }

    /**
     * Builds one story row. The story id is written into the type_id view so that the click
     * handler can read it back from the tapped row.
     */
    private void addRowType(String title, int i, String id, String intro_img_link,Story data) {
        int number_vote = data.getVote();
        int is_voted = data.getIs_voted();

        LinearLayout layout = (LinearLayout) findViewById(R.id.list_stories);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_story, layout, false);
        TextView v = (TextView) rowView.findViewById(R.id.label);
        v.setText(title);
        TextView viewid = (TextView) rowView.findViewById(R.id.type_id);
        viewid.setText(id);

        TextView vote = (TextView) rowView.findViewById(R.id.vote_text);
        vote.setText(Integer.toString(number_vote));
        // Only a value of exactly 1 swaps in the liked icon; any other value keeps the layout's
        // default icon.
        if (is_voted==1){
            ((ImageView)rowView.findViewById(R.id.vote_icon)).setImageResource(R.drawable.liked);
        }

        layout.addView(rowView, i);
        rowView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {
                // Both extras are sent as strings, the id as the decimal text produced by
                // Long.toString.
                String id = ((TextView) v.findViewById(R.id.type_id)).getText().toString();
                String title = ((TextView) v.findViewById(R.id.label)).getText().toString();
                Intent intent = new Intent(v.getContext(), DetaiActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("title", title);
                startActivity(intent);
            }
        });
    }


    protected void onResume() {
        super.onResume();
        // The sync button in this layout is hidden on every resume.
        final Button but = (Button) findViewById(R.id.sync);
        but.setVisibility(Button.GONE);
        if(helper.isShowAd()){
            adLayout.setVisibility(View.VISIBLE);
            adView.resume();
            // Chance of loading an interstitial: x is adrate plus one and rand is uniform in
            // 0..x-1, so a load happens for 3 of the x values. With the default of 8, x is 9 and
            // the chance is 3 in 9. With adrate 2 or less it always loads, and a negative adrate
            // makes nextInt throw.
            int x = helper.getIntPref("adrate", 8);
            x++;
            Random r = new Random();
            int rand = r.nextInt(x);
            if(helper.isShowPopup()){ 
                if(rand<=2){
                     // Only starts the load; iniAdListener shows the ad once it has loaded.
                     interstitial.loadAd(adRequest);
                }
            }
        }
        else{
            adLayout.setVisibility(View.GONE);
            adView.removeAllViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the data source opened in onCreate.
        datasource.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items itself and returns true so the menu is shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no stories loaded, the menu leaves the rows untouched and goes straight to the
        // superclass.
        if(Stories.size()==0)
            return super.onOptionsItemSelected(item);

        LinearLayout layout = (LinearLayout) findViewById(R.id.list_stories);
        switch (item.getItemId()) {
            case R.id.sort_by_title_a_z:
                // Compares references, as in addRowSelectMoreStories: the test is false only when
                // order already holds this same interned literal, which happens after this case
                // has run before.
                if(order != " title ASC"){
                    // Clears the rows from the last full load before adding the re-sorted ones;
                    // removeViewsInLayout removes them without requesting a new layout pass.
                    layout.removeViewsInLayout(0, limit);
                    order=" title ASC";
                    Stories= datasource.getAllStories(order);
                    if (Stories.size() != 0) {
                        int i=0;
                        for ( Story data : Stories) {
                            this.addRowType(data.getTitle(), i, Long.toString(data.getId()), data.getIntroImg(), data);
                            i++;
                        }
                        // Saves the order and returns early, so the common save and the super call
                        // below are skipped; an empty result falls through to them instead.
                        helper.setStringPref("myStoryOrder", order);
                        return true;
                    }
                }
                break;
            case R.id.sort_by_title_z_a:
                if(order != " title DESC"){
                    layout.removeViewsInLayout(0, limit);
                    order=" title DESC";
                    // Reuses the first-load path, which also refreshes limit and adds the
                    // placeholder row if the query comes back empty.
                    this.initeStoriesFromDB();
                }
                break;
        }
        // Saved under myStoryOrder, the key that onCreate reads back.
        helper.setStringPref("myStoryOrder", order);
        return super.onOptionsItemSelected(item);
    }

}
