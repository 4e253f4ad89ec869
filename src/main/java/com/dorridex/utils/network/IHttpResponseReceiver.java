/*
 * Receives a successful response's bytes, or an error message once retries fail.
 */
package com.dorridex.utils.network;

public interface IHttpResponseReceiver {
	public void handleHttpResponse(byte[] response);
	public void error(String message);
}
