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
 * <h1>MultiHttpHandler</h1> MultiHttpHandler handles redundant HTTP requests - the
 * order of the response may not be as the order of the request. It allows
 * multiple threads to simultaneously send to the same address with greater
 * capacity/performances. Useful for downloading many files in the same time,
 * for example. This implementation retains the order of the requests - if the
 * order of the responses is important, use the HttpHandler class.
 * 
 * @see com.dorridex.utils.network.IHttpResponseReceiver
 * @see com.dorridex.utils.network.HttpHandler
 * @see com.dorridex.utils.Triple
 */
public class MultiHttpHandler implements Runnable {

	// The URL of the most recent request attempt.
	public String m_lastURLTried;

	/**
	 * Most worker threads allowed at once; the dispatcher waits while this many are running.
	 */
	private static final int MAX_CONNECTIONS = 4;
	private static MultiHttpHandler s_instance = null;

	private Thread m_thread = null;
	private Vector m_requestQueue;
	/**
	 * Threads currently running a request; each removes itself when done.
	 */
	private Vector m_runningThreads;
	private String m_headers;
	private String m_boundary;

	private static final int RETRY_ATTEMPT = 2;

	private MultiHttpHandler() {
		m_lastURLTried = "";
		m_runningThreads = new Vector(MAX_CONNECTIONS);
		m_requestQueue = new Vector(5);
	}

	/**
	 * This static method returns an instance to the singleton of this class.
	 * 
	 * @return
	 */
	public static MultiHttpHandler get() {
		synchronized (MultiHttpHandler.class) {
			if (s_instance == null) {
				s_instance = new MultiHttpHandler();
			}
		}
		return s_instance;
	}

	public void setBoundary(String b) {
		m_boundary = b;
	}

	public void request(String fullUrl, byte[] body,
			IHttpResponseReceiver listener) {
		synchronized (m_requestQueue) {

			m_requestQueue.addElement(new Triple(fullUrl, body, listener));

			if (m_thread == null) {
				m_thread = new Thread(this);
				m_thread.start();
			}
		}
	}

	/**
	 * Hands the queued requests, in order, to worker threads, with at most
	 * MAX_CONNECTIONS running at once, and ends once the queue is empty.
	 */
	public void run() {
		int size = 0;

		synchronized (m_requestQueue) {
			size = m_requestQueue.size();
		}

		while (size > 0) {
			// Final so the worker thread below can capture it.
			final Triple t;
			synchronized (m_requestQueue) {
				// After close() this dispatcher no longer owns the queue; a newer one may be running it.
				if (m_thread != Thread.currentThread())
					return;
				t = (Triple) m_requestQueue.elementAt(0);
			}

			synchronized (m_runningThreads) {
				// A loop, not an if: notifyAll wakes on any slot change, and wait can also return
				// spuriously.
				while (m_runningThreads.size() == MAX_CONNECTIONS) {
					try {
						m_runningThreads.wait();
					} catch (InterruptedException e) {
						// Only close() interrupts the dispatcher; the request it waited for is cancelled.
						return;
					}
				}
				// Inside this thread, this is the same object added to m_runningThreads, which is
				// what lets it remove itself.
				Thread worker = new Thread() {
					public void run() {
						try {
							_request((String) t.first(), (byte[]) t.second(),
									(IHttpResponseReceiver) t.third(), 1);
						} finally {
							// free the slot and wake the dispatcher
							synchronized (m_runningThreads) {
								// In finally so the slot is freed even if _request throws;
								// otherwise the dispatcher could wait forever.
								m_runningThreads.removeElement(this);
								m_runningThreads.notifyAll();
							}
						}
					}
				};
				// Added before start() while holding the lock, so the worker cannot try to remove
				// itself before it is listed.
				m_runningThreads.addElement(worker);
				worker.start();
			}

			synchronized (m_requestQueue) {
				// The head leaves the queue once it is handed to a worker, not when the request
				// finishes, so an empty queue does not mean all responses arrived.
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
		// Shared by all workers; holds whichever attempt wrote last.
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

			HttpHandler.prepareConnection(con, m_headers, m_boundary, body);
			if (con.getDoOutput()) {
				os = con.getOutputStream();
				osFlag = 1;
				os.write(body);
				os.flush();
			}

			if ((con.getResponseCode() == HttpURLConnection.HTTP_OK) ) {

				is = con.getInputStream();

				int read;
				while ((read = is.read(b)) > 0) {
					bos.write(b, 0, read);
				}

				// Runs on a worker thread, so callbacks for different requests may overlap and
				// arrive in any order.
				listener.handleHttpResponse(bos.toByteArray());

			} else {
				err = true;
				throw new Exception("HTTP response code is not 200");
			}

		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			err = true;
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
			// Retries stay on the same worker, so its slot remains taken until the last attempt
			// ends.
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
		synchronized (m_requestQueue) {
			m_requestQueue.removeAllElements();
			if (m_thread != null) {
				m_thread.interrupt();
			}
			m_thread = null;
		}
		try {
			// Workers still finishing call removeElement on the cleared list, which then does
			// nothing.
			synchronized (m_runningThreads) {
				for (int i = 0; i < m_runningThreads.size(); i++) {
					((Thread) m_runningThreads.elementAt(i)).interrupt();
				}
				m_runningThreads.removeAllElements();
			}
		} catch (Exception e) {
		}
	}

}
