/*
 * Runs the shared TestSetupJobs tests against the free edition's screens, supplied through
 * edition() under Robolectric.
 */
package com.belravel.englishgrammar;

import com.belravel.Edition;
import com.belravel.jobs.TestSetupJobs;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeTestSetupTest extends TestSetupJobs {
    @Override
    protected Edition edition() {
        return FreeEdition.SCREENS;
    }
}
