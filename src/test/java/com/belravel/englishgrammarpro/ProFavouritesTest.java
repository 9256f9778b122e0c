/*
 * Runs the shared FavouritesJobs tests against the pro edition, whose screens come from edition()
 * under Robolectric.
 */
package com.belravel.englishgrammarpro;

import com.belravel.Edition;
import com.belravel.jobs.FavouritesJobs;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProFavouritesTest extends FavouritesJobs {
    @Override
    protected Edition edition() {
        return ProEdition.SCREENS;
    }
}
