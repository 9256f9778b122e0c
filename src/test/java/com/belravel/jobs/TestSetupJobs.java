/*
 * Tests the quiz setup screen. choose() starts it, checks that category position 2 is "Sentences",
 * and selects positions in the category, level and question-count spinners. Online, Next saves the
 * choices and starts the quiz with them; offline, it only shows a toast and saves nothing.
 */
package com.belravel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.belravel.Screens;
import com.belravel.englishgrammar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Test setup (ConfigActivity). */
public abstract class TestSetupJobs extends Jobs {

    private Activity choose(int category, int level, int number) {
        Activity screen = start(edition().config);
        Spinner categories = screen.findViewById(R.id.category);
        assertEquals("Sentences", categories.getAdapter().getItem(2).toString());
        // These arguments are spinner positions, not the values sent to the quiz.
        categories.setSelection(category);
        ((Spinner) screen.findViewById(R.id.level)).setSelection(level);
        ((Spinner) screen.findViewById(R.id.number_questions)).setSelection(number);
        return screen;
    }

    @Test
    public void nextSavesTheChoicesAndStartsTheTestWithThem() {
        Activity screen = choose(2, 1, 0);
        screen.findViewById(R.id.next).performClick();
        Intent test = shadowOf(screen).getNextStartedActivity();
        assertEquals(edition().test.getName(), test.getComponent().getClassName());
        // Count position 0 becomes 5 questions, while category and level pass through as their
        // positions 2 and 1.
        assertEquals("5 2 1", test.getIntExtra("number", -1) + " " + test.getIntExtra("category", -1)
                + " " + test.getIntExtra("level", -1));
        // The same three values are saved under "testnumber", "category" and "level".
        assertEquals("5 2 1", prefs(screen).getIntPref("testnumber", -1) + " "
                + prefs(screen).getIntPref("category", -1) + " " + prefs(screen).getIntPref("level", -1));
    }

    @Test
    public void offlineNextOnlyAsksForTheInternet() {
        Screens.offline();
        Activity screen = choose(1, 1, 1);
        screen.findViewById(R.id.next).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.please_connect_internet_for_this), ShadowToast.getTextOfLatestToast());
        // The category preference still returns the default of -1, so nothing was saved while
        // offline.
        assertEquals(-1, prefs(screen).getIntPref("category", -1));
    }
}
