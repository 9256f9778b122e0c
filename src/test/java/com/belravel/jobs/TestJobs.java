/*
 * Tests the quiz screen, started with number 3, category 0 and level 0. startTest opens it as
 * configured, while startTestFrom serves an edited copy of the server's response from a temporary
 * file. Both set screen and questions, which every helper reads. answer() picks the right or a
 * wrong answer by looking up the question's id in RIGHT. The tests then check the marks, the score
 * text, the report buttons and the explanations after "Check".
 */
package com.belravel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.Screens;
import com.belravel.dictionary.DictionaryDialog;
import com.belravel.englishgrammar.R;
import com.belravel.helper.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test (TestActivity): 3 questions of category 0, level 0 from the stand-in server. */
public abstract class TestJobs extends Jobs {
    /** The right answers of the stand-in's category 0, level 0 questions. */
    private static final Map<String, String> RIGHT = new HashMap<String, String>();
    static {
        // Four ids cover whichever three questions are served. An id missing here would make
        // RIGHT.get return null, and answer() would then fail.
        RIGHT.put("101", "goes");
        RIGHT.put("102", "are playing");
        RIGHT.put("103", "visited");
        RIGHT.put("104", "boils");
    }

    private Activity screen;
    private LinearLayout questions;

    private void startTest() {
        Intent intent = new Intent().putExtra("number", 3).putExtra("category", 0).putExtra("level", 0);
        screen = start(edition().test, intent);
        questions = screen.findViewById(R.id.txtrung);
        // The questions arrive asynchronously, so the test waits for exactly 3 rows.
        Screens.until("3 questions", () -> questions.getChildCount() == 3);
    }

