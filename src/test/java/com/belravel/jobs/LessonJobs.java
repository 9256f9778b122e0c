/*
 * Shared lesson-screen tests run once per edition. open() starts the lesson activity with id and
 * title extras and polls until the page shows that lesson; the started activity is kept in screen,
 * which cached(), vote() and the tests then use, so open() has to run first in each test. Outcomes
 * are read from the lesson rows in LessonDataSource, from the latest toast, and from the page's
 * shadow, which records HTML loads, URL loads and the registered JavaScript bridge.
 */
package com.belravel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belravel.Screens;
import com.belravel.adapter.Story;
import com.belravel.dictionary.DictionaryDialog;
import com.belravel.dictionary.TextSelectionListener;
import com.belravel.dictionary.WebViewBase;
import com.belravel.englishgrammar.R;
import com.belravel.helper.LessonDataSource;

import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A lesson (DetaiActivity), with the stand-in server running. */
public abstract class LessonJobs extends Jobs {
    /**
     * Set by each open() call and replaced on the next; cached() and vote() read it.
     */
    private Activity screen;

    /**
     * Each test gets a new random ANDROID_ID, so no two tests share a device id.
     */
    @Before
    public void newDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
    }

    /** Opens a lesson as a list row does, and waits for its page. */
    private WebViewBase open(String id, String title) {
        // Each call builds a new lesson activity, so reopening a lesson starts its loading over.
        screen = start(edition().lesson, new Intent().putExtra("id", id).putExtra("title", title));
        WebViewBase page = screen.findViewById(R.id.content);
        // The page counts as loaded once its last loadDataWithBaseURL HTML holds the title as an
        // h2 heading.
        Screens.until("the lesson", () -> loaded(page).contains("<h2>" + title + "</h2>"));
        return page;
    }

    /**
     * Gives the data of the last loadDataWithBaseURL call, or the text "null" when there was none,
     * so callers can call contains() without a null check.
     */
    private static String loaded(WebViewBase page) {
        return String.valueOf(shadowOf(page).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    /**
     * Opens the cache only for this lookup and closes it again; the id string must parse as a
     * long.
     */
    private Story cached(String id) {
        LessonDataSource cache = new LessonDataSource(screen);
        cache.open();
        Story story = cache.getStoryById(Long.parseLong(id));
        cache.close();
        return story;
    }

    /**
     * Clicks the vote button and returns the toast that the click produced.
     */
    private String vote() {
        // The toast shown before the click is kept so the poll can tell a new toast from the old
        // one.
        String before = ShadowToast.getTextOfLatestToast();
        screen.findViewById(R.id.vote).performClick();
        // The poll ends once the latest toast is no longer the one read before the click.
        Screens.until("the vote", () -> ShadowToast.getTextOfLatestToast() != before);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void contentComesFromTheServerIsStoredWholeAndThenComesFromTheCache() {
        // The first open fetches lesson 3 from the server.
        open("3", "Uncountable nouns");
        // The fetched lesson is stored with state 1.
        assertEquals(1, cached("3").getState());
        // A ProgressDialog was shown while the lesson loaded.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // Dialogs are cleared after Screens.offline() so any dialog seen next comes from the
        // second open.
        Screens.offline();
        ShadowDialog.reset();
        // The lesson still appears, with no progress dialog, so it came from the cache.
        open("3", "Uncountable nouns");
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void voteTogglesTheFavouriteAndShowsTheToastTheCodePicksAndAFailedVoteSaysSo() throws Exception {
        // The first vote on lesson 12 adds it to the favourites.
        open("12", "Gerunds as nouns");
        String toast = vote();
        // The count shown decides the expected toast: first_like_str when it is 1, otherwise
        // like_str with the count minus one, so 5 votes gives like_str with 4.
        int votes = Integer.parseInt(((TextView) screen.findViewById(R.id.vote_text)).getText().toString());
        assertEquals(votes == 1 ? screen.getString(R.string.first_like_str)
                : screen.getString(R.string.like_str, Integer.toString(votes - 1)), toast);
        // The vote is cached as is_voted 1.
        assertEquals(1, cached("12").getIs_voted());
        // Voting again on the same screen gives liked_str.
        assertEquals(screen.getString(R.string.liked_str), vote());

        // A fresh screen for the same lesson turns the vote into a removal.
        open("12", "Gerunds as nouns");
        // The removal toast is compared as fixed text.
        assertEquals("This lession was removed from your favorite lesson. :(", vote());
        // The cached count drops by one and is_voted returns to 0.
        assertEquals(votes - 1, cached("12").getVote());
        assertEquals(0, cached("12").getIs_voted());

        // The default socket factory is saved so it can be put back afterwards.
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext trustsNone = SSLContext.getInstance("TLS");
        // A TLS context with no trust managers can verify no certificate, so every HTTPS handshake
        // fails and the vote cannot reach the server.
        trustsNone.init(null, new TrustManager[0], null);
        HttpsURLConnection.setDefaultSSLSocketFactory(trustsNone.getSocketFactory());
        try {
            assertEquals(screen.getString(R.string.cannot_connect_server), vote());
        } finally {
            // Restored in finally, so later tests can connect even if the assertion fails.
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
        // A failed vote leaves the cached flag at 0.
        assertEquals(0, cached("12").getIs_voted());
    }

    @Test
    public void shareSendsTitleAndText() {
        // Share is reached by tapping the button's visible text.
        open("5", "Irregular plurals");
        Screens.tap(screen, "Share");
        // The share goes straight out as ACTION_SEND, with no chooser.
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text opens with the title, a newline and the separator line, then holds lesson text
        // such as "child, children".
        assertTrue(text, text.startsWith("Irregular plurals\n____o0o____"));
        assertTrue(text, text.contains("child, children"));
    }

    @Test
    public void refreshAndReloadFetchTheLessonAgain() {
        // Holds the page so its loads can be watched after each action.
        WebViewBase page = open("5", "Irregular plurals");
        // Overwriting the page with "-" means the poll can only pass once a new load brings the
        // heading back.
        page.loadDataWithBaseURL(null, "-", "text/html", "UTF-8", null);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        Screens.until("the refreshed lesson", () -> loaded(page).contains("<h2>Irregular plurals</h2>"));

        // The page is cleared the same way before Reload, for the same reason.
        page.loadDataWithBaseURL(null, "-", "text/html", "UTF-8", null);
        Screens.tap(screen, "Reload");
        Screens.until("the reloaded lesson", () -> loaded(page).contains("<h2>Irregular plurals</h2>"));
    }

    @Test
    public void menuOpensThisAppsAndTheDevelopersStorePages() {
        // The menu needs a started lesson screen, so a lesson is opened first.
        open("5", "Irregular plurals");
        // rate_app points at this app's own package.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.rate_app));
        assertEquals("market://details?id=" + screen.getPackageName(), nextUri(screen));
        // other_app opens a developer page.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.other_app));
        assertTrue(nextUri(screen).startsWith("market://developer?id="));
    }

    @Test
    public void tappedWordGoesToThePageAndTheBridgeOpensTheDictionaryOnIt() {
        // The open lesson page is the view that receives the touches.
        WebViewBase page = open("5", "Irregular plurals");
        long now = SystemClock.uptimeMillis();
        // A still down and up at one point makes the page load a script URL, as checked in
        // WebViewBaseTest.
        page.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
        page.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 40, 0));
        // Only the presence of a URL load is checked here, not its content.
        assertNotNull(shadowOf(page).getLastLoadedUrl());

        ((TextSelectionListener) shadowOf(page).getJavascriptInterface(TextSelectionListener.INTERFACE_NAME))
                .jsSelectWord("house");
        // Calling jsSelectWord on the registered bridge opens a DictionaryDialog for the word; the
        // cast fails if the latest dialog is another kind.
        DictionaryDialog dialog = (DictionaryDialog) ShadowDialog.getLatestDialog();
        // The meaning is filled in later, so it is polled until it contains "home".
        Screens.until("the translation", () -> ((TextView) dialog.findViewById(R.id.dictionary_meaning))
                .getText().toString().contains("home"));
        // The dialog also shows the chosen word itself.
        assertEquals("house", ((TextView) dialog.findViewById(R.id.dict_current_word)).getText().toString());
    }
}
