/*
 * Checks CommonHelper's text helper and its preference accessors. firstUpperCase must capitalise
 * only the first letter and turn null or empty input into an empty string. The int, long and
 * string preferences must land in the private SharedPreferences file named ielts, be readable from
 * a second instance, and be wiped by clearPref.
 */
package com.belravel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonHelperTest {

    @Test
    public void firstUpperCaseLowersTheRestAndGivesEmptyForNullOrEmpty() {
        // Only the first letter is raised and the rest lowered, so "hELLO" becomes "Hello".
        assertEquals("Hello", CommonHelper.firstUpperCase("hELLO"));
        assertEquals("", CommonHelper.firstUpperCase(null));
        assertEquals("", CommonHelper.firstUpperCase(""));
    }

    @Test
    public void preferencesAreKeptInTheIeltsFile() {
        Context context = RuntimeEnvironment.getApplication();
        CommonHelper helper = new CommonHelper(context);
        helper.setPrefInt("count", 3);
        helper.setPrefLong("time", 5L);
        helper.setPrefString("name", "grammar");

        // Reading the file directly shows where the value is stored, not just that the helper can
        // read it back.
        assertEquals(3, context.getSharedPreferences("ielts", Context.MODE_PRIVATE).getInt("count", 0));
        // A new helper over the same context sees the value, so nothing is held only inside one
        // instance.
        assertEquals(3, new CommonHelper(context).getPrefInt("count"));
        assertEquals(Long.valueOf(5L), helper.getPrefLong("time"));
        assertEquals("grammar", helper.getprefString("name"));
        // A missing key gives null from the one-argument getter and the supplied default from the
        // two-argument one.
        assertNull(helper.getprefString("missing"));
        assertEquals("none", helper.getprefString("missing", "none"));

        helper.clearPref();
        // After clearPref the int getter falls back to 0 for the removed key.
        assertEquals(0, helper.getPrefInt("count"));
    }
}
