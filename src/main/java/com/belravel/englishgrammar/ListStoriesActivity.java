/*
 * Shows a scrolling list of stories for one category. On create it reads that category's cached
 * stories from a local database. It draws them straight away when offline or before a stored
 * refresh time; otherwise it asks the server for a page. performRequest builds the query on a
 * worker thread and hands it to a DownloadWebpageTask, whose reply comes back through a Handler.
 * The Handler parses the JSON, inserts rows after those already shown, writes each story back to
 * the database and sets the next refresh time. The fields limit, count, order and order_string are
 * the paging and sort state shared by the menu handlers, the request and the Handler, and tapping
 * a row opens DetaiActivity with that row's id and title.
 */
package com.belravel.englishgrammar;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.belravel.adapter.Story;
import com.belravel.helper.AdHelper;
import com.belravel.helper.BaseActivity;
import com.belravel.helper.LessonDataSource;
import com.belravel.helper.BelravelHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ListStoriesActivity extends BaseActivity {

	/**
	 * Opened in onCreate and closed in finish; every rebuild from the local cache reads through
	 * it.
	 */
	LessonDataSource datasource;

	BelravelHelper helper;

	DownloadWebpageTask internet_helper;

	/**
	 * Number of rows currently shown; it is sent to the server as the offset and used as the
	 * insertion index for new rows.
	 */
	private int limit = 0;

	/**
	 * Page size sent to the server. A sort change sets it to limit so the re-sorted request
	 * reloads as many rows as were on screen, and the Handler puts it back to 22 afterwards.
	 */
	private int count = 22;

	/**
	 * Server-side sort key; while null, no order parameter is sent.
	 */
	private String order = null;

	private String id = null;

	private String type_id = null;

	/**
	 * Set when a row is tapped, so that onResume rebuilds the list from the database on return.
	 */
	private boolean is_back = false;

	/**
	 * True from the start of a connected request until the Handler runs; onKeyDown uses it to
	 * swallow the back key.
	 */
	private boolean is_loadding = false;

	/**
	 * Scroll offset saved in onPause, applied once after the next server load, then cleared to 0.
	 */
	private int scroll = 0;

	private Button load_more;
	
	private ArrayList<Story> Stories = new ArrayList<Story>();

	/**
	 * ORDER BY fragment passed to getAllStoriesType for the local query.
	 */
	private String order_string = "  a.id ASC";

	/**
	 * Preference value where 1 means read stories are hidden; it is sent to the server and picks
	 * the menu label.
	 */
	private Long hide_read_story;

	private AdView adView;
	
	private AdHelper bannerListener = new AdHelper(this, true);

	private com.facebook.ads.AdView fadView;

	private LinearLayout adLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getSystemService(ACTIVITY_SERVICE);
		helper = new BelravelHelper(this);
		super.onCreate(savedInstanceState);

		hide_read_story = helper.getLongPref("hide_read_story");

		internet_helper = new DownloadWebpageTask();

		setContentView(R.layout.list_stories);
		textView = (TextView) findViewById(R.id.fullscreen_content);

		adLayout = (LinearLayout) findViewById(R.id.adView);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// The category id serves both as the request's theloai_id and as the key for the database
		// query and the refresh preference.
		type_id = id;
		String title = intent.getStringExtra("title");
		order_string = helper.getStringPref("inOrderString", "  a.id ASC");
		order = helper.getStringPref("inOrder");

		setTitle(title);

		load_more = (Button) findViewById(R.id.sync);
		
		lessons = new ArrayList<Story>();
		try {
			datasource = new LessonDataSource(this);
			datasource.createDatabase();
			datasource.open();

			textView.setText("");
			Stories = datasource.getAllStoriesType(type_id, order_string);
			Log.v("stories", Integer.toString(limit));
			if (Stories.size() != 0) {
				Long cu = System.currentTimeMillis();
				// Holds the time in milliseconds after which this category's cache counts as
				// stale; the Handler writes it after each successful load.
				Long temp = helper.getLongPref("update" + type_id);
				// Show cached stories while offline or until the refresh time has passed
				if (!helper.isInternetConnected() || cu < temp) {
					// limit starts at the cached count so load-more asks the server for rows after
					// these.
					limit = Stories.size();
					int i = 0;
					for (Story data : Stories) {
						addRowType(data.getTitle(), i, Long.toString(data.getId()),data.getIntroImg(), data);
						i++;
					}
					// while connected, load-more fetches the rows after the cached ones
					load_more.setVisibility(helper.isInternetConnected() ? View.VISIBLE : View.INVISIBLE);
					
				} else {
					// Cache is stale and the device is online: fetch the first page. limit is
					// still 0, so rows are inserted from index 0.
					performRequest(false);
				}

			} else {
				performRequest(false);
			}
		} catch (Exception e) {
			// Any failure while opening the database or reading the cache only produces a toast.
			helper.toast(e.toString());
		}
		if (Integer.parseInt(type_id) == 11) {
			int sdk = android.os.Build.VERSION.SDK_INT;
			Drawable dr = helper.getBgResource(Integer.parseInt(id));
			// setBackground exists only from API 16, so older devices use the deprecated
			// setBackgroundDrawable.
			if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				load_more.setBackgroundDrawable(dr);
			} else {
				load_more.setBackground(dr);
			}

		}
		
		adView = new AdView(this);
		adView.setAdListener(bannerListener);
	    adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		if(helper.isShowAd()) {
	
			adLayout.setVisibility(View.VISIBLE);
			Random random = new Random();
			// x is 0 to 9, and x % 3 == 0 holds for 0, 3, 6 and 9, so 4 of 10 draws show the
			// Facebook banner and the rest the AdMob one.
			int x = random.nextInt(10);
		
			if(x % 3 == 0) {
				fadView = new com.facebook.ads.AdView(this, "YOUR_PLACEMENT_ID",
						com.facebook.ads.AdSize.BANNER_320_50);
				adLayout.addView(fadView);
				fadView.loadAd();
			} else {
				adLayout.addView(adView);
				adView.loadAd(adRequest);
			}
		} else {
			adLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		hide_read_story = helper.getLongPref("hide_read_story");
		
		// Back from a story or offline: clear the list and redraw it from the cache, resetting
		// limit to the cached count so load-more continues after those rows.
		if (is_back || !helper.isInternetConnected()) {
			textView.setText("");
			LinearLayout layout = (LinearLayout) findViewById(R.id.list_stories);
			 layout.removeAllViews();
			Stories = datasource.getAllStoriesType(type_id, order_string);
			Log.v("stories", Integer.toString(limit));
			limit = Stories.size();
			if (Stories.size() != 0) {
				int i = 0;
				for (Story data : Stories) {
					addRowType(data.getTitle(), i, Long.toString(data.getId()),
							data.getIntroImg(), data);
					i++;
				}
			} else {
				textView.setText(R.string.please_connect_internet);
			}
		}
		
		// The ad area is shown only while connected.
		if(helper.isInternetConnected()) {
			adLayout.setVisibility(View.VISIBLE);
			adView.resume();
		} else {
			adLayout.setVisibility(View.GONE);
			adView.removeAllViews();
		}
	}

	private ArrayList<Story> lessons;
	private Handler handler;

	private TextView textView;

	public void takeTest(View v) {
		Intent intent = new Intent(ListStoriesActivity.this, ConfigActivity.class);
		startActivity(intent);
	}

	protected ProgressDialog dialog;

	/**
	 * isRefresh restarts paging from offset 0; the worker thread reads limit after this reset.
	 */
	private void performRequest(Boolean isRefresh) {
		textView.setText("");
		load_more.setText(R.string.loading);
		load_more.setClickable(false);

		if (isRefresh) {

			limit = 0;

		}

		// The no-argument Handler binds to the calling thread's looper, which is the UI thread for
		// every caller here, so the view updates below run there.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				is_loadding = false;
				load_more.setText(R.string.load_more);
				load_more.setClickable(true);
				/* RESPONSE holds the JSON string returned by the server */
				String bundleResult = msg.getData().getString("RESPONSE");
				textView.setText("");
				try {

					// The server reply is a JSON object holding a "stories" array and a
					// "max_stories" total.
					JSONObject mainObject = new JSONObject(bundleResult);
					JSONArray shows = mainObject.getJSONArray("stories");

					int max = mainObject.getInt("max_stories");
					int num_stories = shows.length();

					LinearLayout layout = (LinearLayout) findViewById(R.id.list_stories);
					// On refresh, the first count rows are removed. The sort handler made count
					// equal to the old limit, so every shown row goes. For example, with 44 rows
					// shown, count is 44, all 44 are removed, and the new rows go in at 0 + i.
					if (isRefresh && num_stories > 0) {
						layout.removeViewsInLayout(0, count);
					}
					for (int i = 0; i < num_stories; i++) {

						JSONObject shows_data = shows.getJSONObject(i);
						Story data = new Story();
						data.setId(shows_data.getLong("id"));
						String title = shows_data.getString("title");
						
						String number_vote = shows_data.getString("vote");
						
						int is_voted = shows_data.getInt("is_voted");
						
						String content = shows_data.getString("content");

						data.setTitle(title);
						data.setIntroImg(shows_data.getString("intro_img"));
						lessons.add(data);

						String row_id = shows_data.getString("id");

						LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

						View rowView = inflater.inflate(R.layout.row_story,
								layout, false);
						TextView viewid = (TextView) rowView
								.findViewById(R.id.type_id);
						viewid.setText(row_id);

						TextView titleView = (TextView) rowView
								.findViewById(R.id.label);
						titleView.setText(title);

						String myimage = "http://grammar.example/english_grammar/"+ shows_data.getString("intro_img");
						Log.v("", "get data complete");

						TextView vote = (TextView) rowView
								.findViewById(R.id.vote_text);
						vote.setText(number_vote);

						if (is_voted == 1) {
							ImageView vote_img = (ImageView) rowView
									.findViewById(R.id.vote_icon);
							vote_img.setImageResource(R.drawable.liked);
							try {
								vote.setTextColor(0xAAFF0011);
							} catch (Exception e) {

							}
						}
						
						// Stories from category 0 are not written to the cache; all others are
						// upserted with a full image URL and linked to this category.
						if(Integer.parseInt(type_id) != 0) {

							datasource.updateStory(Long.parseLong(row_id, 10),
									title, myimage, content,
									Integer.parseInt(number_vote), is_voted);

							datasource.updateStoryType(type_id, row_id);
						}

						// Inserting at limit + i appends after the rows already shown, in server
						// order.
						layout.addView(rowView, limit + i);

						rowView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								is_back = true;

								String id = ((TextView) view
										.findViewById(R.id.type_id)).getText()
										.toString();
								String title = ((TextView) view
										.findViewById(R.id.label)).getText()
										.toString();
								Intent intent = new Intent(view.getContext(),
										DetaiActivity.class);
								intent.putExtra("id", id);
								// Rows from the server also pass type_id to DetaiActivity; rows
								// built by addRowType do not.
								intent.putExtra("type_id", type_id);
								intent.putExtra("title", title);

								startActivity(intent);
							}
						});

					}
					if (scroll != 0) {
						final ScrollView scroll_layout = (ScrollView) findViewById(R.id.scroll);
					
						// Posting delays the scroll until after layout, so the newly added rows
						// count toward the scroll height.
						scroll_layout.post(new Runnable() {
						    @Override
						    public void run() {
								scroll_layout.scrollTo(0, scroll);
								scroll = 0;
						    }
						});
					}
					

					// Advance the paging cursor and restore the default page size after a
					// sort-sized reload.
					limit = limit + num_stories;
					count = 22;

					// For example, max 50 loads as 22 then 22, giving limit 44 < 50, so the button
					// stays; the next page of 6 gives limit 50 and hides it.
					if (max > limit) {
						load_more.setVisibility(View.VISIBLE);
					} else {
						load_more.setVisibility(View.GONE);
					}
					
					
					Long cu = System.currentTimeMillis();
					// next refresh in 20 days
					helper.setLongPref("update" + type_id, cu + 1728000000L);

				} catch (JSONException e) {
					// Any malformed reply or missing key ends here; the button was already
					// re-enabled above.
					helper.toast(R.string.cannot_connect_server);
					Log.v("error", "error" + bundleResult);
					e.printStackTrace();
				}

			}
		};

		DownloadWebpageTask internet_access = new DownloadWebpageTask();
		if(!helper.isInternetConnected()) {
			// Offline sort order comes from its own preferences; a stored value with no space
			// falls back to id ascending.
			order_string = helper.getStringPref("inOrderString_off", "  a.id ASC");
			if(order_string.indexOf(" ") < 0) {
				order_string = "  a.id ASC ";
			}
			order = helper.getStringPref("inOrder_off");			
			Stories = datasource.getAllStoriesType(id, order_string);
			if (Stories.size() != 0) {
				limit = Stories.size();
				int i = 0;
				for (Story data : Stories) {
					addRowType(data.getTitle(), i, Long.toString(data.getId()),data.getIntroImg(), data);
					i++;
				}
			}
			// Offline there is nothing more to fetch, so load-more is hidden.
			load_more.setVisibility(View.GONE);

		} else {
			// Connected: block the back key until the Handler runs.
			is_loadding = true;

			load_more.setVisibility(View.VISIBLE);
			
		}

		internet_access.setHandle(handler);

		// The query is built on a worker thread and handed to DownloadWebpageTask, which delivers
		// its result to the Handler.
		Thread thread = new Thread() {
			public void run() {
				try {
					final String stringUrl = "http://grammar.example/english_grammar/android.php";
					ArrayList<String[]> test = new ArrayList<String[]>();
					// Parameters sent: category id, request type, offset limit, page size count,
					// hide flag, optional order and the device's ANDROID_ID.
					String[] type_param = { "theloai_id", id };
					test.add(type_param);
					final String[] type_param1 = { "type", "listtruyen" };
					test.add(type_param1);
					final String[] type_param2 = { "limit",
							Integer.toString(limit) };
					test.add(type_param2);
					final String[] type_param3 = { "count",
							Integer.toString(count) };
					test.add(type_param3);
					final String[] type_param4 = { "hide_read_story", Long.toString(hide_read_story) };
					test.add(type_param4);
					Log.v("thread", Integer.toString(count));
					Log.v("thread", Integer.toString(limit));
					if (order != null) {
						Log.v("order", order);
						final String[] type_param5 = { "order", order };
						test.add(type_param5);
					}
					String android_id = Settings.Secure.getString(getContentResolver(),
							Settings.Secure.ANDROID_ID);
					String[] type_param6 = { "device", android_id };
					test.add(type_param6);

					internet_access.setParams(test);

					if (internet_access.isConnected(ListStoriesActivity.this)) {
						internet_access.execute(stringUrl);
					} else {
						// When no connection is found here, an open progress dialog is closed and
						// a toast shown.
						if (dialog != null) dialog.dismiss();
						helper.toast(R.string.cannot_connect_server);
					}
				} catch (Exception e) {

				}
			}
		};
		thread.start();

	}

	/**
	 * Builds one row from a cached Story, inserting it at index i so the rows follow the list
	 * order; the vote count and liked icon come from the Story.
	 */
	private void addRowType(String title, int i, String id,
			String intro_img_link, Story data) {

		int number_vote = data.getVote();
		int is_voted = data.getIs_voted();

		LinearLayout layout = (LinearLayout) findViewById(R.id.list_stories);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.row_story, layout, false);
		TextView titleView = (TextView) rowView.findViewById(R.id.label);
		titleView.setText(title);
		TextView viewid = (TextView) rowView.findViewById(R.id.type_id);
		viewid.setText(id);

		TextView vote = (TextView) rowView.findViewById(R.id.vote_text);
		vote.setText(Integer.toString(number_vote));

		if (is_voted == 1) {
			ImageView vote_img = (ImageView) rowView
					.findViewById(R.id.vote_icon);
			vote_img.setImageResource(R.drawable.liked);
		}

		layout.addView(rowView, i);

		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				is_back = true;

				String id = ((TextView) view.findViewById(R.id.type_id))
						.getText().toString();
				String title = ((TextView) view.findViewById(R.id.label))
						.getText().toString();
				Intent intent = new Intent(view.getContext(), DetaiActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("title", title);

				startActivity(intent);
			}
		});
	}

	/**
	 * Load-more button target: it continues paging from the current limit without clearing rows.
	 */
	public void myClickHandler(View view) throws JSONException,
			ClientProtocolException, IOException {
		performRequest(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean item_selected = false;
		switch (item.getItemId()) {
		case R.id.go_pro:
			String url = "com.example.englishgrammarpro";
			gotoApp(url);
			break;
		case R.id.sort_by_id:
			// Each sort case acts only when the order actually changes. For example, with 66 rows
			// shown, choosing vote_z_a sets count to 66, and the refresh asks for rows 0 to 65
			// sorted by vote descending.
			if (!"sort_by_id".equals(order)) {
				count = limit;
				order = "sort_by_id";
				order_string = " a.id ASC";
				item_selected = true;
			}
			break;
		case R.id.sort_by_vote_z_a:
			if (!"vote_z_a".equals(order)) {
				count = limit;
				order = "vote_z_a";
				order_string = " vote DESC";
				item_selected = true;
			}
			break;
		case R.id.sort_by_title_a_z:
			if (!"title_a_z".equals(order)) {
				count = limit;
				order = "title_a_z";
				order_string = " title ASC";
				item_selected = true;
			}
			break;
		case R.id.sort_by_title_z_a:
			if (!"title_z_a".equals(order)) {
				count = limit;
				order = "title_z_a";
				order_string = " title DESC";
				item_selected = true;
			}
			break;
		case R.id.sort_by_vote_a_z:
			if (!"vote_a_z".equals(order)) {
				count = limit;
				order = "vote_a_z";
				order_string = " vote ASC";
				item_selected = true;
			}
			break;
		}

		// Online, the new order is fetched from the server and saved as the online preference.
		// Offline, the cache is re-sorted locally and only inOrderString_off is saved.
		if (item_selected) {
			if (internet_helper.isConnected(this)) {
				performRequest(true);
				helper.setStringPref("inOrderString", order_string);
				helper.setStringPref("inOrder", order);	
			} else {
				LinearLayout layout = (LinearLayout) findViewById(R.id.list_stories);
				 layout.removeAllViews();
				Stories = datasource.getAllStoriesType(type_id, order_string);
				Log.v("stories", Integer.toString(limit));
				limit = Stories.size();
				if (Stories.size() != 0) {
					int i = 0;
					for (Story data : Stories) {
						addRowType(data.getTitle(), i, Long.toString(data.getId()),
								data.getIntroImg(), data);
						i++;
					}
				}
				helper.setStringPref("inOrderString_off", order_string);	
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void updateMenuTitles(MenuItem item) {
		Log.v("hide read", Long.toString(hide_read_story));
		// The menu item offers the opposite of the current hide setting.
		if (hide_read_story == 1) {
			item.setTitle(R.string.show_read_story);
		} else {
			item.setTitle(R.string.hide_read_story);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ScrollView scroll_layout = (ScrollView) findViewById(R.id.scroll);
		// Saved so the Handler can restore this position after the next server load.
		scroll = scroll_layout.getScrollY();
		Log.v("scroll",Integer.toString(scroll));
	}

	@Override
	public void finish() {
		super.finish();		
		// The database stays open for the whole life of the activity and is closed only here.
		datasource.close();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Block the back key while stories are loading
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // Returning true consumes the back key, so the activity cannot be left while a request
	        // is loading.
	        if(is_loadding == true) {
	        	return true;
	        } else {
		        return super.onKeyDown(keyCode, event);
	        }
	    }
	    else{
        	return super.onKeyDown(keyCode, event);
	    }    
	}
}
