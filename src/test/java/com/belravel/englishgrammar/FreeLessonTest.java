/*
 * Runs the shared LessonJobs tests against the free edition's screens, supplied through edition().
 */
package com.belravel.englishgrammar;

import com.belravel.Edition;
import com.belravel.jobs.LessonJobs;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeLessonTest extends LessonJobs {
    @Override
    protected Edition edition() {
        return FreeEdition.SCREENS;
    }
}
