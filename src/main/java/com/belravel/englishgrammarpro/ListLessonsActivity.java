/*
 * Shows the lessons of one category as a scrollable list of rows, backed by a local database cache
 * and a paged JSON endpoint. onCreate reads the category id from the launching intent, then either
 * draws cached rows or calls performRequest. performRequest starts a background thread that posts
 * parameters to the server, and its Handler parses the reply, inserts rows, writes them to the
 * cache and advances the paging offset. The fields limit and count carry the paging state between
 * load-more clicks, sort changes and refreshes, while order and order_string keep the server sort
 * and the local sort in step. After returning from a tapped row, or while offline, onResume
 * rebuilds the list from the cache.
 */
package com.belravel.englishgrammarpro;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.belravel.englishgrammar.DownloadWebpageTask;
import com.belravel.adapter.Story;
import com.belravel.helper.AdHelper;
import com.belravel.helper.BaseActivity;
import com.belravel.helper.Config;
import com.belravel.helper.LessonDataSource;
import com.belravel.helper.BelravelHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list screen's paging, sort and ad state. The Handler built in performRequest is an
 * anonymous inner class, which is why the HandlerLeak lint warning is suppressed.
 */
@SuppressLint("HandlerLeak")
public class ListLessonsActivity extends BaseActivity {
    protected ProgressDialog dialog;
    BelravelHelper helper;
    LessonDataSource datasource;
    DownloadWebpageTask internet_helper;
    /**
     * Number of rows already placed by the network path or the last cache rebuild. It is sent as
     * the server offset, and new rows go in at index limit + i, so it tracks how many rows the
     * layout holds.
     */
    private int limit = 0;
    /**
     * Page size asked of the server. A sort change sets it to limit so the refresh refetches every
     * visible row, and each parsed reply resets it to 22.
     */
    private int count = 22;
    /**
     * Sort key sent to the server as the order parameter; while it is null, no order parameter is
     * sent.
     */
    private String order = null;
    /**
     * id and type_id hold the same intent extra. id goes to the server, and type_id keys the cache
     * queries, the update deadline pref and the numeric checks.
     */
    private String id = null;
    private String type_id = null;
    private Handler handler;
    /**
     * Set when a row is tapped, so that onResume rebuilds the list from the cache on return.
     */
    private boolean is_back = false;
    /**
     * True from a connected performRequest until its Handler runs; onKeyDown swallows Back during
     * that time.
     */
    private boolean is_loadding = false;
    /**
     * Scroll offset saved in onPause and applied once after the next reply has been rendered.
     */
    private int scroll = 0;
    private TextView textView;
    /**
     * Stories parsed from server replies, accumulated across pages.
     */
    private ArrayList<Story> lessons;
    /**
     * Rows last read from the cache for this type and sort.
     */
    private ArrayList<Story> Stories = new ArrayList<Story>();
    private Button load_more;
    private LinearLayout adLayout;
    /**
     * Preference forwarded to the server as hide_read_story and compared with 1 in
     * updateMenuTitles.
     */
    private Long hide_read_story;
    private com.facebook.ads.AdView fadView;
    /**
     * SQL ordering fragment for local queries; onCreate replaces it with the value saved in prefs.
     */
    private String order_string = "  a.id ASC";
    private AdView adView;
    private  AdHelper bannerListener = new AdHelper(this,true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSystemService(ACTIVITY_SERVICE);
        helper = new BelravelHelper(this);

        super.onCreate(savedInstanceState);
        hide_read_story = helper.getLongPref("hide_read_story");

        internet_helper = new DownloadWebpageTask();

        setContentView(R.layout.list_stories);

        textView = (TextView) findViewById(R.id.fullscreen_content);
        adLayout = (LinearLayout)findViewById(R.id.adView);

        Intent intent = getIntent();
        id = intent.getStringExtra("id") ;
        type_id = id;
        String title = intent.getStringExtra("title");
        // Restores the last sort chosen while connected; offline sorts are saved under the
        // separate _off keys that performRequest reads.
        order_string = helper.getStringPref("inOrderString", "  a.id ASC");
        order = helper.getStringPref("inOrder");
        setTitle(title);
        load_more = (Button) findViewById(R.id.sync);
        lessons = new ArrayList<Story>();

        try {
            datasource = new LessonDataSource(this);
            datasource.createDatabase();
            // The data source stays open for the activity's lifetime and is closed in finish.
            datasource.open();
            textView.setText("");
            Stories = datasource.getAllStoriesType(type_id, order_string);
            Log.v("stories", Integer.toString(limit));
            if (Stories.size() != 0) {
                Long cu = System.currentTimeMillis();
                Long temp = helper.getLongPref("update"+type_id);
                // The network is used only when connected and the 20-day deadline for this type
                // has passed. Otherwise the cached rows are shown, and load-more fetches the rows
                // after them while connected.
                if ( helper.isInternetConnected() && cu >= temp) {
                    performRequest(false);
                } else {
                    int i= 0;
                    // Setting limit to the cached count makes the next load-more start after the
                    // rows shown; for example, 22 cached rows ask the server for rows from offset
                    // 22.
                    limit  = Stories.size();
                    for (Story data : Stories) {
                        addRowType(data.getTitle(), i, Long.toString(data.getId()),data.getIntroImg(),data);
                        i++;
                    }
                    load_more.setVisibility(helper.isInternetConnected() ? View.VISIBLE : View.INVISIBLE);
                }
            } else {
               performRequest(false);
            }
        } catch (Exception  e) {
            helper.toast(e.toString());
        }
        // Integer.parseInt needs a numeric id extra. Because id equals type_id, category 11 gets a
        // button background chosen by its own id.
        if (Integer.parseInt(type_id) == 11) {
            int sdk = Build.VERSION.SDK_INT;
            Drawable dr = helper.getBgResource(Integer.parseInt(id));
            // setBackground exists only from API 16 (Jelly Bean), so older devices use
            // setBackgroundDrawable.
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                load_more.setBackgroundDrawable(dr);
            } else{
                load_more.setBackground(dr);
            }
        }

