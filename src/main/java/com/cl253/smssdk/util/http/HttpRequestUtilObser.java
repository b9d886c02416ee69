package com.cl253.smssdk.util.http;

/**
 * Passed to HttpRequestUtil.getUrlContentLength to choose HttpRequestUtilObserRetryHandler.
 */
public interface HttpRequestUtilObser {
}
