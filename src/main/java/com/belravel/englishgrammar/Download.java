/*
 * Copies a URL's body into a named file off the main thread, then sends the handler an empty
 * message 0 on the main thread. The message carries no result and goes out whether or not the copy
 * worked. A failure removes the partial file.
 */
package com.belravel.englishgrammar;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves a URL's body under a file name in the app's files folder (the external one when mounted,
 * as TestActivity.getFileDir reads it), then messages the handler.
 */
public class Download extends AsyncTask<Void, Void, Void> {
	private final Context context;
	private final String url;
	private final String fileName;
	private final Handler handler;

	public Download(Context context, String url, String fileName, Handler handler) {
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... none) {
		// The files folder on mounted external storage, or the internal one otherwise; readers of
		// the file must make the same choice.
		File dir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? context.getExternalFilesDir(null) : context.getFilesDir();
		dir.mkdir();
		try (InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(new File(dir, fileName))) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} catch (Exception e) {
			// Any failure, in opening the URL or while copying, deletes the file so that no
			// truncated copy stays behind.
			new File(dir, fileName).delete();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void none) {
		handler.sendEmptyMessage(0);
	}
}
