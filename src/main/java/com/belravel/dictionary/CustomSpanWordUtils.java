package com.belravel.dictionary;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes each word of a TextView tappable: a tap hands the word to the listener.
 */
public class CustomSpanWordUtils {
	private static final Pattern WORD = Pattern.compile("[\\p{L}']+");

	public static void init(TextView textView, final TranslateWordListenner listener) {
		SpannableString text = new SpannableString(textView.getText());
		Matcher matcher = WORD.matcher(text);
		while (matcher.find()) {
			final String word = matcher.group();
			text.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					listener.translateWord(word);
				}

				@Override
				public void updateDrawState(TextPaint paint) {
					// The words keep the text's own look.
				}
			}, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(text);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
