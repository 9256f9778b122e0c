/*
 * Runs the shared LessonsJobs tests against the free edition's screens, supplied through edition()
 * under Robolectric.
 */
package com.belravel.englishgrammar;

import com.belravel.Edition;
import com.belravel.jobs.LessonsJobs;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeLessonsTest extends LessonsJobs {
    @Override
    protected Edition edition() {
        return FreeEdition.SCREENS;
    }
}
