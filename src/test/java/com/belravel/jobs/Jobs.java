package com.belravel.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belravel.Edition;
import com.belravel.helper.BelravelHelper;

import org.robolectric.Robolectric;

/**
 * The base of the job tests both editions share: each edition's test names its screens.
 */
public abstract class Jobs {
    protected abstract Edition edition();

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** The next screen an activity started, checked to be that one and then started. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    protected static String nextUri(Activity from) {
        return shadowOf(from).getNextStartedActivity().getDataString();
    }

    protected static BelravelHelper prefs(Activity activity) {
        return new BelravelHelper(activity);
    }
}
