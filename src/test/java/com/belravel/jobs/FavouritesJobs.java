/*
 * Shared favourites-screen tests run once per edition through edition(). They write lessons
 * straight into the LessonDataSource cache, start the screen and read the row texts under
 * list_stories with Screens.texts. The chosen title order is kept in the myStoryOrder preference,
 * which a later start of the screen applies. Tapping a lesson row must start the edition's lesson
 * screen with that lesson's id and title, while tapping the placeholder shown for an empty cache
 * finishes the screen.
 */
package com.belravel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.belravel.Screens;
import com.belravel.englishgrammar.R;
import com.belravel.helper.LessonDataSource;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Favourites (MyStoriesActivity): the lessons voted for, from the cache. */
public abstract class FavouritesJobs extends Jobs {

    /**
     * The fifth argument shows up as the row's vote text and the last one decides whether the
     * lesson counts as voted, so Delta, with 0, must never appear. Titles go in out of
     * alphabetical order so that each sort visibly moves them.
     */
    private void cacheVotedLessons() {
        LessonDataSource cache = new LessonDataSource(RuntimeEnvironment.getApplication());
        cache.open();
        cache.updateStory(1, "Beta", "b.png", "b", 4, 1);
        cache.updateStory(2, "Alpha", "a.png", "a", 2, 1);
        cache.updateStory(3, "Gamma", "c.png", "c", 7, 1);
        cache.updateStory(4, "Delta", "d.png", "d", 9, 0);
        cache.close();
    }

    /**
     * Every lesson row, placeholder included, is a child of this layout, so child index matches
     * row position.
     */
    private LinearLayout rows(Activity screen) {
        return screen.findViewById(R.id.list_stories);
    }

    @Test
    public void showsTheVotedLessonsInTheKeptOrderAndOpensOne() {
        cacheVotedLessons();
        Activity screen = start(edition().favourites);
        // Before any sort is chosen the rows follow ids 1, 2, 3: Beta, Alpha, Gamma.
        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), Screens.texts(rows(screen), R.id.label));
        // The third row is Gamma, whose stored vote count of 7 is shown as text.
        assertEquals("7", Screens.texts(rows(screen), R.id.vote_text).get(2));

        // The stored value, leading space included, is the same string the title Z to A item
        // writes.
        prefs(screen).setStringPref("myStoryOrder", " title DESC");
        // A fresh start is needed because the order is read from the preference when the screen
        // starts.
        screen = start(edition().favourites);
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), Screens.texts(rows(screen), R.id.label));
        // Row 0 is now Gamma, cached with id 3.
        rows(screen).getChildAt(0).performClick();
        Intent lesson = next(screen, edition().lesson).getIntent();
        // next() first checks that the started screen is the edition's lesson class, then starts
        // it with the same intent.
        assertEquals("3 Gamma", lesson.getStringExtra("id") + " " + lesson.getStringExtra("title"));
    }

    @Test
    public void placeholderRowWhenNoneAndTappingItClosesTheScreen() {
        Activity screen = start(edition().favourites);
        // With an empty cache the list holds a single placeholder row.
        assertEquals(Arrays.asList("No Lesson here, please add."), Screens.texts(rows(screen), R.id.label));
        // Tapping the placeholder finishes the screen instead of opening a lesson.
        rows(screen).getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void titleSortsReorderTheRows() {
        cacheVotedLessons();
        Activity screen = start(edition().favourites);
        // Each sort item reorders the rows already on screen at once, with no restart.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.sort_by_title_a_z));
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), Screens.texts(rows(screen), R.id.label));
        // The chosen order is also stored, so later starts keep it.
        assertEquals(" title ASC", prefs(screen).getStringPref("myStoryOrder"));
        // Z to A reverses the rows and replaces the stored order.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.sort_by_title_z_a));
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), Screens.texts(rows(screen), R.id.label));
        assertEquals(" title DESC", prefs(screen).getStringPref("myStoryOrder"));
    }
}
