/*
 * Runs the shared HomeJobs tests against the pro edition and adds a check that the go_pro menu
 * item stays hidden. Both the home screen and the lessons screen are built, their options menus
 * are created into a RoboMenu, and the item is looked up by id.
 */
package com.belravel.englishgrammarpro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;

import com.belravel.Edition;
import com.belravel.jobs.HomeJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ProHomeTest extends HomeJobs {
    @Override
    protected Edition edition() {
        return ProEdition.SCREENS;
    }

    /** Config.IS_PRO hides go_pro on the home and lessons screens. */
    @Test
    public void menusHaveNoGoProItem() {
        for (Class<? extends Activity> screen : new Class[] {ListTypesActivity.class, ListLessonsActivity.class}) {
            // Each screen gets an intent carrying the id extra "1", so a screen that reads an id
            // at start has one.
            Activity activity = Robolectric.buildActivity(screen,
                    new android.content.Intent().putExtra("id", "1")).setup().get();
            Menu menu = new RoboMenu(activity);
            // onCreateOptionsMenu must return true for the menu to be shown at all.
            assertTrue(activity.onCreateOptionsMenu(menu));
            // findItem returns null when the item is absent, so this line fails with an exception,
            // not an assertion, if go_pro is not in the menu.
            assertFalse(menu.findItem(R.id.go_pro).isVisible());
        }
    }
}
