package com.cl253.smssdk.util.task;

import android.os.Message;

/**
 * Receives the stages of a RequestAsyncTask. RequestDoing runs on the background thread, the
 * others on the main thread.
 */
public interface AsyncTaskListener {
	void RequestStart(Message msg);

	Object RequestDoing(RequestAsyncTask requestAsyncTask, Message msg, Object... obj);

	void RequestUpdate(Message msg, Object... obj);

	void RequestEnd(Message msg, Object obj);
}
