/*
 * Adapts AsyncTask to an AsyncTaskListener: each lifecycle stage calls the matching listener
 * method. The Message given at construction goes with every call, so one listener can serve
 * several tasks and tell them apart.
 */
package com.cl253.smssdk.util.task;

import android.os.AsyncTask;
import android.os.Message;

/**
 * Forwards each AsyncTask stage to an AsyncTaskListener, together with the Message it was built
 * with.
 */
@SuppressWarnings("deprecation")
public class RequestAsyncTask extends AsyncTask<Object, Object, Object> {
	private final AsyncTaskListener listener;
	private final Message msg;

	public RequestAsyncTask(AsyncTaskListener listener, Message msg) {
		this.listener = listener;
		this.msg = msg;
	}

	@Override
	protected void onPreExecute() {
		listener.RequestStart(msg);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The task passes itself so that RequestDoing can reach the running task.
		return listener.RequestDoing(this, msg, params);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		listener.RequestUpdate(msg, values);
	}

	@Override
	protected void onPostExecute(Object result) {
		listener.RequestEnd(msg, result);
	}
}
