/*
 * Starts a local HttpServer that records each request and answers "ok". It then checks that
 * HttpHandler and MultiHttpHandler each send a POST with the extra header that was set, a
 * multipart/form-data content type with the set boundary, and the body unchanged. It also checks
 * that the receiver is given the answer.
 */
package com.dorridex.utils.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpHandlersTest {
	/** What the server saw: method, X-Test header, content type and body, one line each. */
	private final BlockingQueue<String> received = new ArrayBlockingQueue<String>(4);
	/**
	 * The receiver's callbacks add to this queue. An error arrives as "error " plus its message,
	 * so it fails the equality check against "ok".
	 */
	private final BlockingQueue<String> responses = new ArrayBlockingQueue<String>(4);
	private HttpServer server;
	private String url;

	private final IHttpResponseReceiver listener = new IHttpResponseReceiver() {
		public void handleHttpResponse(byte[] response) {
			responses.add(new String(response));
		}

		public void error(String message) {
			responses.add("error " + message);
		}
	};

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for url below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A header that is absent from the request appears as "null" in the recorded text, because
		// getFirst returns null and string concatenation prints it.
		server.createContext("/", exchange -> {
			received.add(exchange.getRequestMethod() + "\n"
					+ exchange.getRequestHeaders().getFirst("X-Test") + "\n"
					+ exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ new String(exchange.getRequestBody().readAllBytes()));
			// The length 2 matches the two bytes of "ok".
			exchange.sendResponseHeaders(200, 2);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write("ok".getBytes());
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/post";
	}

	@After
	public void stopServer() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	private void assertPosted() throws Exception {
		// The response is awaited first. The record of the request is already queued by then,
		// because the server adds it before it replies.
		assertEquals("ok", responses.poll(10, TimeUnit.SECONDS));
		assertEquals("POST\nyes\nmultipart/form-data; boundary=XyZ\nname=value",
				received.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void httpHandlerPostsBodyWithHeadersAndBoundary() throws Exception {
		HttpHandler h = HttpHandler.get();
		h.setHeaders("X-Test: yes");
		h.setBoundary("XyZ");
		h.request(url, "name=value".getBytes(), listener);
		assertPosted();
	}

	@Test
	public void multiHttpHandlerPostsBodyWithHeadersAndBoundary() throws Exception {
		MultiHttpHandler h = MultiHttpHandler.get();
		h.setHeaders("X-Test: yes");
		h.setBoundary("XyZ");
		h.request(url, "name=value".getBytes(), listener);
		assertPosted();
	}
}
