/*
 * Shared home-screen tests run once per edition. Each starts the edition's home activity and works
 * it through menu items, taps on visible text with Screens.tap and the back key, then checks the
 * started intents, the shown dialogs and the stored preferences. The promote preference links
 * several tests: once stored, it fills the promoted row on the next start and the exit popup's
 * texts. When nothing readable is stored there, the exit popup shows its built-in text instead.
 */
package com.belravel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.Screens;
import com.belravel.englishgrammar.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Home (ListTypesActivity), with the stand-in server running. */
public abstract class HomeJobs extends Jobs {

    /**
     * Every call builds and starts a new home activity, so values stored by an earlier start are
     * read again on creation.
     */
    private Activity home() {
        return start(edition().home);
    }

    /**
     * Returns only after the promote preference holds a value, so later reads of promote-driven
     * views and preferences have data.
     */
    private Activity homeWithPromote() {
        Activity home = home();
        // The preference is filled after the screen has started, so it is polled for rather than
        // read once.
        Screens.until("the promote list", () -> prefs(home).getprefString("promote") != null);
        return home;
    }

    @Test
    public void showsTheFavouritesRowThenTheGrammarTypesWithIconsAndBackgrounds() {
        // Row 0 is the favourites entry and rows 1 to 20 are the twenty grammar types in a fixed
        // order.
        LinearLayout rows = home().findViewById(R.id.txtrung);
        assertEquals(Arrays.asList("Favorite lessons", "Nouns", "Adjectives", "Adjectives - Comparisons",
                "Verbs and Verb Tenses", "Infinitive", "Present Tenses", "Gerund and Present Participle",
                "Future Tenses", "Past Tenses", "Passive Voice", "Direct and Indirect Speech",
                "Conditional (If)", "Adverbs", "Determiners", "Quantifiers", "Distributives",
                "Relative Clauses", "Punctuation", "Pronouns", "Question Tags"), Screens.texts(rows, R.id.label));
        // Nouns, the first type, must show ic_word and Question Tags, the last, ic_sentence; each
        // is checked through the resource its drawable was made from.
        ImageView nouns = rows.getChildAt(1).findViewById(R.id.icon);
        ImageView tags = rows.getChildAt(20).findViewById(R.id.icon);
        assertEquals(R.drawable.ic_word, shadowOf(nouns.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_sentence, shadowOf(tags.getDrawable()).getCreatedFromResId());
        // Both backgrounds must be plain ColorDrawables, or the casts fail; the favourites row
        // must use a different colour from a type row.
        int favourites = ((ColorDrawable) rows.getChildAt(0).getBackground()).getColor();
        int nounsBackground = ((ColorDrawable) rows.getChildAt(1).getBackground()).getColor();
        assertTrue(favourites != nounsBackground);
    }

    @Test
    public void promoteListIsStoredAndItsSecondEntryFillsThePromotedRowOnTheNextStart() {
        // By the time promote is stored, adrate must already be 8 and key_startapp must hold its
        // value.
        Activity first = homeWithPromote();
        assertEquals(8, prefs(first).getIntPref("adrate", 0));
        assertEquals("admob", prefs(first).getprefString("key_startapp"));

        // This second start reads the list stored by the first.
        Activity next = home();
        // The promoted row label1 shows the second entry's name.
        assertEquals("IELTS Vocabulary", ((TextView) next.findViewById(R.id.label1)).getText().toString());
        // Tapping that row opens the second entry's store page.
        Screens.tap(next, "IELTS Vocabulary");
        assertEquals("market://details?id=com.belravel.ieltsvocabulary", nextUri(next));
    }

    @Test
    public void menuShareSendsTheShareTextThroughAChooser() {
        // The share item goes through a chooser rather than sending directly.
        Activity home = home();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // The chooser is the next started activity; the real send intent rides inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send text must contain the app's share phrase.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("wonderful app for learning English Grammar"));
    }

    @Test
    public void buttonsOpenTheTestItsSetupAndTheStorePages() {
        // With no test preferences stored, the test screen gets 10 questions, category 0 and level
        // 0.
        Activity home = home();
        Screens.tap(home, "Take a test");
        Intent test = shadowOf(home).getNextStartedActivity();
        assertEquals(edition().test.getName(), test.getComponent().getClassName());
        // The -1 defaults make a missing extra show up as a mismatch in the joined string.
        assertEquals("10 0 0", test.getIntExtra("number", -1) + " " + test.getIntExtra("category", -1)
                + " " + test.getIntExtra("level", -1));
        // Stored testnumber, category and level replace those values, so the next tap must pass 5,
        // 2 and 1.
        prefs(home).setIntPref("testnumber", 5);
        prefs(home).setIntPref("category", 2);
        prefs(home).setIntPref("level", 1);
        Screens.tap(home, "Take a test");
        test = shadowOf(home).getNextStartedActivity();
        assertEquals("5 2 1", test.getIntExtra("number", -1) + " " + test.getIntExtra("category", -1)
                + " " + test.getIntExtra("level", -1));

        // Set up test opens the edition's config screen.
        Screens.tap(home, "Set up test");
        assertEquals(edition().config.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Rate us points at this app's own package, whatever the edition.
        Screens.tap(home, "Rate us");
        assertEquals("market://details?id=" + home.getPackageName(), nextUri(home));
        // Our apps opens a developer page rather than one app's page.
        Screens.tap(home, "Our apps");
        assertTrue(nextUri(home).startsWith("market://developer?id="));
        // English quiz opens a fixed package's page.
        Screens.tap(home, "English quiz");
        assertEquals("market://details?id=kaapps.english.toiecquiz", nextUri(home));
    }

    /**
     * Presses back and returns the newest dialog, failing if none was shown.
     */
    private Dialog backToTheExitPopup(Activity home) {
        home.onBackPressed();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        return popup;
    }

    @Test
    public void backOpensTheBuiltInExitPopupWhileNothingReadableIsStoredAndItsExitClosesTheApp() {
        // After Screens.offline() no readable promote list is stored, so the popup must use its
        // built-in text.
        Screens.offline();
        Activity home = home();
        Dialog popup = backToTheExitPopup(home);
        assertEquals("IELTS Vocabularies", ((TextView) popup.findViewById(R.id.tetext)).getText().toString());

        // A stored list with a single entry carrying only a package field still counts as
        // unreadable here.
        prefs(home).setPrefString("promote", "[{\"package\":\"com.belravel.englishlistening\"}]");
        Dialog unreadable = backToTheExitPopup(home);
        // Back must build a new popup rather than reuse the first, and the new one keeps the
        // built-in text.
        assertNotSame(popup, unreadable);
        assertEquals("IELTS Vocabularies", ((TextView) unreadable.findViewById(R.id.tetext)).getText().toString());
        // The popup's OK button finishes the home activity.
        unreadable.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOpensThePromotePopupFromTheFirstTwoEntries() {
        // With the promote list stored, the popup is filled from its first two entries.
        Activity home = homeWithPromote();
        Dialog popup = backToTheExitPopup(home);
        // tetext shows the first entry's name and text the second's.
        assertEquals("Learn English by Listening", ((TextView) popup.findViewById(R.id.tetext)).getText().toString());
        assertEquals("IELTS Vocabulary", ((TextView) popup.findViewById(R.id.text)).getText().toString());
        // The toeictest view opens the first entry's store page.
        popup.findViewById(R.id.toeictest).performClick();
        assertEquals("market://details?id=com.belravel.englishlistening", nextUri(home));
        // OK finishes the home activity here too.
        popup.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(home.isFinishing());
    }
}
