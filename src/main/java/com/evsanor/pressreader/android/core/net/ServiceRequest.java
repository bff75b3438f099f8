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

	/** The request body; null for a GET. */
	public String getBody() {
		return request.body;
	}

	/**
	 * The answer as the titles it names (a JSON array of objects with their CID, as
	 * mynewspapers/GetMyNewspapers gives), each looked up in the local catalog of the request's
	 * service; titles the catalog does not hold are left out. Nothing is sent until subscribed.
	 */
	public io.reactivex.Single<java.util.List<com.evsanor.pressreader.android.core.catalog.Publication2>> toSingle() {
		return request.execute().map(json -> {
			java.util.List<com.evsanor.pressreader.android.core.catalog.Publication2> titles = new java.util.ArrayList<>();
			if (json != null && json.isJsonArray()) {
				for (JsonElement item : json.getAsJsonArray()) {
					JsonElement cid = item.isJsonObject() ? item.getAsJsonObject().get("CID") : null;
					if (cid != null && !cid.isJsonNull()) {
						com.evsanor.pressreader.android.core.catalog.Publication2 title =
								app.di5.AppContainer.getInstance().getBookRepository().findNewspaper(request.service, cid.getAsString());
						if (title != null) {
							titles.add(title);
						}
					}
				}
			}
			return titles;
		});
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
