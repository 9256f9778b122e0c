/*
 * Drives DictionaryDialog end to end. Each test opens it on a word, waits until its loading view
 * is gone, then checks which view shows and what text it holds. Translations come from
 * GoogleTranslator over the network, except in the one test that shadows translateWord with a
 * fixed non-JSON answer. setUp starts text-to-speech so that the speaker test has an engine.
 */
package com.belravel.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.Screens;
import com.belravel.englishgrammar.R;
import com.belravel.helper.BelravelHelper;
import com.selvodor.dictionary.GoogleTranslator;
import com.selvodor.dictionary.OnTranslateSuccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Through the stand-in server's translator (start it first). */
@RunWith(RobolectricTestRunner.class)
public class DictionaryDialogTest {
    private Activity activity;
    private DictionaryDialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init shuts down any earlier engine first, so each test starts with one fresh
        // TextToSpeech.
        GoogleTranslator.init(activity);
    }

    private void show(String word) {
        dialog = new DictionaryDialog(activity);
        dialog.setInitWord(word);
        dialog.show();
        // show returns only after the answer has been handled, so the assertions read the final
        // views.
        waitForAnswer();
    }

    private void waitForAnswer() {
        // Screens.until idles the main looper between polls, which runs the callback
        // GoogleTranslator posts there; it fails the test after 15 seconds.
        Screens.until("the translation", () -> view(R.id.dictionary_loading_view).getVisibility() == View.GONE);
    }

    private View view(int id) {
        return dialog.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void knownWordShowsItsPartsOfSpeechAndTermsAndTheReturnedForm() {
        // Expects the spaces around the word to be trimmed before it is shown.
        show("  house ");
        assertEquals(View.VISIBLE, view(R.id.dictionary_content_view).getVisibility());
        assertEquals("house", text(R.id.dict_current_word));
        String meaning = text(R.id.dictionary_meaning);
        assertTrue(meaning, meaning.contains("noun") && meaning.contains("home") && meaning.contains("accommodate"));
    }

    @Test
    public void wordWithoutDictionaryEntriesShowsTheSentenceTranslation() {
        show("grammar");
        assertEquals(View.VISIBLE, view(R.id.dictionary_content_view).getVisibility());
        // Edge whitespace and non-breaking spaces are stripped before comparing.
        assertEquals("grammar", text(R.id.dictionary_meaning).trim().replace("\u00a0", ""));
    }

    @Test
    public void failedRequestShowsTheFailedView() {
        // The dialog is expected to read this preference as the target language; with "xx" the
        // translation is expected to fail.
        BelravelHelper.setStringPref("dictionary_target_code", "xx");
        show("house");
        assertEquals(View.VISIBLE, view(R.id.dictionary_content_failed).getVisibility());
        assertEquals(View.GONE, view(R.id.dictionary_content_view).getVisibility());
    }

    /**
     * Replaces the network call: it answers at once, on the caller's thread, with text that is not
     * JSON, so only the dialog's own parsing can fail.
     */
    @Implements(GoogleTranslator.class)
    public static class ShadowNotJsonTranslator {
        @Implementation
        protected static void translateWord(String targetCode, String word, OnTranslateSuccess callback) {
            callback.onSucess("<html>Service unavailable</html>");
        }
    }

    @Test
    @Config(shadows = ShadowNotJsonTranslator.class)
    public void answerThatIsNotJsonShowsTheFailedView() {
        show("house");
        assertEquals(View.VISIBLE, view(R.id.dictionary_content_failed).getVisibility());
    }

    @Test
    public void editingTheWordAndPressingDoneTranslatesTheNewWord() {
        show("house");
        // Opens the word editor; pressing Done then submits the edited word for a new translation.
        view(R.id.dict_btn_enter_word).performClick();
        EditText edit = (EditText) view(R.id.dict_edit_view_word);
        edit.setText("run");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForAnswer();
        assertEquals("run", text(R.id.dict_current_word));
        assertTrue(text(R.id.dictionary_meaning).contains("sprint"));
    }

    @Test
    public void pickingALanguageSavesItsCodeAndTranslatesAgainInIt() {
        show("house");
        view(R.id.dict_btn_config).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The third entry in the picker is expected to be French, saved as fr.
        shadowOf(picker).clickOnItem(2);
        waitForAnswer();
        assertEquals("fr", BelravelHelper.getStringPref("dictionary_target_code"));
        assertTrue(text(R.id.dictionary_meaning).contains("maison"));
    }

    @Test
    public void speakerSaysTheCurrentWord() {
        show("house");
        view(R.id.dictionary_speaker).performClick();
        // Reads the text that the most recently created TextToSpeech last spoke.
        assertEquals("house", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
