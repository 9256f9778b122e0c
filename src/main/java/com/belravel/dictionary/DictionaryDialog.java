/*
 * Shows a dialog that translates one word into a stored target language and renders the result.
 * setInitWord must be called before the dialog is created, because onCreate finds the views, wires
 * the listeners and then translates that word. translateWord drives a three-state display of
 * loading, content and failure: GoogleTranslator's JSON reply is parsed with Gson, and
 * fetchTranslateResult turns it into HTML. A ViewSwitcher flips between the shown word (child 0)
 * and an edit field (child 1), and committing an edit translates again. An interstitial ad may
 * also be loaded and shown on creation.
 */
package com.belravel.dictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.selvodor.dictionary.Dictionary;
import com.selvodor.dictionary.GoogleTranslator;
import com.selvodor.dictionary.OnTranslateSuccess;
import com.selvodor.dictionary.Sentence;
import com.selvodor.dictionary.TranslateResponse;
import com.belravel.englishgrammar.R;
import com.belravel.helper.Config;
import com.belravel.helper.BelravelHelper;

import java.util.Arrays;
import java.util.Random;

public class DictionaryDialog extends Dialog implements InterstitialAdListener {
	

	/**
	 * Used for resources, the language picker and the ad; onCreate casts it to Activity, so it
	 * must be one.
	 */
	private Context context;

	public DictionaryDialog(Context context) {
		super(context);
		this.context = context;
	}

	public DictionaryDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public DictionaryDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/**
	 * Preference key for the target language code; every read of it falls back to "en".
	 */
	static final String PREF_TARGET_CODE = "dictionary_target_code";
	/**
	 * Word translated in onCreate; it stays empty unless setInitWord runs before the dialog is
	 * created.
	 */
	private String initWord = "";

	private View btnEditWord;
	private View btnConfig;
	private TextView currentWordView;
	private EditText editWordView;
	private ViewGroup dictionaryContentFailed;
	private View dictionaryLoadingView;
	private ViewGroup dictionaryContentView;
	private TextView dictionaryTranslit;
	private TextView dictionaryMeaning;
	private View dictionarySpeaker;
	private MaxHeightScrollView dictionaryMainContentScrollView;
	private ViewSwitcher switcher;
	
	BelravelHelper helper;
	// ad
	private InterstitialAd interstitialAd;

