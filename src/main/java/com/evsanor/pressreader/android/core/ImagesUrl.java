package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

public class ImagesUrl {
	private static final Object mLocker = new Object();
	
	private String mUrl;
	private String mVersion;
	private boolean mFallback;
	private volatile static ImagesUrl mInstance = null;

	public String getUrl() {
		return mUrl;
	}
	public String getVersion() {
		return mVersion;
	}
	
	private boolean isValid() {
		return !(TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mVersion));
	}
	
	private ImagesUrl () {
	}
	
	/**
	 * Double-checked lazy init; the volatile field makes the published instance visible to other
	 * threads.
	 */
	public static ImagesUrl get() {
		ImagesUrl result = mInstance;
		if (result == null) {
			synchronized(mLocker) {
				result = mInstance;
				if (result == null) {
					result = load();
					// Only a valid server result is cached. A fallback result is returned uncached;
					// otherwise mInstance is still null here, so null is returned. The next call retries.
					if (result.isValid() && !result.mFallback) {
						mInstance = result;
					}
					else if (!result.isValid()) {
						result = mInstance;
					}
				}
			}
		}
		return result;
	}
	
	private static ImagesUrl load() {
		final ImagesUrl result = new ImagesUrl();
		HttpRequestHelper http = new HttpRequestHelper("get-images-url");
		
		http.getResponseElement().getChild("images-url")
		.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// A server-relative path gets the host prefixed.
				result.mUrl = (body.startsWith("/") ? "http://cache-styles.example" : "") + body;
			}
		});
		
		http.getResponseElement().getChild("images-version")
		.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				result.mVersion = body;
			}
		});
		try {
			http.sendRequest();
		} catch (Exception e) {
			e.printStackTrace();
			// This fallback is returned but not cached, so a later call asks the server again.
			result.mUrl = "http://cache-styles.example/res/v480/images/";
			result.mVersion = "480";
			result.mFallback = true;
		}
		return result;
	}
}
