package com.cl253.smssdk.util.http;

import android.content.Context;

/**
 * Request beans and callback for HttpRequestUtil.
 */
public class HttpState {
	/** obj is a Long: the length of the body about to be written. */
	public static final int HTTP_LENGTH = 4098;
	/** obj is the file path: the whole body has been written. */
	public static final int HTTP_FILE_SAVED = 4100;

	private HttpState() {
	}

	public interface HttpCallBack {
		void onHttpCallBack(HttpBaseBean httpBaseBean, int which, Object obj);
	}

	public static class HttpBaseBean {
		public Context context;
		public String url;
		public HttpCallBack callBack;
	}

	/**
	 * Byte range [start, end) of url, appended to filePath while isRunning.
	 */
	public static class HttpFTPBean extends HttpBaseBean {
		public long start;
		public long end;
		public String filePath;
		public volatile boolean isRunning = true;
	}
}
