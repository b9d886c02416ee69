/*
 * Decides whether Apache HttpClient repeats a request after an IOException: within three
 * executions it retries a dropped response, never retries an SSL handshake failure, and otherwise
 * retries only requests without a body. The constructor stores an HttpRequestUtilObser that
 * retryRequest does not read.
 */
package com.cl253.smssdk.util.http;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class HttpRequestUtilObserRetryHandler implements HttpRequestRetryHandler {

	private final HttpRequestUtilObser obser;

	HttpRequestUtilObserRetryHandler(final HttpRequestUtilObser obser) {
		this.obser = obser;
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		// executionCount is 1 after the first failure, so failures 1 and 2 may retry and the third
		// ends it.
		if (executionCount >= 3) {
			// 如果超过最大重试次数, 那么就不要继续了
			return false;
		}
		if (exception instanceof NoHttpResponseException) {
			// 如果服务器丢掉了连接, 那么就重试
			return true;
		}
		if (exception instanceof SSLHandshakeException) {
			// 不要重试SSL握手异常
			return false;
		}
		// The request is read from the execution context; a request carrying an entity, such as a
		// POST, is not resent.
		HttpRequest request = (HttpRequest) context
				.getAttribute(ExecutionContext.HTTP_REQUEST);
		boolean enclosesEntity = (request instanceof HttpEntityEnclosingRequest);
		if (!enclosesEntity) {
			// 如果请求被认为是幂等的, 那么就重试
			return true;
		}
		return false;
	}

}
