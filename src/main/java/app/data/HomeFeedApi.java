package app.data;

import logging.Logger;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.util.Date;

import io.reactivex.Single;

public final class HomeFeedApi {
    public static final Object cacheLock = new Object();

    public static Single buildHomeFeedRequest(String str, int i, int i2, String str2) {
        RestRequest restRequest = new RestRequest(androidx.car.app.model.AppHelpers.a(), "v1/homefeed/items");
        restRequest.addQueryParameter("direction", String.valueOf(i));
        restRequest.addQueryParameter("token", str);
        restRequest.addQueryParameter("limit", String.valueOf(i2));
        restRequest.addQueryParameter("include", Boolean.toString(false));

        if (str2 != null && !str2.equals("null")) {
            restRequest.uriBuilder.appendQueryParameter("injectArticleId", str2);
        }

        restRequest.addQueryParameter("articleFields", Integer.toString(3439));
        return restRequest.get();
    }

    public static JsonElement getCachedPreload(Service service, boolean z) {
        if (service != null && !service.isOffline()) {
            RestRequest restRequest = new RestRequest(service, "preload");

            String uniqueKey;
            if (restRequest.body == null) {
                uniqueKey = restRequest.buildUrl();
            } else {
                uniqueKey = restRequest.buildUrl() + restRequest.body.hashCode();
            }

            if (uniqueKey != null) {
                synchronized (cacheLock) {
                    JsonElement fetchJsonHead;
                    if (!z) {
                        fetchJsonHead = (JsonElement) PreloadCache.cache.get(uniqueKey);
                    } else {
                        fetchJsonHead = null;
                    }

                    if (fetchJsonHead == null) {
                        try {
                            fetchJsonHead = restRequest.get().blockingGet();
                        } catch (Throwable th) {
                            Logger.log(th);
                        }

                        if (fetchJsonHead != null) {
                            PreloadCache.cache.put(uniqueKey, new Date().getTime() + 900000, fetchJsonHead);
                        }
                    }

                    return fetchJsonHead;
                }
            }

            return null;
        }

        return null;
    }
}