        if (!Config.IS_PRO) {
            adView = new AdView(this);
            adView.setAdListener(bannerListener);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            if (helper.isShowAd()) {
                adLayout.setVisibility(View.VISIBLE);
                // nextInt(10) yields 0 to 9. The six values not divisible by 3 (1, 2, 4, 5, 7, 8)
                // load the AdMob banner, and the other four (0, 3, 6, 9) load the Facebook banner,
                // giving a 60/40 split.
                int rand = new Random().nextInt(10);
                if ( rand % 3 != 0) {
                    adLayout.addView(adView);
                    adView.loadAd(adRequest);
                }
                else
                {
                    fadView = new com.facebook.ads.AdView(this,"YOUR_PLACEMENT_ID",com.facebook.ads.AdSize.BANNER_320_50);
                    adLayout.addView(fadView);
                    fadView.loadAd();
                }
            } else {
                adLayout.setVisibility(View.GONE);
            }
        } else {
            adLayout.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume()
    {
        super.onResume();
        hide_read_story = helper.getLongPref("hide_read_story");

        // The list is rebuilt from the cache only after a row was opened or while offline;
        // otherwise the rows from the last network reply stay.
        if (is_back || !helper.isInternetConnected())
        {
            textView.setText("");
            LinearLayout layout = (LinearLayout) findViewById(R.id.list_stories);
            layout.removeAllViews();
            Stories = datasource.getAllStoriesType(type_id, order_string);
            Log.v("stories", Integer.toString(limit));
            // Resetting limit to the cached count lets paging continue after the rebuilt rows.
            limit  = Stories.size();

            if (Stories.size() != 0) {
                int i= 0;
                for (Story data : Stories) {
                    addRowType(data.getTitle(), i, Long.toString(data.getId()),data.getIntroImg(),data);

                    i++;
                }
            } else {
                textView.setText(R.string.please_connect_internet);
            }
        }

        // adView is created in onCreate whenever IS_PRO is false, so it exists here.
        if (!Config.IS_PRO) {
            if (helper.isInternetConnected()) {
                adLayout.setVisibility(View.VISIBLE);
                adView.resume();
            } else {
                adLayout.setVisibility(View.GONE);
                adView.removeAllViews();

            }
        }

    }

    /**
     * Opens ConfigActivity; the View parameter lets it serve as a click handler.
     */
    public void takeTest(View v) {
        Intent intent = new Intent(this, ConfigActivity.class);
        startActivity(intent);
    }

    /**
     * Loads the next page from offset limit, or with isRefresh reloads the first count rows. The
     * network call runs on a new thread, and the row building happens in the Handler created
     * below.
     */
    private void performRequest(Boolean isRefresh) {
        textView.setText("");
        load_more.setText(R.string.loading);
        load_more.setClickable(false);

        // A refresh restarts the offset at 0 so that the reply replaces the visible rows.
        if(isRefresh) {
            limit = 0;
        }

        // Created on the calling UI thread, so handleMessage runs there and may touch views. It is
        // given to the download task, and the reply text is read from the message's RESPONSE
        // string.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // The flag and button are reset before parsing, so Back and load-more work again
                // even if the reply is bad.
                is_loadding = false;
                load_more.setText(R.string.load_more);
                load_more.setClickable(true);
                String bundleResult = msg.getData().getString("RESPONSE");
                textView.setText("");

                try {
                    JSONObject result  = new JSONObject(bundleResult);
                    JSONArray stories = result.getJSONArray("stories");
                    // max_stories is the total for this category and decides whether load-more
                    // stays visible.
                    int  max = result.getInt("max_stories");

                    int num_stories = stories.length();
                    LinearLayout layout = (LinearLayout) findViewById(R.id.list_stories);

                    // Old rows are dropped only when the refresh reply has rows. For example,
                    // after a sort with 44 rows visible, count is 44, the first 44 views are
                    // removed and the new rows go in from index 0.
                    if( isRefresh && num_stories > 0 ){
                        layout.removeViewsInLayout(0, count);
                    }

                    for (int i = 0; i < num_stories; i++) {
                        JSONObject json_data = stories.getJSONObject(i);
                        Story data = new Story();

                        data.setId(json_data.getLong("id"));
                        String title = json_data.getString("title");
                        String number_vote = json_data.getString("vote");
                        int is_voted = json_data.getInt("is_voted");
                        String content = json_data.getString("content");

                        data.setTitle(title);
                        data.setIntroImg(json_data.getString("intro_img"));

                        lessons.add(data);
                        String row_id =  json_data.getString("id");

                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View rowView = inflater.inflate(R.layout.row_story, layout, false);

                        TextView viewid = (TextView) rowView.findViewById(R.id.type_id);
                        viewid.setText(row_id);
                        TextView v = (TextView) rowView.findViewById(R.id.label);
                        v.setText(title);
                        // The cache stores this full image URL, while the Story object keeps the
                        // bare intro_img value.
                        String myimage ="http://lessons.example/english_grammar/" + json_data.getString("intro_img");
                        Log.v("", "get data complete");

                        TextView vote = (TextView) rowView.findViewById(R.id.vote_text);
                        vote.setText(number_vote);

                        if (is_voted == 1) {
                            ImageView vote_img = (ImageView) rowView.findViewById(R.id.vote_icon);
                            vote_img.setImageResource(R.drawable.liked);
                            try
                            {
                                // Liked rows also get a fixed color on the vote count, and any
                                // exception from that call is ignored.
                                vote.setTextColor(0xaaff0011);
                            }
                            catch (Exception e) {
                            }
                        }
                        // Category 0 is never written to the cache; for other categories each
                        // story is upserted and linked to this type.
                        if (Integer.parseInt(type_id) != 0) {
                            datasource.updateStory(Long.parseLong(row_id, 10), title,myimage, content, Integer.parseInt(number_vote), is_voted );
                            datasource.updateStoryType(type_id, row_id);
                        }

                        // Inserting at limit + i appends after the rows already shown; for
                        // example, with 22 rows a load-more reply places its rows at 22, 23 and so
                        // on.
                        layout.addView(rowView, limit + i);

                        rowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Network rows pass type_id to the detail screen as well as id and
                                // title.
                                is_back = true;
                                String id = ((TextView) view.findViewById(R.id.type_id)).getText().toString();
                                String title = ((TextView) view.findViewById(R.id.label)).getText().toString();
                                Intent intent = new Intent(view.getContext(), DetaiActivity.class);
                                intent.putExtra("id", id);
                                intent.putExtra("type_id", type_id);
                                intent.putExtra("title", title);
                                startActivity(intent);
                            }
                        });

                    }
                    // The saved offset is applied via post so that it runs after layout, then
                    // cleared so it is used only once.
                    if(scroll != 0) {
                        final ScrollView scroll_layout = (ScrollView)findViewById(R.id.scroll);
                        scroll_layout.post(new Runnable() {
                            @Override
                            public void run() {
                                scroll_layout.scrollTo(0, scroll);
                                scroll = 0;
                            }
                        });
                    }

