package com.cl253.smssdk.util;

import android.os.AsyncTask;

public class Util {
	private Util() {
	}

	/**
	 * Runs the task on the shared thread pool, so tasks run in parallel.
	 */
	@SuppressWarnings("deprecation")
	public static void executeTask(AsyncTask<Object, ?, ?> task, Object... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
