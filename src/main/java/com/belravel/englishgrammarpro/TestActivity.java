/*
 * Runs one grammar quiz: it asks the server for a question set, which is saved as a file named
 * 2.xml, then turns that file into question rows the user can tap, grades the answers and shows a
 * score. Control goes from onCreate or testAgain to getTestOnline, whose handler calls
 * parserFromXML, which builds each row through addRowType and addRowAnswer. Taps go through test
 * and fill user_answer, and checkAnsers then compares it with correct_answer. The three
 * per-question arrays are indexed by question position, which is also the child index of the row
 * in the txtrung layout. Banner and interstitial ads are chosen at random around these steps
 * unless Config.IS_PRO is set.
 */
package com.belravel.englishgrammarpro;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.selvodor.dictionary.GoogleTranslator;
import com.belravel.englishgrammar.Download;
import com.belravel.englishgrammar.DownloadWebpageTask;
import com.belravel.englishgrammar.MyApp;
import com.belravel.dictionary.CustomSpanWordUtils;
import com.belravel.dictionary.DictionaryDialog;
import com.belravel.dictionary.TranslateWordListenner;
import com.belravel.helper.AdHelper;
import com.belravel.helper.BaseActivity;
import com.belravel.helper.Config;
import com.belravel.helper.MCrypt;
import com.belravel.helper.BelravelHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Quiz screen that also acts as the interstitial ad listener and as the word-translation listener
 * for the spans placed on question, explanation and answer text.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class TestActivity extends BaseActivity implements InterstitialAdListener,TranslateWordListenner{
	protected ProgressDialog dialog;
	private InterstitialAd interstitial;
	private LinearLayout adLayout;
	private AdView adView;
	private MCrypt mcrypt;
	private Handler handler;
	// Index of the matching answer for each question, set during parsing; it stays null when no
	// answer text equals the decrypted correct value.
	private Integer[] correct_answer;
	// True for a question that has a non-empty explanation; checkAnsers reveals the explanation
	// block only for these.
	private Boolean[] explains;
	// Index of the answer the user tapped for each question, or null until a tap; checkAnsers
	// refuses to grade while any entry is null.
	private Integer[] user_answer;
	private Boolean is_ad_showing = false;
	// Starts as the count requested through the intent (default 10) and is replaced by the number
	// of questions actually parsed, so it becomes the score divisor and the count asked for on the
	// next test.
	private int number_questions=10;
	private int category;
	private int level;
	// Set in onCreate and read by setBackground and showPrompt to pick the pre-Jelly Bean drawable
	// calls.
	private int sdk;

	private String prefix_answer[] = { "A. ", "B. ", "C. ", "D. ", "E. ", "F. ",
			"G. ", "H. ","J. " };
	// Becomes true once the answers are graded and is reset by testAgain; while true, test no
	// longer moves the answer highlight.
	private boolean checked=false;
	// Shows the banner-network interstitial as soon as it has loaded, then lets AdHelper do its
	// own load handling.
	private AdHelper iniAdListener = new AdHelper(this, false) {
		@Override
		public void onAdLoaded() {
			interstitial.show();
			super.onAdLoaded();
		}
	};
	private com.facebook.ads.AdView fadView;
	BelravelHelper helper;
	private com.facebook.ads.InterstitialAd interstitialAd;
    Interstitial interstitial_Ad;
	// Reads the quiz parameters, sizes the per-question arrays from the requested count and starts
	// the download before any ads are set up, so the progress dialog shows at once. The result and
	// restart views are hidden until grading.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getSystemService(Context.ACTIVITY_SERVICE);
		helper = new BelravelHelper(this);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The arrays below are sized from this value, so the parsed question count must not exceed
		// it.
		number_questions = intent.getIntExtra("number", 10);
		category = intent.getIntExtra("category", 0);
		level = intent.getIntExtra("level", 0);
		mcrypt = new MCrypt();
		correct_answer = new Integer[number_questions];
		explains = new Boolean[number_questions];
		user_answer = new Integer[number_questions];

		setContentView(R.layout.test_layout);
		adLayout = (LinearLayout) findViewById(R.id.adView);
		// Any exception while starting the download is only logged, which leaves the screen
		// without questions.
		try {
			getTestOnline();
		} catch (Exception e) {
			Log.v("err", "err " + e.toString());
		}
		if (!Config.IS_PRO) {
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(Config.KEY_ADMOD_BANNER);

			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(Config.KEY_ADMOD);
			interstitial.setAdListener(iniAdListener);
			adView.setAdListener(new AdHelper(this, true));
			if (helper.isShowAd()) {
				Random r = new Random();
				int rand;
				// With values 0 to 9, the four multiples of 3 (0, 3, 6, 9) select the Facebook
				// banner and the other six select the AdMob banner, a 6 in 10 chance for AdMob.
				rand= r.nextInt(10);
				if (rand % 3 != 0) {
					adLayout.addView(adView);
					adView.loadAd(adRequest);
				}  
				else 
				{
					fadView = new com.facebook.ads.AdView(this, Config.KEY_FACE_BANNER, com.facebook.ads.AdSize.BANNER_320_50);
					adLayout.addView(fadView);
					fadView.loadAd();
				}
			}
		}
		TextView result = (TextView) findViewById(R.id.result);
		result.setVisibility(View.INVISIBLE);
		TextView start = (TextView) findViewById(R.id.start);
		start.setVisibility(View.GONE);
		sdk = android.os.Build.VERSION.SDK_INT;
		try {
		// The action bar exists only from Honeycomb on; any failure while hiding it is ignored.
		if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.hide();
		}
		} catch (Exception e) {
		}
		// The Appnext interstitial is created only under this preference, and showInitialAd checks
		// the same preference before using it.
		if(helper.getprefString("key_startapp")!=null&&helper.getprefString("key_startapp").equals("appnext")) {
			initAppnext();
		} 
		if(!Config.IS_PRO && helper.isShowPopup()) {
			
			// With the default adrate of 10, max is 13, so values 0 to 2 (3 in 13) load the AdMob
			// interstitial and 3 to 4 (2 in 13) go through showInitialAd(4).
			int max= Math.max(helper.getIntPref("adrate", 10)+3, 5);
			Random r= new Random();
			int rand= r.nextInt(max);
			if(rand<=2) {
				interstitial.loadAd(adRequest);
			} else if(rand<=4) {
				showInitialAd(4);
			} 
		} 
		GoogleTranslator.init(MyApp.getInstance());

	}	
	// Creates the Appnext interstitial and registers callbacks; the ad is loaded later by
	// showInitialAd, and the loaded callback shows it right away.
	public void initAppnext() {
		 interstitial_Ad = new Interstitial(this, Config.KEY_APP_NEXT);
	        InterstitialConfig config = new InterstitialConfig();

	        if(helper.isWifi()) {
	        	config.setAutoPlay(true);
	        } else {
	        	config.setAutoPlay(false);
	        }
	        interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {

				@Override
				public void adLoaded() {
					interstitial_Ad.showAd();
					
				}
			});
	        interstitial_Ad.setOnAdClosedCallback(new OnAdClosed(){

				@Override
				public void onAdClosed() {
					// Records a time 26 seconds ahead under nextShowAd after the ad is closed; a
					// click records 120 seconds ahead.
					helper.setLongPref("nextShowAd", System.currentTimeMillis()+26000);

				}});
	        interstitial_Ad.setOnAdClickedCallback(new OnAdClicked(){

				@Override
				public void adClicked() {
					helper.setLongPref("nextShowAd", System.currentTimeMillis()+120000);
				}});
	}
	// Shuts down the translator that onCreate initialised.
	@Override
	protected void onDestroy() {
		GoogleTranslator.shutdown();
		super.onDestroy();
	}
	// When the helper says ads should no longer show, the banner container is emptied on resume;
	// adView exists only when not in pro mode, which this check also guards.
	@Override
	protected void onResume() {
		super.onResume();
		if (!Config.IS_PRO) {
			if(!helper.isShowAd()) {
				adView.removeAllViews();
			}
	}
		
	}
	
	// Needs a connection; otherwise it only shows a toast. On success it clears the rows,
	// allocates fresh arrays from the current number_questions, downloads a new set and re-enables
	// answer selection.
	public void testAgain(View v) {
		if(!helper.isInternetConnected()) {
			helper.toast("Please connect to internet for more test!");
		} else {
		TextView result = (TextView) findViewById(R.id.result);
		result.setVisibility(View.INVISIBLE);
		TextView check = (TextView) findViewById(R.id.check);
		check.setVisibility(View.VISIBLE);
		LinearLayout layout = (LinearLayout) findViewById(R.id.txtrung);
		layout.removeAllViews();
		// The arrays are rebuilt from the last parsed count, so if 10 were requested and 8
		// arrived, the next request asks for 8.
		correct_answer = new Integer[number_questions];
		explains = new Boolean[number_questions];
		user_answer = new Integer[number_questions];

		getTestOnline();
		TextView start = (TextView) findViewById(R.id.start);
		start.setVisibility(View.GONE);
		checked=false;
		}
	}

	// Grades only when every displayed question has an answer; otherwise it scrolls to the first
	// unanswered row and stops. It marks the right answer on each row, marks a wrong choice with
	// the false image, and shows the report and explanation blocks. It then shows the score, swaps
	// the check control for the restart control and offers an ad.
	public void checkAnsers(View v) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.txtrung);
		View rdb, answer;
		// The first unanswered row is found by its top edge, which becomes the target of a 250 ms
		// scroll animation.
		for (int temp = 0; temp < layout.getChildCount(); temp++) {
			if (user_answer[temp] == null) {
				rdb = layout.getChildAt(temp);
				ScrollView question_wrapper = (ScrollView) findViewById(R.id.scroll);
				ObjectAnimator objectAnimator = ObjectAnimator.ofInt(
						question_wrapper, "scrollY",
						new int[] { 0, rdb.getTop() }).setDuration(250);
				objectAnimator.start();
				helper.toast("Please answer all questions before check your result.");
				return;
			}
		}
		int correct = 0;
		LinearLayout rowAnswers;
		// Grading goes over the question rows shown, child temp of txtrung being question temp.
		for (int temp = 0; temp < layout.getChildCount(); temp++) {
			View row = layout.getChildAt(temp);
			LinearLayout answers = (LinearLayout) row.findViewById(R.id.answers);
			int nanswers = answers.getChildCount();
			for (int temp1 = 0; temp1 < nanswers; temp1++) {
				View arow = answers.getChildAt(temp1);
				TextView tv1 = (TextView) arow.findViewById(R.id.answer);
				// Answer texts get their word-translation spans only at grading time.
				CustomSpanWordUtils.init(tv1, TestActivity.this);
			}

			// Both sides are boxed Integers, and correct_answer can be null, which always goes to
			// the wrong-answer branch.
			if (correct_answer[temp] == user_answer[temp]) {
				row = layout.getChildAt(temp);
				rowAnswers = (LinearLayout) row.findViewById(R.id.answers);
				answer = (LinearLayout) rowAnswers.getChildAt(correct_answer[temp]);
				ImageView img_result = (ImageView) answer.findViewById(R.id.img_result);
				img_result.setVisibility(View.VISIBLE);
				correct++;
			} else {
				row = layout.getChildAt(temp);
				rowAnswers = (LinearLayout) row.findViewById(R.id.answers);
				// none is marked right when the right answer matches none of the answers
				if (correct_answer[temp] != null) {
					answer = (LinearLayout) rowAnswers.getChildAt(correct_answer[temp]);
					ImageView img_result = (ImageView) answer.findViewById(R.id.img_result);
					img_result.setVisibility(View.VISIBLE);
				}

				// The user's own choice gets the false image and the report link becomes visible
				// so the question can be flagged.
				answer = (LinearLayout) rowAnswers.getChildAt(user_answer[temp]);
				ImageView img_result = (ImageView) answer.findViewById(R.id.img_result);
				img_result.setImageDrawable(getResources().getDrawable(
						R.drawable.answer_false));
				img_result.setVisibility(View.VISIBLE);
				RelativeLayout report = (RelativeLayout) row.findViewById(R.id.report);
				report.setVisibility(View.VISIBLE);
			}
			// Explanations stay hidden until grading, whether the answer was right or wrong.
			if (explains[temp]) {
				RelativeLayout explain = (RelativeLayout) row.findViewById(R.id.wrapExplain);
				explain.setVisibility(View.VISIBLE);
			}
		}

		TextView result = (TextView) findViewById(R.id.result);
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
		// The score is out of 10, for example 7 correct of 10 gives 7.00 and the text "Your Score
		// Is: 7.00 (7/10)".
		float d = ((float) correct / (float) number_questions) * 10;
		String output = formatter.format(d);
		result.setText("Your Score Is: " + output + " (" + Integer.toString(correct)
				+ "/" + Integer.toString(number_questions) + ")");
		result.setVisibility(View.VISIBLE);

		TextView start = (TextView) findViewById(R.id.start);
		start.setVisibility(View.VISIBLE);
		TextView result1 = (TextView) findViewById(R.id.check);
		result1.setVisibility(View.INVISIBLE);
		checked = true;
		try {
			ScrollView mainScrollView = ((ScrollView) findViewById(R.id.scroll));
			mainScrollView.fullScroll(ScrollView.FOCUS_UP); // scroll back to the top
		} catch (Exception e) {
		}
		
		 // A rate of -3 lowers max, so an ad is more likely after grading than after leaving the
		 // screen.
		 showInitialAd(-3);
	}	

	// Picks at random between the Facebook interstitial, the Appnext or AdMob interstitial, or no
	// ad, with max never below 6. With adrate 10 and rate -3, max is 7: 0 to 2 (3 in 7) loads the
	// Facebook ad, 3 to 4 (2 in 7) loads one of the others, and 5 to 6 shows nothing.
	private void showInitialAd(int rate) {
		if(!Config.IS_PRO && helper.isShowPopup()) {
			int max= Math.max(helper.getIntPref("adrate", 10)+rate, 6);
			Random r= new Random();
			int rand= r.nextInt(max);
			if(rand<=2) {
				loadInterstitialAd();
			} else if(rand<=4) {
				if(helper.getprefString("key_startapp")!=null&&helper.getprefString("key_startapp").equals("appnext")) {
					// Values 0 to 60 are 61 of 100, so Appnext is chosen about 61% of the time and
					// AdMob otherwise.
					if(r.nextInt(100)<=60) {
						interstitial_Ad.loadAd();
					} else {
						interstitial.loadAd(adRequest);
					}
				}  else {
					interstitial.loadAd(adRequest);
				}
			}
		} 
	}

	// Uses the deprecated drawable setter below Jelly Bean and a resource id from then on.
	@SuppressWarnings("deprecation")
	public void setBackground(TextView answer, int type) {
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			answer.setBackgroundDrawable(getResources().getDrawable(type));
		} else {
			answer.setBackgroundResource(type);
		}
	}

	// Moves the highlight within one question: every sibling in the tapped answer's parent is
	// cleared, then the tapped answer gets the selected background.
	public void test(View v) {
		if(!checked) {
			int sdk = android.os.Build.VERSION.SDK_INT;
			// un-select all option
			ViewGroup row = (ViewGroup) v.getParent();
			for (int itemPos = 0; itemPos < row.getChildCount(); itemPos++) {
				LinearLayout answer = (LinearLayout) row.getChildAt(itemPos);
				answer.setBackgroundColor(Color.TRANSPARENT);
			}

			// update selected option
			Drawable dr = helper.getBgResource(9);

			if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				v.setBackgroundDrawable(dr);
			} else {
				v.setBackground(dr);
			}
		}
	}

	// Shows a progress dialog and downloads the question file; parsing starts only when the
	// download's handler gets a message, and that handler dismisses the dialog first. It always
	// returns false.
	private boolean getTestOnline() {
		dialog = ProgressDialog.show(this, "Connecting to server. . .",
				"Please wait for a moment! ");
		// The handler is created on the UI thread, so parserFromXML and its view building run
		// there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				parserFromXML();
			}
		};

		// The query carries the requested count, category and level, and the file name matches the
		// one parserFromXML reads.
		new Download(this, Config.SERVER_TEST + "?number=" + number_questions
				+ "&category=" + category + "&level=" + level, "2.xml",
				handler).execute();
		return false;
	}

	// Uses the app-specific external files directory when external storage is mounted, and
	// internal storage otherwise.
	public File getFileDir() {
		File dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = getExternalFilesDir(null);
			dir.mkdir();
		} else {
			dir = getFilesDir();
		}

		return dir;
	}

	// Reads 2.xml from getFileDir and treats each element child of the root as one question: it
	// decrypts the correct answer and any explanation, finds the index of the correct answer, and
	// adds a row for each question. It always returns an empty string.
	public String parserFromXML() {
		try {
			DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
			try {
				// Turns off DOCTYPE declarations where the parser supports the feature; where it
				// does not, parsing goes on without it.
				fac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			DocumentBuilder builder = fac.newDocumentBuilder();
			String sdcard = this.getFileDir().toString();
			String xmlfile = sdcard + "/2.xml";
			NodeList list;
			try (FileInputStream fIn = new FileInputStream(xmlfile)) {
				list = builder.parse(fIn).getDocumentElement()
						.getChildNodes();
			}
			String s = "";
			int j = 0;
			// j counts only element children, so whitespace text nodes between questions do not
			// use up an index.
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				if (node instanceof Element) {
					Element questionElement = (Element) node;
					String name = questionElement.getElementsByTagName("question")
							.item(0).getTextContent();
					String id = questionElement.getElementsByTagName("id").item(0)
							.getTextContent();
					NodeList listChild = questionElement.getElementsByTagName("correct");
					// The correct value is stored encrypted and is compared as plain text with
					// each answer below.
					String correct = new String(mcrypt.decrypt(listChild.item(0)
							.getTextContent()));
					listChild = questionElement.getElementsByTagName("explanation");
					String explaination = null;
					String explainationEncrypt = listChild.item(0).getTextContent();
					// An empty string or the literal "null" means no explanation, so nothing is
					// decrypted and explains stays false.
					if (explainationEncrypt != null
							&& !explainationEncrypt.equals("")
							&& !explainationEncrypt.equals("null")) {
						explaination = new String(mcrypt.decrypt(explainationEncrypt));
					}
					listChild = questionElement.getElementsByTagName("answer");
					String answers[] = new String[listChild.getLength()];
					for (int temp = 0; temp < listChild.getLength(); temp++) {
						Node ans = listChild.item(temp);
						String answer = ans.getTextContent();
						answers[temp] = answer;

						// When several answers have the same text, the last match wins; when none
						// match, the entry stays null.
						if (correct.equals(answer)) {
							correct_answer[j] = temp;
						}
					}
					listChild = questionElement.getElementsByTagName("article");
					addRowType(j, id, name, answers, explaination, listChild);
					j++;
				}
			}
			// This replaces the requested count with the parsed count and affects scoring, the
			// back-key check and the next request.
			number_questions = j;
			return s;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			return "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception other than NullPointerException, because a
		// successful parse returns above.
		showInitialAd(1);
		return "";
	}
	  // Opens the dictionary dialog for a word tapped in the quiz text and ties the volume keys to
	  // the music stream while it is used.
	  @Override
		public void translateWord(String wordToTranslate) {
			System.out.println("Activity translate "+wordToTranslate);
			DictionaryDialog dialog = new DictionaryDialog(this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setInitWord(wordToTranslate);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			dialog.show();
		}
	// Builds question row i with its id, its 1-based number, an optional HTML explanation, its
	// article links, its answers and a report link, and inserts it at child position i. Question 0
	// is shown as "1. ...".
	private void addRowType(int i, final String id, final String question,
			String answers[], String explaination, NodeList listChild) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.txtrung);
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.question, layout, false);
		TextView idView = (TextView) rowView.findViewById(R.id.q_id);
		idView.setText(id);
		final TextView questionView = (TextView) rowView.findViewById(R.id.question);
		questionView.setText(Integer.toString(i + 1) + ". " + question);
		CustomSpanWordUtils.init(questionView, TestActivity.this);
		// Reset here so a row without an explanation reads false instead of null when checkAnsers
		// unboxes it.
		explains[i] = false;
		if (explaination != null && !explaination.equals("")) {
			TextView explainView = (TextView) rowView.findViewById(R.id.explain);
			explainView.setVisibility(View.VISIBLE);
			explainView.setText(Html.fromHtml(explaination));
			CustomSpanWordUtils.init(explainView, TestActivity.this);

			explains[i] = true;
		} else {
			TextView explainView = (TextView) rowView.findViewById(R.id.explain);
			explainView.setVisibility(View.GONE);
			explainView = (TextView) rowView.findViewById(R.id.labelExplain);
			explainView.setVisibility(View.GONE);
		}
		LinearLayout ln_articles = (LinearLayout) rowView.findViewById(R.id.articles);
		int countArticles = listChild.getLength();
		// With no article elements, the article heading is hidden and the loop below adds nothing.
		if (countArticles <= 0) {
			TextView articleLabel = (TextView) rowView.findViewById(R.id.labelArticle);
			articleLabel.setVisibility(View.GONE);
		}
		for (int temp = 0; temp < countArticles; temp++) {

			Node ans = listChild.item(temp);
			Element elm = (Element) ans;
			final String articleId = elm.getAttribute("id");
			final String article = elm.getTextContent();
			View rowArticle = inflater.inflate(R.layout.row_article, layout,
					false);
			TextView label = (TextView) rowArticle.findViewById(R.id.label);
			label.setText(article);
			ln_articles.addView(rowArticle);
			rowArticle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each article opens DetaiActivity with its id attribute and its text as the
					// title.
					Intent intent = new Intent(v.getContext(), DetaiActivity.class);
					intent.putExtra("id", articleId);
					intent.putExtra("title", article);
					startActivity(intent);
				}

			});
		}
		int countAnswers = answers.length;
		for (int temp = 0; temp < countAnswers; temp++) {
			addRowAnswer(rowView, answers[temp], temp, i);
		}
		// Inserting at index i keeps the row's child position equal to the array index that
		// checkAnsers uses.
		layout.addView(rowView, i);
		RelativeLayout report = (RelativeLayout) rowView.findViewById(R.id.report);
		// The report link stays hidden until grading shows it for wrongly answered questions.
		report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPrompt(id);
			}
		});
	}

	// Adds answer i of question index, with its letter prefix, at position i in the row's answers
	// layout; checkAnsers later finds answers by that same position.
	private void addRowAnswer(View rowView, String stanswer, final int i, final int index) {
		LinearLayout layout_answer;
		layout_answer = (LinearLayout) rowView.findViewById(R.id.answers);
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View answer = inflater.inflate(R.layout.answer, layout_answer, false);
		TextView aid = (TextView) answer.findViewById(R.id.answerid);
		// The array has 9 entries, so a question can show at most 9 answers.
		aid.setText(prefix_answer[i]);
		TextView ans = (TextView) answer.findViewById(R.id.answer);
		ans.setText(stanswer);
		layout_answer.addView(answer, i);
		answer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The highlight changes only before grading, but the choice is recorded in
				// user_answer on every tap.
				test(v);
				user_answer[index] = i;
			}
		});
	}
	// Returns true without adding items, so the menu is empty.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	// With more than one question, back asks for confirmation and finishes only on yes; otherwise
	// the default back handling runs.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (number_questions > 1 && keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setIcon(R.mipmap.ic_launcher)
			.setTitle(R.string.app_name)
			.setMessage(R.string.really_quit_test)
			.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).setNegativeButton(R.string.no, null).show();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	// Each time the screen closes it may offer an ad, with rate 4 making one less likely than
	// after grading.
	@Override
	public void finish() {
		super.finish();
		showInitialAd(4);
	}
	// Shows a dialog for describing a problem with question q_id; Report sends the text through
	// report, and the dialog cannot be dismissed by back or an outside touch.
	public void showPrompt(final String q_id) {
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.prompts, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);
		final EditText userInput =
				(EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
		// Cancelable is false, so the dialog closes only through one of its two buttons.
		alertDialogBuilder.setCancelable(false)
		.setPositiveButton("Report", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				report(q_id, userInput.getText().toString());
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		// The dialog buttons exist only after show, which is why they are styled here; before
		// Jelly Bean the Report text is switched to black on the orange background.
		try {
			Button positive_button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			if (positive_button != null) {
				positive_button.setTextColor(getResources().getColor(android.R.color.white));
				if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					positive_button.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_orange));
					positive_button.setTextColor(getResources().getColor(android.R.color.black));
				} else {
					positive_button.setBackgroundResource(R.drawable.bg_orange);
				}
			}
			Button neutral_button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			if (neutral_button != null) {
				neutral_button.setTextColor(getResources().getColor(
						android.R.color.white));
				if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					neutral_button.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_green));
				} else {
					neutral_button.setBackgroundResource(R.drawable.bg_green);
				}
			}
		} catch (Exception e) {
		}
	}

	// Sends the report on a background thread with the question id, the device's Android ID, the
	// type "report" and the user's text; the handler shows a thanks toast when it gets a message.
	// With no connection only a toast is shown.
	public void report(final String q_id, final String report) {
		final DownloadWebpageTask internet_access = new DownloadWebpageTask();
		if (internet_access.isConnected(this)) {
			final String android_id = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// This replaces the download handler in the shared field; the earlier Download already
			// holds its own reference.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					helper.toast(R.string.thanks_for_reporting);
				}
			};
			internet_access.setHandle(handler);
			new Thread() {
				@Override
				public void run() {
					try {
						String stringUrl = "http://server.example/english_grammar/android.php";
						// The parameters are sent as name and value pairs in this order.
						ArrayList<String[]> test = new ArrayList<String[]>();
						String[] q_id_pair = { "q_id", q_id };
						test.add(q_id_pair);
						String[] device_pair = { "device", android_id };
						test.add(device_pair);
						String[] type_pair = { "type", "report" };
						test.add(type_pair);
						String[] report_pair = { "report", report };
						test.add(report_pair);
						internet_access.setParams(test);
						if (internet_access.isConnected(TestActivity.this)) {
							internet_access.execute(stringUrl);
						} else {
							dialog.dismiss();
						}
					} catch (Exception e) {}
				}
			}.start();

		} else {
			helper.toast(R.string.please_connect_internet_for_this);
		}
	}
	// Loads the Facebook interstitial, which onAdLoaded shows, and records a time 16 seconds ahead
	// under nextShowAd.
	private void loadInterstitialAd() { 
		interstitialAd = new com.facebook.ads.InterstitialAd(this, Config.KEY_FACE_POPUP);
		interstitialAd.setAdListener(this);
		interstitialAd.loadAd();
		helper.setLongPref("nextShowAd", System.currentTimeMillis()+16000);

	}
	@Override
	public void onError(Ad ad, AdError error) {

	}
	// Shows the Facebook interstitial as soon as it has loaded.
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
	// After the ad is dismissed, nextShowAd is set 40 seconds ahead.
	@Override
	public void onInterstitialDismissed(Ad ad) {
		helper.setLongPref("nextShowAd", System.currentTimeMillis()+40000);
	}
	// Fetches a short message from the server in the background and shows it in a toast if it is
	// not blank.
	public class DownloadFileTask extends AsyncTask<String, String, String> {
		Context mContext;
		public DownloadFileTask(Context context) {
			mContext = context;
		}
		@Override
		protected void onPreExecute() {
		}        
		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();    
	        HttpGet get = new HttpGet("http://server.example/english_grammar/message.php");
	        InputStream data;
	        String result = "";
	        try {
	        	HttpResponse response = client.execute(get);
	        	HttpEntity entity = response.getEntity();
	        	data = entity.getContent();
	        	BufferedReader reader = new BufferedReader(new InputStreamReader(data));
	            StringBuilder builder = new StringBuilder();
	            String line;
	            // Lines are joined without separators, so a multi-line reply arrives as one line;
	            // on any failure the result stays empty.
	            while ((line = reader.readLine()) != null){
	                builder.append(line);
	            }
	            data.close();
	            result = builder.toString();
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return result;
	    }    
		@Override
		protected void onProgressUpdate(String... Progress) {
			super.onProgressUpdate(Progress);

		}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// An empty or all-whitespace reply shows nothing.
					if(!result.trim().equals("")&&result.trim()!=null) {
						helper.toast("Thanks for using our app \n"+result);
				}
			}
				/**
				 * Reads a stream to its end and joins its lines without separators, the same way
				 * doInBackground does.
				 */
				public String readIt(InputStream stream) throws IOException, UnsupportedEncodingException {
					BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
				    StringBuilder builder = new StringBuilder();
				    String line;
				    while ((line = reader.readLine()) != null){
				        builder.append(line);
				    }
				    return builder.toString();
				}

	}
}
