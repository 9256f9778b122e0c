/*
 * Runs the shared TestSetupJobs tests against the pro edition's screens, supplied through
 * edition() under Robolectric.
 */
package com.belravel.englishgrammarpro;

import com.belravel.Edition;
import com.belravel.jobs.TestSetupJobs;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProTestSetupTest extends TestSetupJobs {
    @Override
    protected Edition edition() {
        return ProEdition.SCREENS;
    }
}
