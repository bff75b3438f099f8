package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.Service;

import com.google.gson.JsonElement;

import logging.Logger;

/**
 * A call of a service method (e.g. "opinions/OpinionsOnlineMap") with query parameters and an
 * optional JSON body, run on the caller's thread. The request itself is a RestRequest.
 */
public class ServiceRequest {

	private final RestRequest request;

	public ServiceRequest(Service service, String methodName) {
		request = new RestRequest(service, methodName);
	}

	public ServiceRequest addParam(String name, String value) {
		request.addQueryParameter(name, value);
		return this;
	}

	/** A request with a body is sent as a POST. */
	public ServiceRequest setBody(String body) {
		request.body = body;
		request.httpMethod = "POST";
		return this;
	}

	/** Blocks until the response is read; null when the request fails. */
	public JsonElement execute() {
		try {
			return request.execute().blockingGet();
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		}
	}

	public JsonElement fetchJson() {
		return execute();
	}

	public rx.Observable<JsonElement> toObservable() {
		return rx.Observable.fromCallable(this::execute);
	}
}
