package com.cl253.smssdk.download;

import org.json.JSONObject;

/**
 * Receives the server's reply on the main thread. onSuccess does nothing unless overridden.
 */
public class HttpResponseHandler {

	public void onSuccess(JSONObject response) {
	}
}
