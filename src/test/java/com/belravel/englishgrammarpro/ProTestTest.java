/*
 * Runs the shared TestJobs tests against the pro edition's screens, supplied through edition().
 */
package com.belravel.englishgrammarpro;

import com.belravel.Edition;
import com.belravel.jobs.TestJobs;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProTestTest extends TestJobs {
    @Override
    protected Edition edition() {
        return ProEdition.SCREENS;
    }
}
