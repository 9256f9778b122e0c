/*
 * Runs an online grammar quiz screen. onCreate reads the question count, category and level from
 * the launching Intent, sizes the per-question arrays and calls getTestOnline, which shows a
 * progress dialog and starts a Download whose handler dismisses the dialog and calls
 * parserFromXML. parserFromXML builds one question row per XML element through addRowType and
 * addRowAnswer, filling correct_answer and explains, while taps on answers fill user_answer.
 * checkAnsers needs every question answered, then marks answers, reveals explanations and scores
 * the test, and testAgain clears everything and downloads a fresh set. Banner and interstitial ads
 * from three ad libraries are rolled at random points, and helper preferences store the time the
 * next ad may show.
 */
package com.belravel.englishgrammar;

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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The activity is its own Facebook interstitial listener, and it passes itself to
 * CustomSpanWordUtils.init as the TranslateWordListenner, so tapped words reach translateWord,
 * which opens a DictionaryDialog.
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class TestActivity extends BaseActivity implements InterstitialAdListener, TranslateWordListenner {

    BelravelHelper helper;
    protected ProgressDialog dialog;
    private Handler handler;
    private AdView adView;

    private InterstitialAd interstitial;
    private com.facebook.ads.InterstitialAd interstitialAd;
    private com.facebook.ads.AdView fadView;
    private Boolean is_ad_showing = false;
    // number_questions starts as the Intent extra (default 10) and is replaced by the count
    // actually parsed, which testAgain then uses as the size of the next request.
    private int number_questions = 10, sdk;
    // Each array is indexed by question position, which is also the row's child index in
    // R.id.txtrung. explains[i] is true when question i has a non-empty explanation.
    private Boolean[] explains;
    private MCrypt mcrypt;
    // correct_answer[i] is the index of the answer whose text equals the decrypted correct string,
    // and it stays null when no answer text matches. user_answer[i] stays null until an answer of
    // question i is tapped.
    private Integer[] correct_answer;
    private Integer[] user_answer;
    // addRowAnswer labels the answer at position i with entry i, and there are nine labels.
    private String[] prefix_answer = {"A. ", "B. ", "C. ", "D. ", "E. ", "F. ", "G. ", "H. ", "J. "};
    // Set by checkAnsers and cleared by testAgain. While it is true, test leaves answer highlights
    // unchanged.
    private boolean checked = false;
    private int category, level;
    private LinearLayout adLayout;
Interstitial interstitial_Ad;

    // Listener for the Google interstitial. It shows the ad as soon as it has loaded, then lets
    // AdHelper run its own loaded handling.
    private AdHelper iniAdListener = new AdHelper(this, false) {

        @Override
        public void onAdLoaded() {
            interstitial.show();
            super.onAdLoaded();
        }

    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSystemService(ACTIVITY_SERVICE);
        helper = new BelravelHelper(this);
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // The three extras shape both the array sizes below and the query string built in
        // getTestOnline.
        this.number_questions = i.getIntExtra("number", 10);
        this.category = i.getIntExtra("category", 0);
        this.level = i.getIntExtra("level", 0);
        mcrypt = new MCrypt();

        // These arrays must exist before getTestOnline runs, because parserFromXML and the answer
        // click handlers write into them.
        correct_answer = new Integer[number_questions];
        explains = new Boolean[number_questions];
        user_answer = new Integer[number_questions];
        setContentView(R.layout.test_layout);

        adLayout = (LinearLayout) findViewById(R.id.adView);
        try {
            // Only the request starts here. Parsing and row building run later on the handler,
            // after setContentView has created R.id.txtrung.
            getTestOnline();
        } catch (Exception e) {
            Log.v("err", "err " + e.toString());
        }

        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");

        interstitial = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");
        interstitial.setAdListener(iniAdListener);
        adView.setAdListener(new AdHelper(this, true));


        // nextInt(10) gives 0 to 9. The values 1, 2, 4, 5, 7 and 8 (6 of 10) load the Google smart
        // banner, and 0, 3, 6 and 9 load the Facebook 320x50 banner instead.
        if (helper.isShowAd()) {
            int rand = new Random().nextInt(10);
            if (rand % 3 != 0) {
                adLayout.addView(adView);
                adView.loadAd(adRequest);
            } else {
                fadView = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_320_50);
                adLayout.addView(fadView);
                fadView.loadAd();
            }
        }
        TextView result = (TextView) findViewById(R.id.result);
        result.setVisibility(View.INVISIBLE);
        TextView start = (TextView) findViewById(R.id.start);
        start.setVisibility(View.GONE);
        sdk = android.os.Build.VERSION.SDK_INT;
        try {
            // The action bar is hidden on API 11 and up. Any failure, such as getActionBar
            // returning null, is swallowed so the screen still opens.
            if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                ActionBar bar = getActionBar();
                bar.setDisplayShowHomeEnabled(false);
                bar.setDisplayShowTitleEnabled(false);
                bar.hide();
            }
        } catch (Exception e) {

        }

        // interstitial_Ad is created only when the key_startapp preference is "appnext".
        // showInitialAd uses it under that same check.
        if (helper.getprefString("key_startapp", "").equals("appnext")) {
            initAppnext();
        }
        if (helper.isShowPopup()) {
            // load popup ad
            int max = Math.max(helper.getIntPref("adrate", 10) + 3, 5);
            Random r = new Random();
            int rand = r.nextInt(max);
            if (rand <= 2) {
                interstitial.loadAd(adRequest);
            } else if (rand <= 4) {
                showInitialAd(4);
            }
        }
        // The translator is set up for this screen's lifetime and shut down in onDestroy.
        GoogleTranslator.init(MyApp.getInstance());
    }

    // Only builds the Appnext interstitial and its callbacks. Loading happens in showInitialAd,
    // and adLoaded shows the ad at once.
    public void initAppnext() {
        interstitial_Ad = new Interstitial(this, Config.KEY_APP_NEXT);
        /*configure interstitial ad*/
        InterstitialConfig config = new InterstitialConfig();
        // Autoplay is enabled only on Wi-Fi.
        if (helper.isWifi()) {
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
        interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                // Closing the ad pushes nextShowAd 26 seconds ahead, and a click pushes it 120
                // seconds ahead.
                helper.setLongPref("nextShowAd", System.currentTimeMillis() + 26000L);
            }
        });
        interstitial_Ad.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                helper.setLongPref("nextShowAd", System.currentTimeMillis() + 120000L);
            }
        });
    }

    @Override
    protected void onDestroy() {
        GoogleTranslator.shutdown();
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // If ads were switched off while the screen was paused, the Google banner's child views
        // are removed on return.
        if (!helper.isShowAd()) {
            adView.removeAllViews();
        }
    }

    // Needs a connection, because the new questions come from the server. Without one, only a
    // toast is shown and the current test stays as it is.
    public void testAgain(View v) {
        if (!helper.isInternetConnected()) {
            helper.toast("Please connect to internet for more test!");
        } else {
            TextView result = (TextView) findViewById(R.id.result);
            result.setVisibility(View.INVISIBLE);
            TextView check = (TextView) findViewById(R.id.check);
            check.setVisibility(View.VISIBLE);
            LinearLayout layout = (LinearLayout) findViewById(R.id.txtrung);

            // Old rows must go first, because addRowType inserts each new row at its question
            // index starting from 0.
            layout.removeAllViews();
            // The arrays are sized from number_questions, which after a parse holds the count
            // actually shown. If 8 of 10 questions were parsed, the next request asks for 8.
            correct_answer = new Integer[number_questions];
            explains = new Boolean[number_questions];
            user_answer = new Integer[number_questions];
            getTestOnline();
            TextView start = (TextView) findViewById(R.id.start);
            start.setVisibility(View.GONE);
            checked = false;
        }
    }

    // Scores the test in two passes. The first pass finds the first unanswered question, scrolls
    // to it and stops without scoring. The second marks each row and counts the correct ones.
    public void checkAnsers(View v) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.txtrung);
        for (int temp = 0; temp < layout.getChildCount(); temp++) {
            if (user_answer[temp] == null) {
                View rdb = layout.getChildAt(temp);
                ScrollView question_wrapper = (ScrollView) findViewById(R.id.scroll);
                // Animates scrollY from 0 to the unanswered row's top, because that row's child
                // index equals its question index.
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(question_wrapper, "scrollY", 0, rdb.getTop());
                objectAnimator.setDuration(250).start();
                helper.toast("Please answer all questions before check your result.");
                return;
            }
        }
        int correct = 0;
        for (int temp = 0; temp < layout.getChildCount(); temp++) {
            View row = layout.getChildAt(temp);
            LinearLayout answers = (LinearLayout) row.findViewById(R.id.answers);
            int count = answers.getChildCount();
            for (int temp1 = 0; temp1 < count; temp1++) {
                LinearLayout answer = (LinearLayout) answers.getChildAt(temp1);
                TextView a = (TextView) answer.findViewById(R.id.answer);
                // Re-applies the word span setup to every answer text so words stay tappable for
                // translation after checking.
                CustomSpanWordUtils.init(a, TestActivity.this);
            }
            // On a match, the tick image under the correct answer is made visible and the question
            // counts as correct.
            if (correct_answer[temp] == user_answer[temp]) {
                row = layout.getChildAt(temp);
                answers = (LinearLayout) row.findViewById(R.id.answers);
                LinearLayout answer = (LinearLayout) answers.getChildAt(correct_answer[temp]);
                ImageView a = (ImageView) answer.findViewById(R.id.img_result);
                a.setVisibility(View.VISIBLE);
                correct++;
            } else {
                row = layout.getChildAt(temp);
                answers = (LinearLayout) row.findViewById(R.id.answers);
                // none is marked right when the right answer matches none of the answers
                if (correct_answer[temp] != null) {
                    LinearLayout answer = (LinearLayout) answers.getChildAt(correct_answer[temp]);
                    ImageView a = (ImageView) answer.findViewById(R.id.img_result);
                    a.setVisibility(View.VISIBLE);
                }

                LinearLayout answer = (LinearLayout) answers.getChildAt(user_answer[temp]);
                ImageView a = (ImageView) answer.findViewById(R.id.img_result);
                a.setImageDrawable(getResources().getDrawable(R.drawable.answer_false));
                a.setVisibility(View.VISIBLE);
                RelativeLayout report = (RelativeLayout) row.findViewById(R.id.report);
                report.setVisibility(View.VISIBLE);
            }
            // The explanation block opens only for questions whose parsed explanation was
            // non-empty, whether the answer was right or wrong.
            if (explains[temp]) {
                RelativeLayout explain = (RelativeLayout) row.findViewById(R.id.wrapExplain);
                explain.setVisibility(View.VISIBLE);
            }
        }
        TextView result = (TextView) findViewById(R.id.result);
        // round to 2 decimals
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        // Score out of 10. For example, 7 of 10 gives 7.00 and 3 of 8 gives 3.75, shown as "Your
        // Score Is: 3.75 (3/8)".
        float d = (((float) correct) / number_questions) * 10;
        String output = formatter.format(d);
        result.setText("Your Score Is: " + output + " (" + Integer.toString(correct) + "/" + Integer.toString(number_questions) + ")");
        result.setVisibility(View.VISIBLE);
        TextView start = (TextView) findViewById(R.id.start);
        start.setVisibility(View.VISIBLE);
        TextView check = (TextView) findViewById(R.id.check);
        check.setVisibility(View.INVISIBLE);
        // From here on, taps no longer move answer highlights, until testAgain resets the flag.
        checked = true;
        try {
            ScrollView mainScrollView = (ScrollView) findViewById(R.id.scroll);
            mainScrollView.fullScroll(ScrollView.FOCUS_UP);
        } catch (Exception e) {
        }
        // show popup after checking answers
        showInitialAd(-3);
    }

    // Rolls one random number to pick an interstitial. rate is added to the stored adrate, so a
    // lower rate means a smaller range and a better chance of an ad. The floor of 6 always leaves
    // at least one value above 4, and that value shows no ad.
    private void showInitialAd(int rate) {
        if (helper.isShowPopup()) {
            // load popup ad
            int max = Math.max(helper.getIntPref("adrate", 10) + rate, 6);
            Random r = new Random();
            int rand = r.nextInt(max);
            if (rand <= 2) {
                loadInterstitialAd();
            } else if (rand <= 4) {
                // In the 3 to 4 band, Appnext is used only when it was set up in onCreate and
                // nextInt(100) falls in 0 to 60 (61 of 100). Otherwise the Google interstitial
                // loads.
                if (helper.getprefString("key_startapp", "").equals("appnext") && r.nextInt(100) <= 60) {
                    interstitial_Ad.loadAd();
                } else {
                    interstitial.loadAd(adRequest);
                }
            }
        }
    }


    @SuppressLint("NewApi")
    public void setBackground(TextView answer, int type) {
        // Picks setBackgroundDrawable below API 16 and setBackgroundResource from API 16 on.
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            answer.setBackgroundDrawable(getResources().getDrawable(type));
        } else {
            answer.setBackgroundResource(type);
        }
    }

    // Tap handler for an answer row. It clears the background of every sibling answer, then
    // highlights the tapped one with helper.getBgResource(9), so one answer per question is
    // highlighted. The checked guard covers only the highlight, because addRowAnswer records the
    // choice after calling this.
    public void test(View v) {
        if (!checked) {
            final int sdk = android.os.Build.VERSION.SDK_INT;
            ViewGroup row = (ViewGroup) v.getParent();
            for (int itemPos = 0; itemPos < row.getChildCount(); itemPos++) {
                LinearLayout child = (LinearLayout) row.getChildAt(itemPos);
                child.setBackgroundColor(Color.TRANSPARENT);
            }
            Drawable dr = helper.getBgResource(9);
            // View.setBackground exists only from API 16, so older devices take
            // setBackgroundDrawable.
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                v.setBackgroundDrawable(dr);
            } else {
                v.setBackground(dr);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private boolean getTestOnline() {
        dialog = ProgressDialog.show(TestActivity.this,
                "Connecting to server. . .", "Please wait for a moment! ");
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
                parserFromXML();
                return;
            }
        };
        // The query asks the server for number_questions questions of the given category and
        // level.
        Download download = new Download(this, Config.SERVER_TEST + "?number=" + number_questions + "&category=" + category + "&level=" + level, "2.xml", handler);
        download.execute();
        return false;
    }

    // Uses the app's external files directory when external storage is mounted, and internal
    // storage otherwise.
    public File getFileDir() {
        File fileDir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            fileDir = getExternalFilesDir(
                    null);
            fileDir.mkdir();
        } else {
            fileDir = getFilesDir();
        }
        return fileDir;
    }

    // Each element child of the root is one question with question, id, correct, explanation,
    // answer and article children. j counts only element children, so text nodes between questions
    // do not shift the row index. The successful path returns from inside the try, so the
    // showInitialAd(1) roll at the end runs only when an exception other than NullPointerException
    // was caught.
    public String parserFromXML() {
        try {
            DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = fac.newDocumentBuilder();
            String sdcard = getFileDir().toString();
            String xmlfile = sdcard + "/" + "2.xml";
            Document doc;
            try (FileInputStream fIn = new FileInputStream(xmlfile)) {
                doc = db.parse(fIn);
            }
            Element element = doc.getDocumentElement();
            NodeList list = element.getChildNodes();
            String s = "";
            int j = 0;
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                if (node instanceof Element) {
                    Element questionElement = (Element) node;
                    String name = questionElement.getElementsByTagName("question")
                            .item(0).getTextContent();
                    String id = questionElement.getElementsByTagName("id").item(0)
                            .getTextContent();
                    NodeList listChild = questionElement
                            .getElementsByTagName("correct");
                    // The correct answer text is stored encrypted and is decoded through mcrypt
                    // before it is compared with the plain answer texts.
                    String correct = new String(mcrypt.decrypt(listChild
                            .item(0).getTextContent()));
                    listChild = questionElement
                            .getElementsByTagName("explanation");
                    String explaination = null;
                    String explainationEncrypt = listChild
                            .item(0).getTextContent();
                    // An empty explanation, or the literal text "null", leaves explaination null,
                    // and addRowType then hides the explanation views.
                    if (explainationEncrypt != null && !explainationEncrypt.equals("") && !explainationEncrypt.equals("null")) {
                        explaination = new String(mcrypt.decrypt(explainationEncrypt));
                    }
                    listChild = questionElement.getElementsByTagName("answer");
                    String[] answers = new String[listChild.getLength()];
                    for (int temp = 0; temp < listChild.getLength(); temp++) {
                        String answer = listChild.item(temp).getTextContent();
                        answers[temp] = answer;
                        // When several answers equal the correct text, the last one's index is
                        // kept. When none match, correct_answer[j] stays null.
                        if (correct.equals(answer)) {
                            correct_answer[j] = temp;
                        }
                    }
                    listChild = questionElement.getElementsByTagName("article");

                    addRowType(j, id, name, answers, explaination, listChild);
                    j++;
                }

            }
            // The count actually built replaces the requested count. The score divisor,
            // testAgain's request size and the back-key check all use it.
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
        showInitialAd(1);
        return "";
    }

    @Override
    public void translateWord(String wordToTranslate) {
        System.out.println("Activity translate " + wordToTranslate);
        DictionaryDialog dialog_dic = new DictionaryDialog(TestActivity.this);
        dialog_dic.setCancelable(true);
        dialog_dic.setCanceledOnTouchOutside(true);
        dialog_dic.setInitWord(wordToTranslate);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        dialog_dic.show();
    }

    @SuppressLint("InflateParams")
    private void addRowType(int i, String id, final String question, String[] answers, final String explaination, NodeList listChild) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.txtrung);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.question, layout, false);

        TextView v = (TextView) rowView.findViewById(R.id.q_id);
        v.setText(id);

        TextView q = (TextView) rowView.findViewById(R.id.question);
        q.setText(Integer.toString(i + 1) + ". " + question);

        CustomSpanWordUtils.init(q, TestActivity.this);
        explains[i] = false;
        if (explaination != null && !explaination.equals("")) {
            TextView explain = (TextView) rowView.findViewById(R.id.explain);
            explain.setVisibility(View.VISIBLE);
            explain.setText(Html.fromHtml(explaination));
            CustomSpanWordUtils.init(explain, TestActivity.this);
            explains[i] = true;
        } else {
            TextView explain = (TextView) rowView.findViewById(R.id.explain);
            explain.setVisibility(View.GONE);
            TextView labelExplain = (TextView) rowView.findViewById(R.id.labelExplain);
            labelExplain.setVisibility(View.GONE);
        }
        LinearLayout lnarticles = (LinearLayout) rowView.findViewById(R.id.articles);
        // list article in question
        int countArticles = listChild.getLength();
        // The article label is hidden when the question lists no articles.
        if (countArticles <= 0) {
            TextView labelArticle = (TextView) rowView.findViewById(R.id.labelArticle);
            labelArticle.setVisibility(View.GONE);
        }
        for (int temp = 0; temp < countArticles; temp++) {
            Element elm = (Element) listChild.item(temp);
            // Each article becomes a tappable row that opens DetaiActivity with the element's id
            // attribute and its text as the title.
            final String articleId = elm.getAttribute("id");
            final String article = elm.getTextContent();
            View rowArticle = inflater.inflate(R.layout.row_article, layout, false);
            v = (TextView) rowArticle.findViewById(R.id.label);
            v.setText(article);
            lnarticles.addView(rowArticle);
            rowArticle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent i = new Intent(view.getContext(), DetaiActivity.class);
                    i.putExtra("id", articleId);
                    i.putExtra("title", article);
                    startActivity(i);
                }
            });
        }

        for (int temp = 0; temp < answers.length; temp++) {
            addRowAnswer(rowView, answers[temp], temp, i);
        }
        layout.addView(rowView, i);
        RelativeLayout report = (RelativeLayout) rowView.findViewById(R.id.report);
        // The report link, hidden until checkAnsers marks a wrong answer, opens showPrompt with
        // this question's id.
        report.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showPrompt(id);
            }
        });
    }

    // i is the answer's position in the question, and index is the question's position. The answer
    // view is inserted at i, so answers.getChildAt(correct_answer[index]) in checkAnsers finds the
    // right view.
    private void addRowAnswer(View rowView, String stanswer, int i, final int index) {
        LinearLayout layout_answer = (LinearLayout) rowView.findViewById(R.id.answers);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View answer = inflater.inflate(R.layout.answer, layout_answer, false);

        TextView aid = (TextView) answer.findViewById(R.id.answerid);
        aid.setText(prefix_answer[i]);

        TextView a = (TextView) answer.findViewById(R.id.answer);
        a.setText(stanswer);

        layout_answer.addView(answer, i);
        answer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                test(view);
                // The choice is recorded even after checking, because only the highlight in test
                // is guarded by checked.
                user_answer[index] = i;
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation only while more than one question is loaded. With 0 or 1
        // questions it leaves at once.
        if (number_questions > 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.ic_launcher).setTitle(
                    R.string.app_name).setMessage(R.string.really_quit_test).setPositiveButton(
                    R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton(R.string.no, null).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // show popup quite test
        showInitialAd(4);
    }

    // Shows a dialog with a text field. Report sends the question id and the typed text through
    // report, and Cancel closes the dialog. setCancelable(false) means back and outside touches do
    // not dismiss it.
    public void showPrompt(final String q_id) {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.prompts, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);

        // set dialog buttons
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Report",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                report(q_id, userInput.getText().toString());
                            }
                        }).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Buttons are styled only after show(), because AlertDialog.getButton returns null before
        // the dialog is shown. Below API 16 the positive button's text is switched back to black
        // on the orange background.
        try {
            Button positive_button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positive_button != null) {
                positive_button.setTextColor(getResources().getColor(android.R.color.white));
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    positive_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_orange));
                    positive_button.setTextColor(getResources().getColor(android.R.color.black));
                } else {
                    positive_button.setBackgroundResource(R.drawable.bg_orange);
                }
            }
            Button neutral_button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (neutral_button != null) {
                neutral_button.setTextColor(getResources().getColor(android.R.color.white));
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    neutral_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_green));
                } else {
                    neutral_button.setBackgroundResource(R.drawable.bg_green);
                }
            }
        } catch (Exception e) {
        }

    }

    // Sends a report for one question when a connection exists, and shows a toast otherwise. The
    // new Handler is created on the UI thread and handed to the task through setHandle. It shows
    // the thanks toast when it gets a message.
    public void report(final String q_id, final String report) {
        final DownloadWebpageTask internet_access = new DownloadWebpageTask();
        if (internet_access.isConnected(this)) {
            final String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    helper.toast(R.string.thanks_for_reporting);
                    return;
                }
            };
            internet_access.setHandle(handler);

            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        String stringUrl = "http://app-server.example/english_grammar/android.php";
                        // The request is a list of name and value pairs: the question id, the
                        // device's ANDROID_ID, the type "report" and the user's text.
                        ArrayList<String[]> test = new ArrayList<String[]>();
                        String[] i = {"q_id", q_id};
                        test.add(i);
                        String[] j = {"device", android_id};
                        test.add(j);
                        String[] k = {"type", "report"};
                        test.add(k);
                        String[] l = {"report", report};
                        test.add(l);
                        internet_access.setParams(test);
                        if (internet_access.isConnected(TestActivity.this)) {
                            internet_access
                                    .execute(stringUrl);
                        } else {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
            };
            thread.start();
        } else {
            helper.toast(R.string.please_connect_internet_for_this);
        }
    }

    /*
    start ads facebook
     */
    private void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(this, Config.KEY_FACE_POPUP);
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
        helper.setLongPref("nextShowAd", System.currentTimeMillis() + 16000L);
    }

    @Override
    public void onError(Ad ad, AdError error) {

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
        helper.setLongPref("nextShowAd", System.currentTimeMillis() + 40000L);
    }

    /*
    get message from server
     */
    public class DownloadFileTask extends AsyncTask<String, String, String> {

        Context mContext;

        public DownloadFileTask(Context cont) {
            mContext = cont;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet("http://app-server.example/english_grammar/message.php");

            HttpResponse response = null;
            try {
                response = httpClient.execute(httpGet);
                HttpEntity httpEntity = response.getEntity();
                InputStream is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined with no separator, so line breaks in the reply are lost.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                is.close();
                return sb.toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return "";
        }

        protected void onProgressUpdate(String... Progress) {
            super.onProgressUpdate(Progress);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!result.trim().equals("") && result.trim() != null) {
                helper.toast("Thanks for using our app \n" + result);
            }
        }

        // Reads an InputStream and converts it to a String.
        public String readIt(InputStream stream) throws IOException, UnsupportedEncodingException {
            BufferedReader r = new BufferedReader(new InputStreamReader(stream));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            return total.toString();
        }
    }
}
