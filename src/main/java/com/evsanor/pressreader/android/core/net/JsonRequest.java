package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.Service;

import com.google.gson.JsonElement;

/**
 * A JSON call of a service endpoint run on the caller's thread: post(body) sends the body and
 * keeps the response (getJson()) or the failure (error). The request itself is a RestRequest.
 */
public class JsonRequest {

	public Exception error;

	private final RestRequest request;
	private JsonElement json;

	public JsonRequest(Service service, String endpoint) {
		request = new RestRequest(service, endpoint);
	}

	public JsonRequest post(String body) {
		request.body = body;
		try {
			json = request.post().blockingGet();
		} catch (Exception e) {
			// blockingGet wraps the request's checked exception in a RuntimeException: the request's own is kept
			error = e.getClass() == RuntimeException.class && e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
			json = null;
		}
		return this;
	}

	/** The response of the last call; null when it failed. */
	public JsonElement getJson() {
		return json;
	}
}
