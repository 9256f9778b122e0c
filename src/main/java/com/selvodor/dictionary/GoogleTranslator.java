package com.selvodor.dictionary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Translates a word from English with Google's translator, and says words through Android's
 * TextToSpeech (between init and shutdown).
 */
public class GoogleTranslator {
	private static TextToSpeech textToSpeech;

	public static void init(Context context) {
		shutdown();
		textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
					textToSpeech.setLanguage(Locale.US);
				}
			}
		});
	}

	public static void shutdown() {
		if (textToSpeech != null) {
			textToSpeech.shutdown();
			textToSpeech = null;
		}
	}

	public static void speak(String text) {
		if (textToSpeech != null) {
			textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
		}
	}

	/**
	 * Asks for the word's translation into the target language off the main thread, then hands
	 * the JSON answer, or the failure, to the callback on the main thread.
	 */
	public static void translateWord(final String targetCode, final String word,
			final OnTranslateSuccess callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String answer = null;
				try {
					URL url = new URL("https://translate.googleapis.com/translate_a/single?client=gtx&sl=en&tl="
							+ URLEncoder.encode(targetCode, "UTF-8") + "&dt=t&dt=bd&dj=1&q="
							+ URLEncoder.encode(word, "UTF-8"));
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						try (InputStream in = connection.getInputStream()) {
							answer = new String(in.readAllBytes(), "UTF-8");
						}
					}
				} catch (Exception e) {
					answer = null;
				}
				final String response = answer;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (response == null) {
							callback.onFailed();
						} else {
							callback.onSucess(response);
						}
					}
				});
			}
		}.start();
	}
}
