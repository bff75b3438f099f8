/*
 * Loads analytics custom profiles by id and minimum version. It tries an in-memory tracker cache
 * first, then a key-value cache supplied by the caller, then the server. The two cache kinds share
 * one interface: MemoryCache wraps an LruCache2 created with 50, and PreferenceCache puts a second
 * LruCache2 in front of JSON stored in the "AnalyticProfiles" shared preferences file. A cached
 * entry is accepted only when its version is at least the requested one. If the server request
 * fails and an older cached profile exists, that profile is returned instead. Every path ends in a
 * Single of CustomProfileTracker.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.article.ProxyCallback;

import io.reactivex.Single;

import com.google.firebase.messaging.CacheAndPrefetchLambda;
import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;


import logging.Logger;

import cache.LruCache2;

import io.reactivex.internal.operators.single.SingleMap;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class AnalyticProfileRepository {

    /**
     * get takes a String key whatever K is and returns Object, so callers cast the result, as
     * getProfile does.
     */
    public interface KeyValueCache<K, V> {
        Object get(final String key);

        void put(final K key, final V value);
    }

    public static final class MemoryCache<K, V> implements KeyValueCache<K, V> {
        public final LruCache2<K, V> cache = new LruCache2<>(50);

        @Override
        public final Object get(final String key) {
            return cache.get((K) key);
        }

        @Override
        public final void put(final K key, final V value) {
            cache.put(key, value);
        }
    }

    /**
     * Two levels: an LruCache2 in memory in front of the private "AnalyticProfiles" preferences
     * file, where each value is stored as Gson JSON of the given type.
     */
    public static final class PreferenceCache<K extends String, V> implements KeyValueCache {
        public final Context context;
        public final Type type;
        public final LruCache2<K, V> memory = new LruCache2<>(50);

        public PreferenceCache(final Context context, final Type type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public final Object get(final String key) {
            // Checks memory first; the preferences file is read only on a miss.
            V value = memory.get((K) key);
            if (value == null) {
                final SharedPreferences preferences =
                        context.getSharedPreferences("AnalyticProfiles", Context.MODE_PRIVATE);

                String json = preferences.getString(key, null);

                // Absent or empty JSON gives null. A parse failure is logged under the Analytic
                // tag and also gives null, so the caller sees a miss rather than an exception.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        value = new Gson().fromJson(json, type);

                    } catch (Exception e) {
                        Logger.instance.tag("Analytic");
                        Logger.instance.error(e);
                    }
                }

                // Only successful reads are copied into memory, so a missing key reads the
                // preferences file again on every call.
                if (value != null) {
                    memory.put((K) key, value);
                }
            }

            return value;
        }

        @Override
        public final void put(final Object key, final Object value) {
            // Writing memory as well means a get right after put never reads the preferences file;
            // apply writes to disk asynchronously.
            memory.put((K) key, (V) value);

            final String json = new Gson().toJson(value);
            final SharedPreferences preferences =
                    context.getSharedPreferences("AnalyticProfiles", Context.MODE_PRIVATE);

            preferences.edit().putString((String) key, json).apply();
        }
    }

    /**
     * Both stores use the same preferences file, so list keys and profile keys share one
     * namespace.
     */
    public final PreferenceCache<String, ArrayList<CustomProfile>> listStore;
    public final PreferenceCache<String, CustomProfile> profileStore;

    public final MemoryCache<String, ArrayList<CustomProfile>> listCache = new MemoryCache<>();
    /**
     * Trackers keyed by profile id; getProfile reads this before any other cache.
     */
    public final MemoryCache<String, CustomProfileTracker> profileCache = new MemoryCache<>();

    /** The profile lists of issues, keyed by cid and date key joined by "/". */
    public PreferenceCache<String, ArrayList<CustomProfile>> getTrackers() {
        return listStore;
    }

    public AnalyticProfileRepository(Context context) {
        // A TypeToken subclass supplies the generic list type that Gson needs, which a class
        // literal cannot express.
        listStore = new PreferenceCache<>(context, new ProfileListToken().getType());
        profileStore = new PreferenceCache<>(context, CustomProfile.class);
    }

    public final Single<CustomProfileTracker> getProfile(final String profileId,
                                                final long version, final KeyValueCache<String, CustomProfile> cache) {

        final CustomProfileTracker memoryCache = profileCache.cache.get(profileId);
        // Example: requesting version 3 while the tracker holds version 5 returns the tracker at
        // once; a tracker holding version 2 falls through to the next cache.
        if (memoryCache != null && memoryCache.getProfile().version >= version) {
            return Single.just(memoryCache);
        }

        final CustomProfile cachedProfile = (CustomProfile) cache.get(profileId);
        Single request;

        // The supplied cache follows the same version rule, and a hit there skips the network.
        if (cachedProfile != null && cachedProfile.version >= version) {
            request = Single.just(cachedProfile);
        } else {
            // Stored profile is missing or older than requested: load it from the server.
            final Service service = androidx.car.app.model.AppHelpers.a();
            // Builds a GET to v1/analyticprofiles/{id}/app with the id URL-encoded, so "a b"
            // becomes "a+b".
            final Single<com.google.gson.JsonElement> profile =
                    new RestRequest(service, String.format("v1/analyticprofiles/%s/app",
                            URLEncoder.encode(profileId))).get();

            // The JSON response is mapped through ProxyCallback(5). On success, the result is
            // passed to CacheAndPrefetchLambda together with the cache and the profile id.
            Single remoteRequest =
                    new SingleMap<>(profile,
                            new ProxyCallback(5));
            remoteRequest = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(remoteRequest, new CacheAndPrefetchLambda(1, cache, profileId));
            // When a stale cached copy exists, a failed request yields that copy instead of an
            // error; with no copy, the error passes through.
            if (cachedProfile != null) {
                remoteRequest = remoteRequest.onErrorReturnItem(cachedProfile);
            }

            request = remoteRequest;
        }

        // Both paths go through the same mapping, which yields the tracker of the profile.
        return new SingleMap(request, (io.reactivex.functions.Function) profile -> new CustomProfileTracker((CustomProfile) profile));
    }
}
