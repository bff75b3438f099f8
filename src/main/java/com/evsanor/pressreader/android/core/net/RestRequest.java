/*
 * Describes one REST call: a URI builder rooted at a base URL, an HTTP method, a body, flags, and
 * an access token. The verb methods set httpMethod and call execute, which wraps this object in a
 * RequestCallable and returns a Single that runs on the computation scheduler. buildUrl fetches a
 * token through AuthService when none is set and appends it once as the accessToken query
 * parameter. When no token can be had, buildUrl returns null, and on the empty-token path it also
 * sets error. Static helpers format locale tags and read failed-response bodies.
 */
package com.evsanor.pressreader.android.core.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.di5.AppContainer;
import app.onlineview.OnlineViewResource;
import tasks.RequestCallable;
import app.ui2.NetworkUtils;

import catalog3.Language;

import logging.Logger;

import com.google.gson.JsonElement;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class RestRequest {
	public String					contentType	= "application/json; charset=utf-8";
	public String					body;
	/**
	 * GET,POST,PUT,DELETE,
	 */
	public String					httpMethod	= "GET";
	public boolean					useCache	= false;
	public boolean					strictMode	= true;
	/**
	 * Set by buildUrl when no token is available, alongside its null return.
	 */
	public Exception				error;

	public final String				endpoint;
	public final Uri.Builder		uriBuilder;
	/**
	 * Guards buildUrl so that repeated calls do not append the accessToken parameter a second
	 * time.
	 */
	public boolean					tokenAppended;
	public final Service			service;
	public boolean					authorized;
	/**
	 * A caller may set this before buildUrl to skip the token fetch. signRequest requires it to be
	 * non-null.
	 */
	public String					accessToken;

	public RestRequest(Service service, String endpoint) {
		this.uriBuilder = Uri.parse(OnlineViewResource.onlineViewResource.getBaseUrl(service)).buildUpon().appendEncodedPath(endpoint);
		this.endpoint = endpoint;
		this.service = service;
	}

	public RestRequest(Service service, String baseString, String endpoint) {
		this.uriBuilder = Uri.parse(baseString).buildUpon().appendEncodedPath(endpoint);
		this.endpoint = endpoint;
		this.service = service;
	}

	/**
	 * Here endpoint holds the whole URI string rather than a relative path.
	 */
	public RestRequest(Service service, Uri uri) {
		this.uriBuilder = uri.buildUpon();
		this.endpoint = uri.toString();
		this.service = service;
	}

	/**
	 * The language code goes through Language.normalizeCode, and the country is appended after a
	 * dash when present. A locale with country CA gives "<normalized language>-CA", and one with
	 * no country gives just the normalized language.
	 */
	public static String localeTag(Locale locale) {
		if (TextUtils.isEmpty(locale.getCountry())) {
			return Language.normalizeCode(locale.getLanguage());
		} else {
			return new StringBuilder().append(Language.normalizeCode(locale.getLanguage())).append('-').append(locale.getCountry()).toString();
		}
	}

	public static String readErrorBody(HttpURLConnection con) {
		try {
			// Lines are joined with no separators. Any Throwable, including a missing error
			// stream, is logged at debug level and yields null.
			try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getErrorStream()))) {
				StringBuilder rb = new StringBuilder();
				String bufferLine;
				while ((bufferLine = in.readLine()) != null) {
					rb.append(bufferLine);
				}
				return rb.toString();
			}
		} catch (Throwable ex) {
			Logger.Tree log = Logger.log;
			log.tag("REST API");
			log.debug(ex);
			return null;
		}
	}

	/** The body of a failed response (its error stream), as the request runner logs it. */
	public static String readResponseBody(HttpURLConnection con) {
		return readErrorBody(con);
	}

	/**
	 * Signs the access token with HMAC-SHA256 and sends the result, Base64-encoded without line
	 * wraps, in the x-pr-client-verification header. Only key and algorithm errors are caught, so
	 * a null accessToken fails outside this handler.
	 */
	public final void signRequest(HttpURLConnection con) {
		try {
			final String password = "HMAC_SECRET_PLACEHOLDER";

			SecretKeySpec signingKey = new SecretKeySpec(password.getBytes(), "HmacSHA256");
			Mac mac = Mac.getInstance(signingKey.getAlgorithm());
			mac.init(signingKey);
			byte[] b = accessToken.getBytes();
			b = mac.doFinal(b);
			String clientVerification = new String(Base64.encode(b, Base64.NO_WRAP));
			con.setRequestProperty("x-pr-client-verification", clientVerification);

			Logger.Tree log = Logger.log;
			log.tag("REST API");
			log.info("x-pr-client-verification: ".concat(clientVerification));

		} catch (InvalidKeyException | NoSuchAlgorithmException ex) {

			Logger.Tree log = Logger.log;
			log.tag("HmacSHA256");
			log.error(ex);
		}
	}

	public final void addQueryParameter(String key, String value) {
		// A null value becomes empty, so the parameter still appears in the URI as "key=".
		if (value == null) {
			value = "";
		}
		uriBuilder.appendQueryParameter(key, value);
	}

	public final Single<JsonElement> delete() {
		this.httpMethod = "DELETE";
		return execute();
	}

	public final Single<JsonElement> get() {
		this.httpMethod = "GET";
		return execute();
	}

	public final String buildUrl() {
		String s;
		if (!tokenAppended) {
			if (TextUtils.isEmpty(accessToken)) {
				try {
					// The token is fetched only when none is set. On TokenRetrievalException the
					// error is reported and null is returned, but the error field is left unset.
					accessToken = AuthService.fetchToken(service);
				} catch (AuthService.TokenRetrievalException tre) {
					Logger.logError(tre);
					AppContainer.getInstance().mediaPlayerProvider.reportError(tre);
					return null;
				}
			}
			if (TextUtils.isEmpty(accessToken)) {
				Logger.Tree log = Logger.log;
				log.tag("REST API");
				log.warn("Online token is null for request " + endpoint);
				// When the device is offline, the localized connection-error string is used
				// instead of the generic text.
				String message = !NetworkUtils.isConnected() ? AppContainer.getInstance().appContext.getString(R.string.error_connection) : "Online token is null";
				error = new IOException(message);
				return null;
			}
			uriBuilder.appendQueryParameter("accessToken", accessToken);
			tokenAppended = true;
		}

		s = uriBuilder.build().toString();
		return s;
	}

	public final Single<JsonElement> post() {
		this.httpMethod = "POST";
		return execute();
	}

	public final Single<JsonElement> put() {
		this.httpMethod = "PUT";
		return execute();
	}

	public final Single<JsonElement> execute() {
		// Single.fromCallable defers the work, so nothing runs until the Single is subscribed.
		// Each execute call builds a new callable over this same request object.
		RequestCallable callable = new RequestCallable(3, this);
		return Single.fromCallable(callable).subscribeOn(Schedulers.computation());
	}
}
