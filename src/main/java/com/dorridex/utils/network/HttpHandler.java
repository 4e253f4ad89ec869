package com.dorridex.utils.network;

import com.dorridex.utils.Triple;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * <h1>HttpHandler</h1> HttpHandler isn't really a handler as it name suggests -
 * it actually manages the order and the communication needed in order to
 * request and receive an http packet. Use this class in order to communicate
 * with the server, and also when the calling listener needs to be sure the
 * order of the responses will not change (unlike MultiHttpHandler, where there
 * is no guarantee the order of the response will be as the order of the request
 * at all.
 * 
 * @see com.dorridex.utils.network.IHttpResponseReceiver
 * @see com.dorridex.utils.network.MultiHttpHandler
 * @see com.dorridex.utils.Triple
 */
public class HttpHandler implements Runnable {

	// The URL of the most recent request attempt.
	public String m_lastURLTried;

	/**
	 * Single shared instance, created lazily by get(); the constructor is private.
	 */
	private static HttpHandler s_instance = null;

	private Thread m_thread = null;

	private String m_headers;
	private String m_boundary;

	/**
	 * Pending requests as Triple(url, body, listener); the head is the request being processed and
	 * is removed only after it finishes.
	 */
	private Vector m_requestQueue;

	/**
	 * Total attempts per request, counting the first; 2 means one retry.
	 */
	private static final int RETRY_ATTEMPT = 2;

	private HttpHandler() {
		m_lastURLTried = "";
		m_requestQueue = new Vector(5);
	}

	/**
	 * This static method returns an instance to the singleton of this class.
	 * 
	 * @return
	 */
	public static HttpHandler get() {
		// Locking the class keeps two first callers from creating two instances.
		synchronized (HttpHandler.class) {
			if (s_instance == null) {
				s_instance = new HttpHandler();
			}
		}
		return s_instance;
	}

	/**
	 * Create the "boundaries" - this will be separate sub-parts in the packet
	 * being posted.
	 */
	public void setBoundary(String b) {
		m_boundary = b;
	}

	/**
	 * Queues a request and starts the worker thread if it is not running.
	 */
	public void request(String fullUrl, byte[] body,
			IHttpResponseReceiver listener) {
		synchronized (m_requestQueue) {

			m_requestQueue.addElement(new Triple(fullUrl, body, listener));

			// At most one worker runs; the worker clears m_thread under this same lock, so a
			// request added just as the queue drains always gets a thread.
			if (m_thread == null) {
				m_thread = new Thread(this);
				m_thread.start();
			}
		}
	}

	/**
	 * Processes the queued requests one after another, in order, and ends
	 * once the queue is empty.
	 */
	public void run() {
		Triple t = null;
		int size = 0;

		synchronized (m_requestQueue) {
			size = m_requestQueue.size();
		}

		while (size > 0) {
			synchronized (m_requestQueue) {
				// After close() this worker no longer owns the queue; a newer one may be running it.
				if (m_thread != Thread.currentThread())
					return;
				t = (Triple) m_requestQueue.elementAt(0);
			}
			_request((String) t.first(), (byte[]) t.second(),
					(IHttpResponseReceiver) t.third(), 1);

			synchronized (m_requestQueue) {
				if (m_thread != Thread.currentThread())
					return;
				m_requestQueue.removeElementAt(0);
				size = m_requestQueue.size();

				if (size == 0) {
					m_thread = null;
				}
			}
		}
	}

	public void setHeaders(String headers) {
		m_headers = headers;
	}

	/**
	 * Sets the headers, given as "Name: value" lines, and readies a non-empty body to be posted,
	 * as multipart when a boundary is set; MultiHttpHandler shares it.
	 */
	static void prepareConnection(HttpURLConnection con, String headers, String boundary,
			byte[] body) throws IOException {
		if (headers != null) {
			String[] lines = headers.split("\r?\n");
			for (int i = 0; i < lines.length; i++) {
				int colon = lines[i].indexOf(':');
				if (colon > 0)
					con.setRequestProperty(lines[i].substring(0, colon).trim(),
							lines[i].substring(colon + 1).trim());
			}
		}
		if (body != null && body.length > 0) {
			con.setRequestMethod("POST");
			if (boundary != null)
				con.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + boundary);
			con.setDoOutput(true);
		}
	}

	/**
	 * This method opens the connection to the HTTP server according to the
	 * desired request/url, and reads the response. If the response code was
	 * not 200, it throws an exception. Then, it reads the input stream into a
	 * byte[] array and sends it to be handled by the receiver listener.
	 * 
	 * If an exception was thrown, it tries again right away, up to
	 * RETRY_ATTEMPT attempts in total; after the last failed attempt the
	 * listener's error method is called.
	 */
	private void _request(String fullUrl, byte[] body,
			IHttpResponseReceiver listener, int attempt) {
		m_lastURLTried = fullUrl;

		// Connection to the server.
		HttpURLConnection con = null;
		
		// Non-zero when the output stream was opened.
		int osFlag = 0;
		
		// Used for posting data to the server.
		OutputStream os = null;
		
		// Input stream used to read an HTTP response.
		InputStream is = null;

		// Used for receiving the HTTP response.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
		
		// Buffer used to read the data from the input stream.
		byte[] b = new byte[1024];

		// default - everything was OK.
		boolean err = false;

		try {

			URL url = new URL(fullUrl);
			con = (HttpURLConnection) url.openConnection();

			prepareConnection(con, m_headers, m_boundary, body);
			if (con.getDoOutput()) {
				os = con.getOutputStream();
				osFlag = 1;
				os.write(body);
				os.flush();
			}

			// getResponseCode sends the request; any code other than 200 becomes an exception, so
			// it is retried like a network failure.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {

				is = con.getInputStream();

				int read;
				while ((read = is.read(b)) > 0) {
					bos.write(b, 0, read);
				}

				// Called only with the whole body of a 200 response; an exception from the
				// listener is caught below too and triggers a retry.
				listener.handleHttpResponse(bos.toByteArray());

			} else {
				err = true;
				throw new Exception("HTTP response code is not 200");
			}

		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			err = true;
			// The listener hears of a failure only after the last attempt; earlier failures are
			// just logged.
			if (attempt >= RETRY_ATTEMPT) {
				listener.error(e.getMessage() + fullUrl + ":::"
						+ e.getClass().getName());
			}
		} finally {
			if (con != null) {
				try {
					con.disconnect();
				} catch (Exception e) {
				}
			}
			if (osFlag != 0)
				try {
					os.close();
				} catch (IOException e) {
				}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}

			System.gc();
			// Retries synchronously on the same thread after cleanup; with RETRY_ATTEMPT 2,
			// attempt 1 fails, attempt 2 runs, and its failure ends in error().
			if (err && attempt < RETRY_ATTEMPT) {
				_request(fullUrl, body, listener, ++attempt);
			}
		}
	}

	/**
	 * Kills the thread and removes all pending requests. As this is a singleton
	 * access for an already-existing thread we should kill the thread when not
	 * used.
	 */
	public void close() {
		// Pending requests are dropped; m_thread is left null, so the next request() starts a
		// fresh worker.
		synchronized (m_requestQueue) {
			m_requestQueue.removeAllElements();
			if (m_thread != null) {
				m_thread.interrupt();
			}
			m_thread = null;
		}
	}

}