	/**
	 * Opens editing: copies the shown word into the field, switches to the edit child, and selects
	 * all so that typing replaces the old word.
	 */
	private View.OnClickListener showEditWordListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			editWordView.setText(currentWordView.getText());
			switcher.showNext();
			editWordView.selectAll();
			editWordView.requestFocus();
			showKeyBoard();
		}
	};

	/**
	 * Tapping the meaning leaves edit mode only while the edit field (child 1) is shown; otherwise
	 * the tap does nothing.
	 */
	private View.OnClickListener cancelEditListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (switcher.getDisplayedChild() == 1) {
				cancelEnterWord();
			}
		}
	};

	/**
	 * An empty word is never sent to the speaker.
	 */
	private View.OnClickListener speakClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String textToSpeak = currentWordView.getText().toString();
			if (textToSpeak.length() > 0) {
				GoogleTranslator.speak(textToSpeak);
			}
		}
	};
	private TextView.OnEditorActionListener editWordDoneListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				finishEnterWord();
			}
			// Returning false leaves the action unconsumed, so default handling of the Done key
			// still runs after the word is committed.
			return false;
		}
	};

	private View.OnClickListener configDictionaryListener;

	/**
	 * Must run before setUpView passes configDictionaryListener to btnConfig, or that button would
	 * get a null listener.
	 */
	private void setUpListeners() {
		configDictionaryListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Codes and names are parallel arrays, so position which in the name list maps to
				// countryCodes[which]; both resources must match in order and length.
				final String[] countryCodes = context.getResources()
						.getStringArray(R.array.dictionary_list_country_code);
				String dictionaryTargetCode = BelravelHelper
						.getStringPref(PREF_TARGET_CODE, "en");
				// If the stored code is not in the list, indexOf gives -1 and the picker opens
				// with no item checked.
				int currentIndex = Arrays.asList(countryCodes).indexOf(
						dictionaryTargetCode);

				new AlertDialog.Builder(context)
						.setSingleChoiceItems(
								R.array.dictionary_list_country_name,
								currentIndex,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String selectedTargetCode = countryCodes[which];
										BelravelHelper.setStringPref(PREF_TARGET_CODE,
												selectedTargetCode);
										// The choice is saved and applied at once; OK and Cancel
										// only close. The word translated again is the one shown,
										// as edited.
										translateWord(currentWordView.getText().toString());
									}
								})
						.setPositiveButton(android.R.string.ok,
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).setNegativeButton(android.R.string.cancel,
								null).show();
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_dictionary_dialog);
		setUpView();
		// Translation starts only after setUpView, since translateWord changes the visibility of
		// views looked up there.
		translateWord(initWord);
		
		// The helper needs an Activity; isShowPopup is checked here and again inside
		// loadInterstitialAd.
		helper = new BelravelHelper
				((Activity) context);
		if (helper.isShowPopup()) {
			// ad
			loadInterstitialAd();
		}
	}

	/**
	 * findAllViews must come first, because every later step touches a view it looks up.
	 */
	private void setUpView() {
		findAllViews();
		setUpListeners();
		currentWordView.setOnClickListener(showEditWordListener);
		btnEditWord.setOnClickListener(showEditWordListener);
		btnConfig.setOnClickListener(configDictionaryListener);
		dictionarySpeaker.setOnClickListener(speakClickListener);
		dictionaryMainContentScrollView.changeMaxHeight(300);
		dictionaryMeaning.setOnClickListener(cancelEditListener);
		// Shows the initial word at once; fetchTranslateResult later replaces it with the source
		// text from the reply.
		currentWordView.setText(initWord);

		// edit word edittext
		editWordView.setOnEditorActionListener(editWordDoneListener);

	}

	private void findAllViews() {
		switcher = (ViewSwitcher) findViewById(R.id.switcher);
		btnEditWord = findViewById(R.id.dict_btn_enter_word);
		btnConfig = findViewById(R.id.dict_btn_config);
		currentWordView = (TextView) findViewById(R.id.dict_current_word);
		editWordView = (EditText) findViewById(R.id.dict_edit_view_word);
		dictionaryContentFailed = (ViewGroup) findViewById(R.id.dictionary_content_failed);
		dictionaryLoadingView = findViewById(R.id.dictionary_loading_view);
		dictionaryContentView = (ViewGroup) findViewById(R.id.dictionary_content_view);
		dictionaryTranslit = (TextView) findViewById(R.id.dictionary_source_word);
		dictionaryMeaning = (TextView) findViewById(R.id.dictionary_meaning);
		dictionarySpeaker = findViewById(R.id.dictionary_speaker);
		dictionaryMainContentScrollView = (MaxHeightScrollView) findViewById(R.id.dict_main_content_scrollview);
	}

	public void setInitWord(String _word) {
		this.initWord = _word;
	}

	/**
	 * Discards the edit: restores the shown word into the field, returns to child 0 and hides the
	 * keyboard.
	 */
	protected void cancelEnterWord() {
		editWordView.setText(currentWordView.getText());
		switcher.showPrevious();
		hideKeyBoard();
	}

	/**
	 * Commits the edit: the typed text becomes the shown word and is translated, and the reply's
	 * source text overwrites it again on success.
	 */
	protected void finishEnterWord() {
		currentWordView.setText(editWordView.getText());
		switcher.showPrevious();
		translateWord(editWordView.getText().toString());
	}

	/**
	 * The target code is read on every call, so a language picked in the config list applies to
	 * the next request.
	 */
	private void translateWord(String _word) {
		showLoading();
		String targetLanguageCode = BelravelHelper.getStringPref(
				PREF_TARGET_CODE, "en");
		GoogleTranslator.translateWord(targetLanguageCode, _word,
				new OnTranslateSuccess() {

					@Override
					public void onSucess(String response) {
						Gson gson = new Gson();
						TranslateResponse tr;
						// Malformed JSON and a reply without sentences both end in the failed
						// state; only a parsed reply with at least one sentence reaches
						// fetchTranslateResult.
						try {
							tr = gson.fromJson(response,
									TranslateResponse.class);
						} catch (Exception e) {
							showFailed();
							return;
						}
						if (tr == null || tr.sentences == null
								|| tr.sentences.length <= 0) {
							showFailed();
							return;
						} else {
							// Content is filled in before it is made visible.
							fetchTranslateResult(tr);
							showSucceed();
						}
					}

					@Override
					public void onFailed() {
						showFailed();
					}
				});
	}

	/**
	 * Builds the meaning from the dictionary entries, or from the first sentence's translation
	 * when there are none; the shown word becomes that sentence's original text.
	 */
	protected void fetchTranslateResult(TranslateResponse tr) {
		Sentence first = tr.sentences[0];
		Sentence second = tr.sentences.length > 1 ? tr.sentences[1] : null;
		dictionaryTranslit.setText(first.orig);

		final String TAB = "&nbsp;&nbsp;&nbsp;&nbsp;";
		final String END_LINE = "<br/>";
		String html = "";
		// For pos "noun" with terms ["a","b"], this gives "<br/>" + blue "noun" + "<br/>", then
		// four &nbsp; + "a<br/>" and four &nbsp; + "b<br/>".
		if (tr.dict != null) {
			for (Dictionary dict : tr.dict) {
				html += String.format(END_LINE
						+ "<font color=\"#0ea3f9\" size='18'>%s</font>"
						+ END_LINE, dict.pos);
				for (String m : dict.terms) {
					html += String.format(TAB + "%s" + END_LINE, m);
				}
			}
		}

		// With no dictionary entries, the plain translation of the first sentence is used,
		// indented by one tab.
		if (html.length() == 0) {
			html = TAB + first.trans;
		}

		// Drops the final line break so no blank line trails the text; for example "...b<br/>"
		// ends as "...b".
		if (html.endsWith(END_LINE)) {
			html = html.substring(0, html.length() - END_LINE.length());
		}

		currentWordView.setText(first.orig);
		dictionaryMeaning.setText(Html.fromHtml(html));
	}

	/**
	 * Each of these three methods makes exactly one of the loading, content and failed views
	 * visible and hides the other two.
	 */
	protected void showFailed() {
		dictionaryLoadingView.setVisibility(View.GONE);
		dictionaryContentView.setVisibility(View.GONE);
		dictionaryContentFailed.setVisibility(View.VISIBLE);
	}

	private void showSucceed() {
		dictionaryLoadingView.setVisibility(View.GONE);
		dictionaryContentView.setVisibility(View.VISIBLE);
		dictionaryContentFailed.setVisibility(View.GONE);
	}

	private void showLoading() {
		dictionaryLoadingView.setVisibility(View.VISIBLE);
		dictionaryContentView.setVisibility(View.GONE);
		dictionaryContentFailed.setVisibility(View.GONE);
	}

	private void showKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editWordView, InputMethodManager.SHOW_IMPLICIT);
	}

	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editWordView.getWindowToken(), 0);
	}
	
	// ad
	private void loadInterstitialAd() {
		// With the default adrate of 8, adtemp is 7, rate is drawn from 0 to 6, and the ad loads
		// when rate is 0 to 3, which is four chances in seven. Random.nextInt needs a positive
		// bound, so a stored adrate below 2 makes this call throw.
		int adtemp = helper.getIntPref("adrate", 8) - 1;
		Random r = new Random();
		int rate = r.nextInt(adtemp);

		if (rate <= 3 && helper.isShowPopup()) {
			interstitialAd = new InterstitialAd(
					context, Config.KEY_FACE_POPUP_DICTIONARY);
			// Set the Listener for the ad
			interstitialAd.setAdListener(this);
			// Loading runs in the background; onAdLoaded shows the ad as soon as it arrives.
			interstitialAd.loadAd();
			
			// Listen to the dismiss event for the Dialog

			setOnDismissListener(listener);
		}
	}
	DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialogInterface) {
		}
	};
		
	@Override
	public void onError(Ad ad, AdError error) {
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Show the ad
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
		// Stores the dismissal time plus 40,000 ms, in epoch milliseconds, under the nextShowAd
		// preference.
		Long nextShowAd = new java.util.Date().getTime() + 40 * 1000;
		helper.setLongPref("nextShowAd", nextShowAd);
	}

}
