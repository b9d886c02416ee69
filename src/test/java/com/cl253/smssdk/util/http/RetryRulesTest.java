/*
 * Checks the retry rules of both handlers in two ways. It first uses a real client against a local
 * server that drops every connection, then calls retryRequest directly with GET and POST contexts.
 */
package com.cl253.smssdk.util.http;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The retry rules, inside HttpRequestUtil's client and on their own. */
@RunWith(RobolectricTestRunner.class)
public class RetryRulesTest {

    @Test
    public void clientMakesAtMostThreeExecutionsOfAnUnansweredRequest() throws Exception {
        AtomicInteger executions = new AtomicInteger();
        try (ServerSocket server = new ServerSocket(0)) {
            // The loop ends when closing the server makes accept throw.
            Thread dropper = new Thread(() -> {
                try {
                    while (true) {
                        try (Socket s = server.accept()) {
                            executions.incrementAndGet();
                            // Reads the request and closes the socket without replying, so each
                            // execution gets no response.
                            s.getInputStream().read(new byte[4096]);
                        }
                    }
                } catch (IOException closed) {
                }
            });
            dropper.start();
            // With no observer the client uses HttpRequestUtilRetryHandler; once it gives up,
            // getUrlContentLength returns -1.
            assertEquals(-1, HttpRequestUtil.getUrlContentLength(null, "http://localhost:" + server.getLocalPort() + "/f", null));
        }
        // Three connections: the first execution plus two retries.
        assertEquals(3, executions.get());
    }

    @Test
    public void rulesOfBothHandlers() {
        BasicHttpContext get = new BasicHttpContext();
        get.setAttribute(ExecutionContext.HTTP_REQUEST, new HttpGet("http://localhost/"));
        BasicHttpContext post = new BasicHttpContext();
        post.setAttribute(ExecutionContext.HTTP_REQUEST, new HttpPost("http://localhost/"));
        for (HttpRequestRetryHandler handler : new HttpRequestRetryHandler[] {
                new HttpRequestUtilRetryHandler(), new HttpRequestUtilObserRetryHandler(new HttpRequestUtilObser() { })}) {
            // Per these cases, a dropped response is retried at execution 2 even for POST but not
            // at 3. An SSL handshake failure is not retried even on the first execution, and
            // another IOException is retried only for the idempotent GET.
            assertEquals(true, handler.retryRequest(new NoHttpResponseException("dropped"), 2, post));
            assertEquals(false, handler.retryRequest(new NoHttpResponseException("dropped"), 3, get));
            assertEquals(false, handler.retryRequest(new SSLHandshakeException("bad"), 1, get));
            assertEquals(true, handler.retryRequest(new IOException("reset"), 1, get));
            assertEquals(false, handler.retryRequest(new IOException("reset"), 1, post));
        }
    }
}
