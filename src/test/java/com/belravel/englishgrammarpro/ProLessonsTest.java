/*
 * Runs the shared LessonsJobs tests against the pro edition's screens, supplied through edition()
 * under Robolectric.
 */
package com.belravel.englishgrammarpro;

import com.belravel.Edition;
import com.belravel.jobs.LessonsJobs;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProLessonsTest extends LessonsJobs {
    @Override
    protected Edition edition() {
        return ProEdition.SCREENS;
    }
}
