/*
 * Tests the lessons list for one content type, reached by tapping the second row of the home
 * screen. Every test first calls openNouns, which stores the opened activity in screen; cached(),
 * sort() and the preference checks all read that field. Row counts, titles and vote texts are read
 * from the children of the list. cached() counts the rows stored in the local lesson database for
 * type "1". Online sorts reload the list asynchronously, so those checks wait with Screens.until,
 * while offline sorts are checked at once.
 */
package com.belravel.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.belravel.Screens;
import com.belravel.englishgrammar.R;
import com.belravel.helper.LessonDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Lessons of a type (ListStoriesActivity, ListLessonsActivity), with the stand-in server running. */
public abstract class LessonsJobs extends Jobs {
    /**
     * The activity last opened by openNouns. A test that opens the list again replaces it, so
     * cached() and prefs(screen) then act on the newest screen.
     */
    private Activity screen;

    /** Taps the Nouns row of the home screen, and waits for the first page when online. */
    private LinearLayout openNouns(int rowsToWaitFor) {
        Activity home = start(edition().home);
        ((LinearLayout) home.findViewById(R.id.txtrung)).getChildAt(1).performClick();
        screen = next(home, edition().lessons);
        LinearLayout list = screen.findViewById(R.id.list_stories);
        // The wait is for an exact count. Passing 22 when the cache already holds 24 rows would
        // never meet the condition, so callers pass the count they expect from the cache or from
        // the server.
        Screens.until(rowsToWaitFor + " rows", () -> list.getChildCount() == rowsToWaitFor);
        return list;
    }

    private List<String> titles(LinearLayout list) {
        return Screens.texts(list, R.id.label);
    }

    private int cached() {
        // Opens its own data source on the current screen and closes it after counting, so each
        // call reads the database as it is now. The order clause " a.id ASC" has no effect on the
        // size.
        LessonDataSource cache = new LessonDataSource(screen);
        cache.open();
        int count = cache.getAllStoriesType("1", " a.id ASC").size();
        cache.close();
        return count;
    }

    @Test
    public void firstPageComesFromTheServerAndIsCachedWithTheType() {
        LinearLayout list = openNouns(22);
        assertEquals("Common and proper nouns", titles(list).get(0));
        assertEquals("Uncountable nouns", titles(list).get(2));
        // Vote counts sit in their own vote_text views, and row 2's vote text reads "15".
        assertEquals("15", Screens.texts(list, R.id.vote_text).get(2));
        assertEquals(22, cached());
        // After the first page the sync row stays visible, because more rows remain on the server.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sync).getVisibility());
    }

    @Test
    public void loadMoreAppendsTheNextPageAndHidesOnceAllAreShown() {
        LinearLayout list = openNouns(22);
        Screens.tap(screen, "Load more");
        // The next page adds 2 rows, taking the list from 22 to 24, and those rows are written to
        // the cache as well.
        Screens.until("24 rows", () -> list.getChildCount() == 24);
        assertEquals("Nouns and their verbs", titles(list).get(23));
        // With all 24 rows shown, the sync row is GONE rather than INVISIBLE.
        assertEquals(View.GONE, screen.findViewById(R.id.sync).getVisibility());
        assertEquals(24, cached());
    }

    private void sort(int item) {
        shadowOf(screen).clickMenuItem(item);
    }

    /**
     * Copies the titles, sorts the copy case-insensitively and reverses it for descending order,
     * then compares it with the input. For example, ["b", "A"] checked as ascending gives ["A",
     * "b"], which differs from the input, so the result is false.
     */
    private static boolean sorted(List<String> titles, boolean ascending) {
        List<String> sorted = new ArrayList<String>(titles);
        Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        if (!ascending) {
            Collections.reverse(sorted);
        }
        return sorted.equals(titles);
    }

    @Test
    public void eachSortReloadsInItsOrderOnlineAndIsRemembered() {
        LinearLayout list = openNouns(22);
        List<String> byId = titles(list);
        sort(R.id.sort_by_title_a_z);
        // Both the first title and the full order are checked, because a reload may still be
        // showing the previous order while until retries.
        Screens.until("titles A-Z", () -> titles(list).get(0).equals("Abstract nouns") && sorted(titles(list), true));
        assertEquals("title_a_z", prefs(screen).getStringPref("inOrder"));
        // The online sort is saved twice: as a name under "inOrder" and as an order clause under
        // "inOrderString".
        assertEquals(" title ASC", prefs(screen).getStringPref("inOrderString"));
        sort(R.id.sort_by_title_z_a);
        Screens.until("titles Z-A", () -> titles(list).get(0).equals("Uncountable nouns") && sorted(titles(list), false));
        sort(R.id.sort_by_vote_z_a);
        // Each vote order is checked by a single value: the second title when most votes come
        // first, and a first vote text of "0" when fewest votes come first.
        Screens.until("most votes first", () -> titles(list).get(1).equals("Common and proper nouns"));
        sort(R.id.sort_by_vote_a_z);
        Screens.until("fewest votes first", () -> Screens.texts(list, R.id.vote_text).get(0).equals("0"));
        sort(R.id.sort_by_id);
        // Sorting by id must give back exactly the titles captured before any sort, and the row
        // count stays at 22.
        Screens.until("default order", () -> titles(list).equals(byId));
        assertEquals(22, list.getChildCount());
    }

    @Test
    public void offlineSortsReorderTheCacheAndAreRememberedApart() {
        LinearLayout list = openNouns(22);
        Screens.offline();
        sort(R.id.sort_by_title_z_a);
        // Offline, the reorder happens at once without a wait, and the row count is unchanged.
        assertEquals("Uncountable nouns", titles(list).get(0));
        assertEquals(22, list.getChildCount());
        // The offline order is kept under its own key, "inOrderString_off", while the online key
        // "inOrder" stays unset.
        assertEquals(" title DESC", prefs(screen).getStringPref("inOrderString_off"));
        assertEquals(null, prefs(screen).getStringPref("inOrder"));
    }

    @Test
    public void beforeTheRefreshDateOrOfflineTheListComesFromTheCacheAndLoadMoreGoesOnOnline() {
        openNouns(22);
        // The second open comes before the refresh date, so the list comes from the cache, yet it
        // still shows the sync row while the cache holds only the first page.
        LinearLayout firstPage = openNouns(22);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sync).getVisibility());
        Screens.tap(screen, "Load more");
        Screens.until("24 cached", () -> firstPage.getChildCount() == 24 && cached() == 24);

        // Once 24 rows are cached, a fresh open shows all 24 of them.
        LinearLayout cachedList = openNouns(24);
        Screens.offline();
        // The refresh time "update1" is set to 0 while offline. The list still comes from the
        // cache with 24 rows, and the sync row is INVISIBLE.
        prefs(screen).setLongPref("update1", 0);
        assertEquals(24, openNouns(24).getChildCount());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.sync).getVisibility());
        // cachedList belongs to the earlier screen, which keeps its 24 rows after the later opens.
        assertEquals(24, cachedList.getChildCount());
    }

    @Test
    public void onlineAndPastTheRefreshDateTheListIsFetchedAgain() {
        openNouns(22);
        Screens.tap(screen, "Load more");
        Screens.until("24 cached", () -> cached() == 24);

        // Setting "update1" to one second ago puts the refresh date in the past. Reopening online
        // then expects the 22 rows of a new first fetch, not the 24 cached rows.
        prefs(screen).setLongPref("update1", System.currentTimeMillis() - 1000);
        openNouns(22);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sync).getVisibility());
    }
}
