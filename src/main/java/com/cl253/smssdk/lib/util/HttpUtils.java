/*
 * Sends a JSON object by POST to a path under the base address held in the smssdk.server system
 * property, and hands the parsed JSON reply to an HttpResponseHandler. post starts one new thread
 * per call to run doPost, then queues onSuccess onto the main looper. A failure is only logged, so
 * the handler hears nothing. Failures include an unset property, a non-200 status and a reply that
 * is not a JSON object.
 */
package com.cl253.smssdk.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cl253.smssdk.download.HttpResponseHandler;
import com.cl253.smssdk.util.MLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts JSON to the SDK server on a background thread and reports the JSON reply on the main
 * thread; a failure is only logged. The server's base address comes from the system property
 * smssdk.server.
 */
public class HttpUtils {
	public static final String SERVER_PROPERTY = "smssdk.server";
	private static final String TAG = HttpUtils.class.getSimpleName();

	private HttpUtils() {
	}

	public static void post(Context context, final String path,
			final JSONObject json, final HttpResponseHandler handler) {
		// Created on the calling thread but bound to the main looper, so onSuccess runs on the
		// main thread whichever thread called post.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject response = doPost(path, json);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.onSuccess(response);
						}
					});
				} catch (Exception e) {
					// No callback is made on failure, so a caller waiting for onSuccess never gets
					// it.
					MLog.d(TAG, "post " + path + ": " + e);
				}
			}
		}).start();
	}

	private static JSONObject doPost(String path, JSONObject json) throws Exception {
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null) {
			throw new IOException("system property " + SERVER_PROPERTY + " is not set");
		}
		// The URL is the property's value followed directly by path, with no separator added
		// between them.
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(json.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// Only 200 counts as success; any other status, other 2xx codes included, becomes an
			// IOException that post catches and logs.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
