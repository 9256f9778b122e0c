/*
 * Runs the shared FavouritesJobs tests against the free edition, whose screens come from edition()
 * under Robolectric.
 */
package com.belravel.englishgrammar;

import com.belravel.Edition;
import com.belravel.jobs.FavouritesJobs;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeFavouritesTest extends FavouritesJobs {
    @Override
    protected Edition edition() {
        return FreeEdition.SCREENS;
    }
}