    /** Starts a test on 3 of the stand-in's questions as edit changes them, served from a file. */
    private void startTestFrom(UnaryOperator<String> edit, int rows) throws Exception {
        // The address is kept so that the finally block can put it back.
        String server = Config.SERVER_TEST;
        File file = File.createTempFile("questions", ".xml");
        // Fetches the real response for the same query, passes it through edit, and writes the
        // result to the temporary file as UTF-8.
        try (InputStream in = new URL(server + "?number=3&category=0&level=0").openStream()) {
            Files.write(file.toPath(), edit.apply(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Config.SERVER_TEST points at the file only while the screen starts. The finally block
        // restores it even if start throws, so later tests use the server again.
        Config.SERVER_TEST = file.toURI().toString();
        try {
            screen = start(edition().test, new Intent().putExtra("number", 3).putExtra("category", 0).putExtra("level", 0));
        } finally {
            Config.SERVER_TEST = server;
        }
        questions = screen.findViewById(R.id.txtrung);
        // rows can be fewer than 3 when the edit makes the list break off.
        Screens.until(rows + " questions", () -> questions.getChildCount() == rows);
    }

    private View question(int i) {
        return questions.getChildAt(i);
    }

    private LinearLayout answers(int i) {
        return question(i).findViewById(R.id.answers);
    }

    /**
     * Returns the index of the clicked answer. With right true it clicks the first answer whose
     * text equals the stored right answer; with right false it clicks the first one that does not.
     * For example, with answers "go" and "goes" for id 101 and right false, it clicks index 0. It
     * throws when no answer matches.
     */
    private int answer(int i, boolean right) {
        String id = ((TextView) question(i).findViewById(R.id.q_id)).getText().toString();
        for (int a = 0; a < answers(i).getChildCount(); a++) {
            String text = ((TextView) answers(i).getChildAt(a).findViewById(R.id.answer)).getText().toString();
            if (RIGHT.get(id).equals(text) == right) {
                answers(i).getChildAt(a).performClick();
                return a;
            }
        }
        throw new AssertionError("no such answer");
    }

    private ImageView mark(int question, int answer) {
        return answers(question).getChildAt(answer).findViewById(R.id.img_result);
    }

    @Test
    public void questionsAreNumberedWithLetteredAnswersAndATapMarksTheAnswer() {
        startTest();
        for (int i = 0; i < 3; i++) {
            // Questions are numbered "1. ", "2. " and "3. " in order.
            assertTrue(((TextView) question(i).findViewById(R.id.question)).getText().toString().startsWith((i + 1) + ". "));
        }
        assertEquals("A. ", ((TextView) answers(0).getChildAt(0).findViewById(R.id.answerid)).getText().toString());
        assertEquals("B. ", ((TextView) answers(0).getChildAt(1).findViewById(R.id.answerid)).getText().toString());
        answers(0).getChildAt(0).performClick();
        answers(0).getChildAt(1).performClick();
        assertTrue(answers(0).getChildAt(1).getBackground() instanceof ColorDrawable);
        // After the second tap only answer 1 stays highlighted: answer 0's background alpha drops
        // to 0, so one pick per question is shown.
        assertEquals(0, ((ColorDrawable) answers(0).getChildAt(0).getBackground()).getAlpha());
    }

    @Test
    public void checkWithAQuestionUnansweredWarnsAndMarksNothing() {
        startTest();
        answer(0, true);
        // Question 1 is left unanswered, so Check warns with a toast and the result stays
        // INVISIBLE.
        answer(2, true);
        Screens.tap(screen, "Check");
        assertEquals("Please answer all questions before check your result.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.result).getVisibility());
    }

    @Test
    public void checkMarksRightAnswersAndWrongPicksShowsExplanationsAndScores() {
        startTest();
        int right0 = answer(0, true);
        answer(1, true);
        int wrong = answer(2, false);
        Screens.tap(screen, "Check");

        // The score 6.67 matches 2 right answers out of 3 scaled to 10 (10 × 2 / 3 = 6.666…) and
        // shown with two decimals.
        assertEquals("Your Score Is: 6.67 (2/3)", ((TextView) screen.findViewById(R.id.result)).getText().toString());
        assertEquals(View.VISIBLE, mark(0, right0).getVisibility());
        assertEquals(R.drawable.answer_false, shadowOf(mark(2, wrong).getDrawable()).getCreatedFromResId());
        // The report button appears only on the question answered wrongly.
        assertEquals(View.VISIBLE, question(2).findViewById(R.id.report).getVisibility());
        assertEquals(View.GONE, question(0).findViewById(R.id.report).getVisibility());
        for (int i = 0; i < 3; i++) {
            // Every question except id 104 shows its explanation after Check.
            boolean explained = !"104".equals(((TextView) question(i).findViewById(R.id.q_id)).getText().toString());
            assertEquals(explained ? View.VISIBLE : View.GONE, question(i).findViewById(R.id.wrapExplain).getVisibility());
        }

        Screens.tap(screen, "Test again");
        // "Test again" loads a new set, and the wait ends once answer marks are hidden again. The
        // result then returns to INVISIBLE and Check to VISIBLE.
        Screens.until("a new set", () -> questions.getChildCount() == 3 && mark(0, right0).getVisibility() == View.GONE);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.result).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.check).getVisibility());
    }

    @Test
    public void checkGradesTheRowsShownWhenTheListBrokeOffAndAPickWhenNoAnswerIsRight() throws Exception {
        // With (?s) the dot also matches line breaks. The pattern drops the first <correct>
        // element after the first </item> while keeping the text between them through $1, and the
        // list then shows only 1 row.
        startTestFrom(xml -> xml.replaceFirst("(?s)(</item>.*?)<correct>[^<]*</correct>", "$1"), 1);
        int right = answer(0, true);
        Screens.tap(screen, "Check");
        assertEquals(View.VISIBLE, mark(0, right).getVisibility());
        // Check still grades and shows a result for the single row that is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.result).getVisibility());

        // Appending "." to every answer text means no answer equals the text in RIGHT. answer(i,
        // false) therefore clicks the first answer of each question, and all three picks are
        // graded as wrong.
        startTestFrom(xml -> xml.replace("</answer>", ".</answer>"), 3);
        int[] picks = {answer(0, false), answer(1, false), answer(2, false)};
        Screens.tap(screen, "Check");
        assertEquals("Your Score Is: 0.00 (0/3)", ((TextView) screen.findViewById(R.id.result)).getText().toString());
        assertEquals(R.drawable.answer_false, shadowOf(mark(1, picks[1]).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void reportSendsTheTextToTheServerAndThanks() {
        startTest();
        answer(0, false);
        answer(1, true);
        answer(2, true);
        Screens.tap(screen, "Check");
        // Question 0 was answered wrongly, so its report button is visible and can be clicked.
        question(0).findViewById(R.id.report).performClick();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText("Two answers are right");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The report is sent asynchronously, so the test waits until the thanks toast appears.
        Screens.until("the thanks", () -> screen.getString(R.string.thanks_for_reporting)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backAsksBeforeQuitting() {
        startTest();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.really_quit_test), shadowOf(ask).getMessage().toString());
        // The positive button of the confirmation finishes the activity.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.until("the test to close", screen::isFinishing);
    }

    @Test
    public void tappedWordOfAQuestionOpensTheDictionaryOnIt() {
        startTest();
        TextView text = question(0).findViewById(R.id.question);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] words = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // The spans are sorted by start position so that index 1 is the second word in reading
        // order.
        Arrays.sort(words, Comparator.comparingInt(spanned::getSpanStart));
        words[1].onClick(text);
        DictionaryDialog dialog = (DictionaryDialog) ShadowDialog.getLatestDialog();
        String second = spanned.subSequence(spanned.getSpanStart(words[1]), spanned.getSpanEnd(words[1])).toString();
        // The dictionary dialog shows exactly the text covered by the tapped span.
        assertEquals(second, ((TextView) dialog.findViewById(R.id.dict_current_word)).getText().toString());
    }

    @Test
    public void articleRowOpensThatLesson() {
        startTest();
        String id = ((TextView) question(0).findViewById(R.id.q_id)).getText().toString();
        ((LinearLayout) question(0).findViewById(R.id.articles)).getChildAt(0).performClick();
        Intent lesson = next(screen, edition().lesson).getIntent();
        // Questions 101 and 104 link to lesson 27, 102 to lesson 28, and any other id to lesson
        // 29.
        assertEquals(id.equals("101") || id.equals("104") ? "27 Present simple"
                : id.equals("102") ? "28 Present continuous" : "29 Past simple",
                lesson.getStringExtra("id") + " " + lesson.getStringExtra("title"));
    }
}
