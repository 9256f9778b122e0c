/*
 * Runs the shared HomeJobs tests against the free edition and adds one test of its own. Choosing
 * the go_pro menu item on the home screen must start a view whose data URI is the pro app's store
 * page, read back from the next started activity.
 */
package com.belravel.englishgrammar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.belravel.Edition;
import com.belravel.jobs.HomeJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FreeHomeTest extends HomeJobs {
    @Override
    protected Edition edition() {
        return FreeEdition.SCREENS;
    }

    @Test
    public void goProOpensTheProAppsStorePage() {
        Activity home = Robolectric.buildActivity(ListTypesActivity.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.go_pro));
        assertEquals("market://details?id=com.belravel.englishgrammarpro", nextUri(home));
    }
}
