/*
 * Shows an English-to-chosen-language lookup dialog: the user picks a target language in a spinner
 * and types a word, getTranslate sends the word and language to a web translate service, and the
 * asynchronous reply fills a meanings list and an examples list inside the dialog. The dialog and
 * its listeners are built once by _initCustomeDialog in the constructor. Every later path (search
 * button, keyboard search action, spinner change, translate) funnels into getTranslate. The chosen
 * language and its spinner index are passed to helper under "lang" and "langPos", and getTranslate
 * reads the language back from helper under "lang". Each lookup may also request an interstitial
 * ad, whose callbacks arrive on this object.
 */
package com.belravel.dictionary;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.a.b.w;
import com.facebook.ads.a_2;
import com.facebook.ads.b;
import com.facebook.ads.p;
import com.facebook.ads.s;
import com.google.a.e;
import com.mikepenz.iconics.view.IconicsImageView;
import com.rey.material.a.a;
import com.rey.material.widget.EditText;
import com.belravel.c.g;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as the ad listener: loadInterstitialAd registers this object on interstitialAd through
 * a(this), and the callback methods below react to the ad loading and being dismissed.
 */
public class DictionaryDialogGlobe implements s {

    g helper;
    // word to translate
    EditText word_input;
    /**
     * Passed unchanged to the p constructor in loadInterstitialAd.
     */
    String key_face_book;
    Activity activity;
    Spinner select_language;
    a Dialog;
    /**
     * Does nothing; it is attached to the dialog only when loadInterstitialAd requests an ad.
     */
    DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {

        }
    };

    /**
     * Stays null until loadInterstitialAd's random draw passes; onAdLoaded uses it, so that
     * callback relies on an earlier request.
     */
    private p interstitialAd;

    public DictionaryDialogGlobe(Activity activity, g helper, String key_face_book) {
        this.activity = activity;
        this.helper = helper;
        this.key_face_book = key_face_book;
        _initCustomeDialog();
    }

    /**
     * The dialog and its listeners are built only on the first call, guarded by Dialog == null,
     * while the show listener is set again on every call. A saved spinner index is applied only
     * when it is not -1.
     */
    private void _initCustomeDialog() {
        if (Dialog == null) {
            Dialog = new a(activity);
            Dialog.a(R.layout.dialog_layout).a("Translate English to...").B(R.drawable.ab_translate).a(true);
            select_language = (Spinner) Dialog.findViewById(R.id.select_language);
            int langPos = helper.b("langPos", -1);
            if (langPos != -1) select_language.setSelection(langPos);
            select_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                    // While no index is stored yet (the first choice), the chosen row flashes
                    // through four colours and back to its cache background over 800 ms; once the
                    // position is saved below, later picks skip this.
                    if (helper.b("langPos", -1) == -1) {
                        ValueAnimator backgroundColorAnimator = ValueAnimator
                                .ofInt(Color.parseColor("#00ff00"), Color.parseColor("#00fff0"), Color.parseColor("#f0ff0f"), Color.parseColor("#f0af0f"), view.getDrawingCacheBackgroundColor());

                        backgroundColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                view.setBackgroundColor((int) valueAnimator.getAnimatedValue());
                            }
                        });
                        backgroundColorAnimator.setDuration(800);
                        backgroundColorAnimator.start();
                    }

                    // Position is used as an index into the select_language array, and the name
                    // found there is what getTranslate later reads back as "lang" to build the
                    // request.
                    String[] listLang = activity.getResources().getStringArray(R.array.select_language);
                    helper.a("lang", listLang[position]);
                    helper.a("langPos", position);
                    // Re-runs the lookup for the current word in the new language; an empty box
                    // starts no request.
                    if (!word_input.getText().toString().equals("")) {
                        getTranslate(word_input.getText().toString());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            //------------------- touch on button ---------------------
            Dialog.findViewById(R.id.button_meaning).setOnTouchListener(new View.OnTouchListener() {
                // Each tab's touch marks itself pressed and the other tab not, and shows or hides
                // meaning_layout; returning false lets the touch continue to the view's own
                // handling.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Dialog.findViewById(R.id.button_meaning).setPressed(true);
                    Dialog.findViewById(R.id.button_example).setPressed(false);
                    Dialog.findViewById(R.id.meaning_layout).setVisibility(View.VISIBLE);
                    return false;
                }
            });
            Dialog.findViewById(R.id.button_example).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Dialog.findViewById(R.id.button_meaning).setPressed(false);
                    Dialog.findViewById(R.id.button_example).setPressed(true);
                    Dialog.findViewById(R.id.meaning_layout).setVisibility(View.GONE);
                    return false;
                }
            });

            word_input = (EditText) Dialog.findViewById(R.id.word_input);
            IconicsImageView search_button = (IconicsImageView) Dialog.findViewById(R.id.search_button);
            search_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTranslate(word_input.getText().toString());
                }
            });
            // Only the keyboard's search action triggers a lookup; other actions return false so
            // default handling continues.
            word_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        getTranslate(word_input.getText().toString());
                        handled = true;
                    }
                    return handled;
                }
            });
            Drawable d = helper.a(com.mikepenz.google_material_typeface_library.a.gmd_volume_up, 25, activity.getResources().getColor(R.color.primaryColor));
            ((IconicsImageView) Dialog.findViewById(R.id.button_speech_word)).setImageDrawable(d);

        }

        // When no language index is stored yet, the spinner is preselected from the device
        // language and opened so the user picks one.
        Dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (helper.b("langPos", -1) == -1) {
                    // The device's two-letter language code, e.g. "es", which select_language
                    // holds. An empty code is left unchanged.
                    String locale = Locale.getDefault().getLanguage();
                    if (!locale.equals("")) {
                        locale = locale.substring(0, 2);
                    }
                    String[] listLang = activity.getResources().getStringArray(R.array.select_language);

                    // The list index of the device language, which is -1 when it is absent, is
                    // given as helper.b's second argument; Math.max then lifts any -1 to 0, e.g. a
                    // code missing from the array selects the first entry.
                    int selectLang = helper.b("langPos", Arrays.asList(listLang).indexOf(locale));

                    select_language.setSelection(Math.max(selectLang, 0));
                    // Opens the spinner's choices right away so a first-time user chooses a
                    // language.
                    select_language.performClick();
                }
            }
        });
    }

    /**
     * An ad is requested only when a random draw passes and helper.c() is true. If helper.b gives
     * 8 the bound is 11, nextInt yields 0 to 10, and 4 of those 11 values (0 to 3) pass, about a
     * 36% chance; a larger "adrate" lowers it.
     */
    private void loadInterstitialAd() {
        //load ad
        int facebookRate = helper.b("adrate", 8) + 3;
        if (new Random().nextInt(facebookRate) <= 3 && helper.c()) {
            interstitialAd = new p(activity, key_face_book);
            interstitialAd.a(this);
            interstitialAd.a();
            Dialog.setOnDismissListener(listener);
        }
    }

    /**
     * If helper.d() is false, only helper.a is called with a message and the dialog is left as it
     * is; otherwise the dialog is shown, old results are cleared, loading is shown and the request
     * is sent, and the results are filled in later by onCompleted.
     */
    public void getTranslate(final String word) {

        if (!helper.d()) {
            helper.a("Please check your internet!");
        } else {
            // display dialog to see content
            Dialog.show();

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard so it does not cover the results.
            imm.hideSoftInputFromWindow(word_input.getWindowToken(), 0);

            // INIT component you wanna see
            String select_word = helper.d("lang");
            ((LinearLayout) Dialog.findViewById(R.id.meaning_view)).removeAllViews();
            ((LinearLayout) Dialog.findViewById(R.id.example_view)).removeAllViews();

            // hide old results and show loading
            Dialog.findViewById(R.id.not_found).setVisibility(View.GONE);
            // tab_layout and the speaker button stay hidden until a reply with entries arrives.
            Dialog.findViewById(R.id.tab_layout).setVisibility(View.GONE);
            Dialog.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            Dialog.findViewById(R.id.button_speech_word).setVisibility(View.GONE);

            // Called on every lookup, but an ad is only requested when the draw inside passes.
            loadInterstitialAd();



            //load content from internet
            String url = "https://glosbe.com/gapi_v0_1/translate?from=eng&dest=" + select_word +
                    "&format=json&phrase=" + Uri.encode(word) + "&page=1&pretty=false&tm=true";


            // The request is asynchronous: getTranslate returns before onCompleted runs, so the
            // loading view stays up until then. The word is encoded with Uri.encode and the target
            // is whatever helper.d("lang") returned.
            w.a(activity).b(url).a().a(new com.a.a.b.g<e>() {
                @Override
                public void onCompleted(Exception e, e result) {
                    // A null result only clears the loading view; not_found is not shown.
                    if (result == null) {
                        Dialog.findViewById(R.id.loading).setVisibility(View.GONE);
                        return;
                    }
                    try {
                        String ok = result.a("result").c();
                        // Any other "result" value adds nothing and falls through to hiding
                        // loading.
                        if (ok.equals("ok")) {
                            final com.google.a.a_2 tucArray = result.b("tuc");
                            int size = tucArray.a();
                            Log.v("meaning", "size" + tucArray.toString());
                            // add a view for each translation entry
                            LinearLayout meaningView = (LinearLayout) Dialog.findViewById(R.id.meaning_view);
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    com.belravel.a.a view = new com.belravel.a.a(activity);
                                    // Entries with neither "phrase" nor "meanings" are skipped, so
                                    // meaningView may stay empty even when size > 0.
                                    if (tucArray.a(i).i().a("phrase") == null &&
                                            tucArray.a(i).i().a("meanings") == null) continue;
                                    // With a phrase, both the phrase and the meanings go to the
                                    // row; without one, null is passed in the phrase's place.
                                    if (tucArray.a(i).i().a("phrase") != null) {
                                        view.a(tucArray.a(i)
                                                .i().a("phrase").i(), tucArray.a(i).i().a("meanings"));
                                    } else {
                                        view.a(null, tucArray.a(i)
                                                .i().a("meanings"));
                                    }


                                    meaningView.addView(view);
                                }
                                // The speaker plays the word that was looked up, not the returned
                                // phrase, and is shown only when the reply had entries.
                                Dialog.findViewById(R.id.button_speech_word).setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        speechWord(word);
                                        v.setPressed(true);
                                        return false;
                                    }
                                });
                                Dialog.findViewById(R.id.button_speech_word).setVisibility(View.VISIBLE);
                            } else {
                                // No entries: retry once in lower case. E.g. "Paris" calls
                                // translate("paris"), which starts a new request; "paris" equals
                                // its lower case, so a second empty reply shows not_found. The
                                // return skips the examples and leaves loading visible for the
                                // retry.
                                if (!word.toLowerCase().equals(word)) {
                                    translate(word.toLowerCase());
                                    return;
                                } else {
                                    Dialog.findViewById(R.id.not_found).setVisibility(View.VISIBLE);
                                }
                            }

                            // Examples are read even when size is 0, so an all-lower-case word
                            // with no entries still gets its example list.
                            com.google.a.a_2 examplesArray = result.b("examples");

                            LinearLayout exampleView = (LinearLayout) Dialog.findViewById(R.id.example_view);
                            for (int i = 0; i < examplesArray.a(); i++) {
                                final TextView child = new TextView(activity);
                                child.setBackgroundResource(R.drawable.button_selector3d);
                                // Each example renders as HTML: the first text, a line break, then
                                // "-> " and the second text in italics.
                                child.setText(Html.fromHtml(examplesArray.a(i).i().a("first").c()
                                        + "<br> -> <i>" + examplesArray.a(i).i().a("second").c() + "</i>"));


                                exampleView.addView(child);
                            }
                            // The tabs appear only when there are both entries and examples; with
                            // no examples a placeholder line is added instead.
                            if (examplesArray.a() == 0) {
                                TextView child = new TextView(activity);
                                child.setText("No example found!");
                                exampleView.addView(child);
                            } else {
                                if (size > 0)
                                    Dialog.findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ignored) {
                        // a reply missing a part: with no entry shown, say so
                        if (((LinearLayout) Dialog.findViewById(R.id.meaning_view)).getChildCount() == 0)
                            Dialog.findViewById(R.id.not_found).setVisibility(View.VISIBLE);
                    }
                    // Reached after a success, a non-"ok" result or a caught exception; the null
                    // path and the lower-case retry return before it.
                    Dialog.findViewById(R.id.loading).setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onAdClicked(a_2 p1) {

    }

    /**
     * Called once the requested ad has loaded; hands it on through interstitialAd.b().
     */
    @Override
    public void onAdLoaded(a_2 p1) {
        interstitialAd.b();
    }

    @Override
    public void onError(a_2 p1, b p2) {

    }

    @Override
    public void onInterstitialDismissed(a_2 p1) {
        // Stores the time 40000 ms (40 s) from now under "nextShowAd", then re-applies the tab
        // pressed states from meaning_layout's visibility, the same pairing the tab touch
        // listeners set.
        helper.a("nextShowAd", System.currentTimeMillis() + 40000);
        if (Dialog.findViewById(R.id.meaning_layout).getVisibility() == View.VISIBLE) {
            Dialog.findViewById(R.id.button_meaning).setPressed(true);
            Dialog.findViewById(R.id.button_example).setPressed(false);
        } else {
            Dialog.findViewById(R.id.button_meaning).setPressed(false);
            Dialog.findViewById(R.id.button_example).setPressed(true);
        }

    }

    @Override
    public void onInterstitialDisplayed(a_2 p1) {

    }

    /**
     * Newlines become '.', and the word is URL-encoded (spaces as '+'). The player is released
     * in onCompletion.
     */
    public void speechWord(String word) {
        MediaPlayer mp = new MediaPlayer();

        try {
            mp.setDataSource("http://audio-service.example/get_audios1.php?q=" + URLEncoder.encode(word.replace('\n', '.'), "UTF-8"));
            // Preparation is asynchronous and playback starts in onPrepared, so this method
            // returns before any sound plays.
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each call creates its own player, and this one is released once it finishes.
                    Dialog.findViewById(R.id.button_speech_word).setPressed(false);
                    mp.release();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the input with the trimmed text and looks it up; blank or whitespace-only text just
     * shows the dialog. The lower-case retry in onCompleted uses this. The tab pressed states are
     * re-applied right after the request starts, from whichever tab is visible.
     */
    public void translate(String text) {
        String selectedText = text.trim();
        if (selectedText.isEmpty()) {
            Dialog.show();
        } else {
            word_input.setText(selectedText);
            getTranslate(word_input.getText().toString());
            if (Dialog.findViewById(R.id.meaning_layout).getVisibility() == View.VISIBLE) {
                Dialog.findViewById(R.id.button_meaning).setPressed(true);
                Dialog.findViewById(R.id.button_example).setPressed(false);
            } else {
                Dialog.findViewById(R.id.button_meaning).setPressed(false);
                Dialog.findViewById(R.id.button_example).setPressed(true);
            }
        }
    }

}