                    // For example, limit 22 plus 22 new rows gives 44. If max_stories were 30, the
                    // reply would bring 8 rows, limit would become 30, and the button would hide.
                    limit += num_stories;
                    count = 22;
                    if(max > limit) {
                        load_more.setVisibility(View.VISIBLE);
                    } else {
                        load_more.setVisibility(View.GONE);
                    }
                    // The deadline is written only after a reply parses, so a failed parse lets
                    // onCreate fetch again on the next launch.
                    Long cu = System.currentTimeMillis();
                    helper.setLongPref("update" + type_id,cu + 1728000000L );// Plus 20 day if success


                } catch (JSONException e) {
                    // Non-JSON replies or replies missing a key end here; rows inserted before the
                    // failure stay, while limit and the deadline are left unchanged.
                    helper.toast(R.string.cannot_connect_server);
                    Log.v("error", "error" + bundleResult);
                    e.printStackTrace();
                }
            }
        };

        DownloadWebpageTask internet_access = new DownloadWebpageTask();

        // Offline, the list is drawn from the cache using the offline sort prefs and the button is
        // hidden; the request thread below still starts.
        if (!helper.isInternetConnected()) {
            order_string = helper.getStringPref("inOrderString_off", "  a.id ASC");
            // A saved fragment without a space is replaced by the default id order.
            if (order_string.indexOf(" ") < 0) {
                order_string = "  a.id ASC ";
            }

            order = helper.getStringPref("inOrder_off");
            Stories = datasource.getAllStoriesType(id, order_string);
            if (Stories.size() != 0) {
                limit = Stories.size();
                int i = 0;
                for (Story data : Stories) {
                    addRowType(data.getTitle(), i, Long.toString(data.getId()), data.getIntroImg(), data);

                    i++;
                }
            }
            load_more.setVisibility(View.GONE);

        }
        else
        {
            // Only the connected path sets is_loadding, which blocks Back until the Handler runs.
            is_loadding = true;
            load_more.setVisibility(View.VISIBLE);
        }
        internet_access.setHandle(handler);
        // The parameters are assembled and the request is started off the UI thread. limit and
        // count are read when the thread runs, after the reset above.
        new Thread() {
            public void run() {
                try {

                    String stringUrl = "http://lessons.example/english_grammar/android.php";
                    ArrayList<String[]> test = new ArrayList<String[]>();
                    // theloai_id carries the intent id, and limit and count give the offset and
                    // page size.
                    String a1[] = {"theloai_id", id};
                    test.add(a1);
                    String a2[] = {"type", "listtruyen"};
                    test.add(a2);
                    String a3[] = {"limit", Integer.toString(limit)};
                    test.add(a3);
                    String a4[] = {"count", Integer.toString(count)};
                    test.add(a4);
                    String a5[] = {"hide_read_story", Long.toString(hide_read_story)};
                    test.add(a5);

                    Log.v("thread", Integer.toString(count));
                    Log.v("thread", Integer.toString(limit));
                    // order is sent only once a sort has been chosen or restored from prefs.
                    if (order != null) {
                        Log.v("order", order);
                        String a6[] = {"order", order};
                        test.add(a6);
                    }
                    // The device's ANDROID_ID is sent as the device parameter.
                    String android_id = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    String a10[] = {"device", android_id};
                    test.add(a10);

                    internet_access.setParams(test);
                    // Connectivity is checked again on this thread. When offline, no request is
                    // made; any open dialog is dismissed and a toast is shown. Exceptions inside
                    // this thread are swallowed.
                    Boolean isConnected = internet_access.isConnected(ListLessonsActivity.this);
                    if (isConnected) {
                        internet_access.execute(stringUrl);
                    } else {

                        if (dialog != null) dialog.dismiss();
                        helper.toast((R.string.cannot_connect_server));
                    }
                } catch (Exception e) {
                }

            }
        }.start();
    }

    /**
     * Inflates one row from a cached Story and inserts it at index i, showing the title, the
     * hidden id and the stored vote count, plus the liked icon when is_voted is 1. Unlike network
     * rows, the vote color is left unchanged and the tap intent carries no type_id extra.
     */
    private void addRowType(String title,int i,String id,String intro_img_link,Story data) {

        int number_vote=  data.getVote();
        int is_voted=  data.getIs_voted();

        LinearLayout layout = (LinearLayout) findViewById(R.id.list_stories);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_story, layout, false);
        TextView v = (TextView) rowView.findViewById(R.id.label);
        v.setText(title);

        TextView viewid = (TextView) rowView.findViewById(R.id.type_id);
        viewid.setText(id);

        TextView vote = (TextView) rowView.findViewById(R.id.vote_text);
        vote.setText(Integer.toString(number_vote));
        if (is_voted == 1) {
            ImageView vote_img = (ImageView) rowView.findViewById(R.id.vote_icon);
            vote_img.setImageResource(R.drawable.liked);
        }

        layout.addView(rowView, i);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the return so that onResume rebuilds the list from the cache.
                is_back = true;
                String id = ((TextView) view.findViewById(R.id.type_id)).getText().toString();
                String title = ((TextView) view.findViewById(R.id.label)).getText().toString();
                Intent intent = new Intent(view.getContext(), DetaiActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

    }
    /**
     * Asks for the next page starting at the current limit.
     */
    public void myClickHandler(View view) throws JSONException, ClientProtocolException, IOException {
        performRequest(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            getMenuInflater().inflate(R.menu.main, menu);
            MenuItem item = menu.findItem(R.id.go_pro);
            // The go-pro entry is hidden in the pro build.
            if (Config.IS_PRO) {
                item.setVisible(false);
            }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean item_selected = false;
        switch (item.getItemId())
        {
            case R.id.go_pro:
                gotoApp("com.example.englishgrammarpropro");
                break;

            // Each sort item sets the server key and the matching SQL fragment, and sets count to
            // limit so the refresh refetches as many rows as are visible.
            case R.id.sort_by_id:

                if (order != "sort_by_id") {
                    count = limit;
                    order = "sort_by_id";
                    item_selected = true;
                    order_string = " a.id ASC";
                }
                break;
            case R.id.sort_by_title_a_z:
                if (order != "title_a_z") {
                    count = limit;
                    order = "title_a_z";
                    item_selected = true;
                    order_string = " title ASC";
                }
                break;
            case R.id.sort_by_title_z_a:
                if(order != "title_z_a") {
                    count = limit;
                    order = "title_z_a";
                    item_selected = true;
                    order_string = " title DESC";
                }
                break;
            case R.id.sort_by_vote_a_z:
                if(order != "vote_a_z") {
                    count = limit;
                    order = "vote_a_z";
                    item_selected = true;
                    order_string = " vote ASC";
                }
                break;
            case R.id.sort_by_vote_z_a:
                if(order != "vote_z_a") {
                    count = limit;
                    order = "vote_z_a";
                    item_selected = true;
                    order_string = " vote DESC";
                }
                break;
        }
        // When connected, the list refreshes from offset 0 and the sort is saved as the online
        // prefs. When offline, it is rebuilt from the cache and only the offline fragment is
        // saved.
        if(item_selected) {

            if (internet_helper.isConnected(this)) {
                performRequest(true);
                helper.setStringPref("inOrderString", order_string);
                helper.setStringPref("inOrder", order);
            } else {
                LinearLayout layout = (LinearLayout) findViewById(R.id.list_stories);
                layout.removeAllViews();
                Stories = datasource.getAllStoriesType(type_id, order_string);
                Log.v("stories", Integer.toString(limit));
                // limit follows the rebuilt cached count so that paging continues after these
                // rows.
                limit  = Stories.size();

                if (Stories.size() != 0) {
                    int i = 0;
                    for (Story data : Stories) {
                        addRowType(data.getTitle(), i, Long.toString(data.getId()),data.getIntroImg(),data);

                        i++;
                    }
                }
                helper.setStringPref("inOrderString_off", order_string);
            }
        }
        // The superclass result is returned even when a sort item was handled here.
        return super.onOptionsItemSelected(item);
    }


    private void updateMenuTitles(MenuItem item) {
        Log.v("hide read", Long.toString(hide_read_story));
        // A preference value of 1 means read stories are hidden, so the item offers to show them;
        // any other value offers to hide them.
        if (hide_read_story ==  1) {
            item.setTitle(R.string.show_read_story);
        } else {
            item.setTitle(R.string.hide_read_story);
        }
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        ScrollView scroll_layout = (ScrollView)findViewById(R.id.scroll);
        // The next reply Handler restores this offset after its rows are inserted.
        scroll = scroll_layout.getScrollY();
        Log.v("scroll",Integer.toString(scroll));

    }
    @Override
    public void finish() {
        super.finish();
        // Closes the data source opened in onCreate.
        datasource.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While is_loadding is set, Back is consumed so the activity stays until the reply
        // arrives; other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (is_loadding)
                return true;
            else
              return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
