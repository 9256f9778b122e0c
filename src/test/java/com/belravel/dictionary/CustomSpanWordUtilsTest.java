/*
 * Checks that CustomSpanWordUtils gives each word its own clickable span, and that tapping one
 * span hands the listener only that word, without punctuation or neighbouring words.
 */
package com.belravel.dictionary;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomSpanWordUtilsTest {

    @Test
    public void tappingTheSecondWordHandsExactlyThatWord() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        // Digits, spaces, commas and full stops fall outside the [\p{L}']+ word pattern, so "1."
        // and the comma get no span.
        text.setText("1. She goes, every day.");
        final List<String> words = new ArrayList<String>();
        CustomSpanWordUtils.init(text, new TranslateWordListenner() {
            @Override
            public void translateWord(String word) {
                words.add(word);
            }
        });

        // One character into "goes", so the lookup lands inside that word's span and no other.
        int second = text.getText().toString().indexOf("goes") + 1;
        ClickableSpan[] tapped = ((Spanned) text.getText()).getSpans(second, second, ClickableSpan.class);
        assertEquals(1, tapped.length);
        tapped[0].onClick(text);
        assertEquals("[goes]", words.toString());
    }
}
