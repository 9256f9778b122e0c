/*
 * Checks one row of a CustomListAdapter built over a list of strings. Its header shows the string
 * with the first letter upper-cased and the rest lower-cased, and its second text reads
 * Information.
 */
package com.belravel.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belravel.englishgrammar.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomListAdapterTest {

    @Test
    public void rowShowsTheStringWithItsFirstLetterUpperCasedAndInformation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomListAdapter adapter = new CustomListAdapter(activity,
                new ArrayList<String>(Arrays.asList("hELLO", "wORLD")));

        // Position 1 picks "wORLD", which the header is expected to show as "World".
        View row = adapter.getView(1, null, null);

        assertEquals("World", ((TextView) row.findViewById(R.id.lblListHeader)).getText().toString());
        assertEquals("Information", ((TextView) row.findViewById(R.id.mean)).getText().toString());
    }
}
