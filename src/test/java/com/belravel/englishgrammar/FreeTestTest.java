/*
 * Runs the shared TestJobs tests against the free edition's screens, supplied through edition().
 */
package com.belravel.englishgrammar;

import com.belravel.Edition;
import com.belravel.jobs.TestJobs;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeTestTest extends TestJobs {
    @Override
    protected Edition edition() {
        return FreeEdition.SCREENS;
    }
}
