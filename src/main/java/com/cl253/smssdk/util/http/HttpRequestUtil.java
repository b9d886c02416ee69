/*
 * Makes GET requests with a new Apache DefaultHttpClient per call. One reads a URL's content
 * length; the other appends a byte range of a URL to a file and reports through the bean's
 * callback. createClient picks HttpRequestUtilObserRetryHandler when an observer is given and
 * HttpRequestUtilRetryHandler otherwise. Each call aborts its request and shuts its client down in
 * finally, and errors are logged, not thrown.
 */
package com.cl253.smssdk.util.http;

import android.content.Context;

import com.cl253.smssdk.util.MLog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * GET requests through an Apache HttpClient with the SDK's retry rules.
 */
@SuppressWarnings("deprecation")
public class HttpRequestUtil {
	private static final String TAG = HttpRequestUtil.class.getSimpleName();

	private HttpRequestUtil() {
	}

	private static DefaultHttpClient createClient(HttpRequestUtilObser obser) {
		DefaultHttpClient client = new DefaultHttpClient();
		if (obser != null) {
			client.setHttpRequestRetryHandler(new HttpRequestUtilObserRetryHandler(obser));
		} else {
			client.setHttpRequestRetryHandler(new HttpRequestUtilRetryHandler());
		}
		return client;
	}

	/**
	 * Length of the url's body, or -1 when it cannot be fetched.
	 */
	public static long getUrlContentLength(Context context, String url,
			HttpRequestUtilObser obser) {
		DefaultHttpClient client = createClient(obser);
		HttpGet get = null;
		try {
			get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// A non-2xx status or a reply without a body gives -1, the same value as a failed
			// request.
			if (status / 100 != 2 || entity == null) {
				return -1;
			}
			// getContentLength is itself negative when the server sends no length, so -1 can also
			// mean an unknown size.
			return entity.getContentLength();
		} catch (Exception e) {
			MLog.d(TAG, "getUrlContentLength " + url + ": " + e);
			return -1;
		} finally {
			if (get != null) {
				get.abort();
			}
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Appends bytes [start, end) of the url to filePath. Reports HTTP_LENGTH before writing and
	 * HTTP_FILE_SAVED once the whole body is written; stops when isRunning turns false.
	 */
	public static void httpGetFTP(HttpState.HttpFTPBean bean) {
		DefaultHttpClient client = createClient(null);
		HttpGet get = null;
		OutputStream out = null;
		try {
			get = new HttpGet(bean.url);
			// HTTP ranges include both ends, hence end - 1: start 0 and end 1000 ask for
			// bytes=0-999, the first 1000 bytes.
			get.setHeader("Range", "bytes=" + bean.start + "-" + (bean.end - 1));
			HttpResponse response = client.execute(get);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// status / 100 != 2 accepts any 2xx, so both 200 and the 206 of a range reply pass.
			if (status / 100 != 2 || entity == null) {
				MLog.d(TAG, "httpGetFTP " + bean.url + ": HTTP " + status);
				return;
			}
			bean.callBack.onHttpCallBack(bean, HttpState.HTTP_LENGTH,
					Long.valueOf(entity.getContentLength()));
			if (!bean.isRunning) {
				return;
			}
			InputStream in = entity.getContent();
			// Opened in append mode, so the range lands after whatever filePath already holds; a
			// caller resuming must set start to the file's current length.
			out = new FileOutputStream(bean.filePath, true);
			byte[] buffer = new byte[8192];
			int n;
			// isRunning is volatile and is checked before every read, so another thread clearing
			// it stops the copy within one buffer.
			while (bean.isRunning && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			// Nulled after a successful close so that the finally block does not close it a second
			// time.
			out = null;
			if (bean.isRunning) {
				bean.callBack.onHttpCallBack(bean, HttpState.HTTP_FILE_SAVED, bean.filePath);
			}
		} catch (Exception e) {
			MLog.d(TAG, "httpGetFTP " + bean.url + ": " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					MLog.d(TAG, "close " + bean.filePath + ": " + e);
				}
			}
			if (get != null) {
				get.abort();
			}
			client.getConnectionManager().shutdown();
		}
	}
}
