/*
 * Posts URL-encoded form fields to the first URL passed to execute and hands the answer's text to
 * the handler. setParams and setHandle must be called before execute, because doInBackground reads
 * the params on the worker thread and onPostExecute sends through the handler on the main thread.
 * isConnected lets a caller check the network first; the task itself never checks it.
 */
package com.belravel.englishgrammar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Sends its parameters to a URL as a form and hands the answer's text to the handler, in a
 * Message whose data holds it under "RESPONSE" ("" when the request fails).
 */
public class DownloadWebpageTask extends AsyncTask<String, Void, String> {
	private Handler handler;
	/**
	 * Empty by default, which sends an empty form body.
	 */
	private ArrayList<String[]> params = new ArrayList<String[]>();

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Each entry is a {name, value} pair.
	 */
	public void setParams(ArrayList<String[]> params) {
		this.params = params;
	}

	public boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			StringBuilder form = new StringBuilder();
			for (String[] param : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Name and value are both UTF-8 URL-encoded, and a null value is sent as empty:
				// {"q","a b"} and {"x",null} give q=a+b&x=.
				form.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			// Enabling output turns the request into a POST that carries the form as its body.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes("UTF-8"));
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			}
		} catch (Exception e) {
			// Any failure, whether network, an HTTP error status thrown by getInputStream, or
			// encoding, yields "", so the handler always gets a message.
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("RESPONSE", result);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
