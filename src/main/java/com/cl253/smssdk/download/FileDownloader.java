/*
 * Fetches a download description from a config endpoint and downloads the named file into the
 * app's files directory, resuming a partial file when its recorded MD5 still matches. fetchConfig
 * posts the encoded SDK version and device id, and the success handler fills the shared fileInfo
 * and calls startDownload, which runs RequestDoing through a RequestAsyncTask. RequestDoing picks
 * the byte range and hands an HttpFTPBean to HttpRequestUtil.httpGetFTP with this object as
 * callback. onHttpCallBack then checks free space when the length arrives and verifies the MD5
 * once the file is saved. The preference keys P1, P2 and p3 carry state between runs, and cancel
 * stops both the task and the bean.
 */
package com.cl253.smssdk.download;

import android.content.Context;
import android.os.Message;

import com.cl253.smssdk.lib.util.HttpUtils;
import com.cl253.smssdk.lib.util.PreferenceStore;
import com.cl253.smssdk.util.FileUtil;
import com.cl253.smssdk.util.MLog;
import com.cl253.smssdk.util.NetUtil;
import com.cl253.smssdk.util.Util;
import com.cl253.smssdk.util.http.HttpRequestUtil;
import com.cl253.smssdk.util.http.HttpState;
import com.cl253.smssdk.util.task.AsyncTaskListener;
import com.cl253.smssdk.util.task.RequestAsyncTask;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloader implements HttpState.HttpCallBack,AsyncTaskListener{
	public static FileDownloader instance;
	public static final String TAG = FileDownloader.class.getSimpleName();

	/**
	 * Lazily creates one shared instance; the Context passed on the first call is the one kept,
	 * and later arguments are ignored.
	 */
	public static FileDownloader getInstance(Context context) {
		if (null == instance) {
			instance = new FileDownloader(context);
		}
		return instance;
	}

	Context context;
	private RequestAsyncTask task;
	private HttpState.HttpFTPBean ftpBean;
	private PreferenceStore config;
	DownloadInfo fileInfo;

	private FileDownloader(Context context) {
		this.context = context;
		config = PreferenceStore.getInstance(context);
		fileInfo = new DownloadInfo();
	}

	public void fetchConfig(String deviceId) {
		// With no network, no config request is sent and no download starts.
		if (NetUtil.isNetworkAvailable(context)) {
			requestConfig(deviceId);
		}
	}

	private void requestConfig(String deviceId) {

		String sdkVersion = SdkBootstrap.getSdkVersion();
		// Without an SDK version, no request is sent.
		if (sdkVersion == null || "".equals(sdkVersion)) {
			return;
		}

		JSONObject dataObject = new JSONObject();
		try {
			dataObject.put("sdkVersion", sdkVersion);
			dataObject.put("a", deviceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject jsonObject = new JSONObject();
		// A JSONException is only printed, so the request still goes out with whatever was put.
		try {
			jsonObject.put("data",
					SdkBootstrap.encodeData(context, dataObject.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils.post(context, "thirdParty/SDK/conf.html", jsonObject,
				new HttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						// optString yields an empty string for absent keys, so a partial response
						// still starts a download with empty fields.
						fileInfo.setUrl(response.optString("url"));
						fileInfo.setFileName(response.optString("fileName"));
						fileInfo.setMd5(response.optString("md5"));
						startDownload();
					}
				});
	}

	

	final void startDownload() {
		// P2 and p3 are cleared before the task starts; RequestDoing or the MD5 check in
		// onHttpCallBack sets them again.
		config.setString("P2", "");
		config.putBoolean("p3", false);

		Message msg = Message.obtain();
		task = new RequestAsyncTask(this, msg);
		Util.executeTask(task, fileInfo);
	}

	/**
	 * Empty; the download's progress and results reach this class through onHttpCallBack instead.
	 */
	@Override
	public void RequestStart(Message msg) {

	}
	@Override
	public Object RequestDoing(RequestAsyncTask requestAsyncTask, Message msg, Object... obj) {
		DownloadInfo info = (DownloadInfo) obj[0];
		String url = info.getUrl();
		long start, end;
		// end is the server's content length; start is chosen below from the local file.
		end = HttpRequestUtil.getUrlContentLength(context, url, null);
		String filePath = context.getFilesDir().toString() + File.separator
				+ info.getFileName();
		File file = new File(filePath);
		String configMD5 = config.getString("P1",
				"");
		// Resumes only when the file exists and the MD5 stored under P1 equals the new one
		// ignoring case; e.g. 300 bytes on disk of 1000 gives start 300, end 1000.
		if (file.exists() && configMD5.toLowerCase().equals(info.getMd5().toLowerCase())) {
			start = file.length();
		} else {
			// Otherwise any old file is dropped and the new MD5 is recorded before downloading
			// from byte 0.
			if (file.exists()) {
				file.delete();
			}
			String md5 = info.getMd5();
			config.putString("P1", md5);
			config.setString("P2", fileInfo.getFileName());
			config.putBoolean("p3", true);
			start = 0L;
		}
		// A local file at least as long as the reported length, e.g. start 1000 with end 1000, is
		// deleted and fetched again from 0.
		if (end <= start) {
			if (file.exists()) {
				file.delete();
			}
			start = 0L;
		}
		ftpBean = new HttpState.HttpFTPBean();
		ftpBean.context = context;
		ftpBean.url = url;
		ftpBean.start = start;
		ftpBean.end = end;
		ftpBean.filePath = filePath;
		// With callBack set to this, the transfer reports back through onHttpCallBack.
		ftpBean.callBack = this;

		HttpRequestUtil.httpGetFTP(ftpBean);
		return null;
	}


	
	@Override
	public void RequestUpdate(Message msg, Object... obj) {
		
	}

	@Override
	public void RequestEnd(Message msg, Object obj) {

	}
	@Override
	public void onHttpCallBack(HttpState.HttpBaseBean httpBaseBean, int which, Object obj) {
		// content length reported
		if (which == HttpState.HTTP_LENGTH) {
			checkStorage(obj);
		}
		// file saved, verify its MD5
		if (which == HttpState.HTTP_FILE_SAVED) {
			String filePathString = context.getFilesDir().toString()
					+ File.separator + fileInfo.getFileName();
			File file = new File(filePathString);
			String fileMd5 = null;
			// A missing file leaves fileMd5 null, which takes the delete branch.
			if (file.exists()) {
				fileMd5 = SdkBootstrap.getFileMd5(
						filePathString).toLowerCase();
			}
			// Compared ignoring case, as the resume check does.
			if (null != fileMd5 && fileMd5.equalsIgnoreCase(fileInfo.getMd5())) {
				config.putString("P1", fileInfo.getMd5());
				config.setString("P2",
						fileInfo.getFileName());
				config.putBoolean("p3", true);
			} else {
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}
	/**
	 * Cancels the download when the reported length does not fit: with an SD card, when its free
	 * size is -1 or not above the length (5,000,000 bytes against 4,000,000 free aborts),
	 * otherwise against the free size of the files directory.
	 */
	private void checkStorage(Object obj) {
		MLog.d(TAG, "HTTP_LENGTH =" + obj);
		long length = (Long) obj;// 下载长度

		FileUtil fileUtil = FileUtil.getInstance();
		if (fileUtil.existSD()) { // 有SD卡
			if (fileUtil.getSDAvailableSize() == -1 || length >= fileUtil.getSDAvailableSize()) {
				abortDownload();
			}
		} else {
			String filePathString = fileUtil.getFilesDirPath(context);
			if (length >= fileUtil.getAvailableSize(filePathString)) {
				abortDownload();
			}
		}
	}
	private void abortDownload() {
		this.cancel();
	}
	/**
	 * Stops the async task only while it is RUNNING and clears the bean's isRunning flag; either
	 * may still be null before the first startDownload.
	 */
	public void cancel() {
		if (null != task
				&& task.getStatus() == android.os.AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		if (null != ftpBean) {
			ftpBean.isRunning = false;
		}
	}
}
