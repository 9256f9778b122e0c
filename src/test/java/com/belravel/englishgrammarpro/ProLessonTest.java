/*
 * Runs the shared LessonJobs tests against the pro edition's screens, supplied through edition().
 */
package com.belravel.englishgrammarpro;

import com.belravel.Edition;
import com.belravel.jobs.LessonJobs;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProLessonTest extends LessonJobs {
    @Override
    protected Edition edition() {
        return ProEdition.SCREENS;
    }
}
