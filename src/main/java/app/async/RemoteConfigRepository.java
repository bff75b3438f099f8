/*
 * Gathers the remote-configuration pieces and offers fetch and read operations on them. fetch
 * starts a fetch through the settings handler using the stored minimum interval. getAll and
 * getLong read through the ConfigReader, preferring the primary cache over the fallback cache.
 * Listeners are notified only when a primary value is used. getInstance resolves the instance
 * registered under "firebase" from the default app component.
 */
package app.async;

import app.abt.AbtExperimentSyncer;
import app.core.AppInstance;
import app.installation.InstallationIdentity;
import app.remote.ConfigCache;
import app.remote.ConfigReader;
import app.remote.FetchContinuation;
import app.remote.RemoteValue;
import app.tasks.AsyncResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteConfigRepository {
    public final Executor executor;
    public final com.google.firebase.remoteconfig.internal.b_2 settings;
    public final InstallationIdentity configStore;
    public final AbtExperimentSyncer installations;
    public final ConfigCache defaultsCache;
    public final ConfigCache activeCache;
    public final ConfigCache fetchedCache;
    public final ConfigReader valueReader;
    public final com.google.firebase.remoteconfig.internal.c_2 fetchCache;

    public RemoteConfigRepository(InstallationIdentity installationIdentity, AbtExperimentSyncer abtExperimentSyncer, Executor executor, ConfigCache defaultsCache, ConfigCache activeCache, ConfigCache fetchedCache, com.google.firebase.remoteconfig.internal.b_2 settings, ConfigReader valueReader, com.google.firebase.remoteconfig.internal.c_2 fetchCache) {
        this.configStore = installationIdentity;
        this.installations = abtExperimentSyncer;
        this.executor = executor;
        this.defaultsCache = defaultsCache;
        this.activeCache = activeCache;
        this.fetchedCache = fetchedCache;
        this.settings = settings;
        this.valueReader = valueReader;
        this.fetchCache = fetchCache;
    }

    public static RemoteConfigRepository getInstance() {
        return AppInstance.getDefault().getComponent(ArticleReplicaRequest.class).getConfig("firebase");
    }

    /**
     * Turns each JSON object in the array into a key-to-string map, keeping array order. An empty
     * array gives an empty list, and a non-object element throws JSONException.
     */
    public static ArrayList toMapList(JSONArray jsonArray) throws JSONException {
        ArrayList arrayList = new ArrayList();
        for (int index = 0; index < jsonArray.length(); index++) {
            HashMap hashMap = new HashMap();
            JSONObject jsonObject = jsonArray.getJSONObject(index);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                hashMap.put(next, jsonObject.getString(next));
            }
            arrayList.add(hashMap);
        }
        return arrayList;
    }

    public final AsyncResult<Void> fetch() {
        com.google.firebase.remoteconfig.internal.b_2 fetchHandler = this.settings;
        com.google.firebase.remoteconfig.internal.c_2 metadata = fetchHandler.g;
        long defaultInterval = com.google.firebase.remoteconfig.internal.b_2.i;
        // The stored interval wins, and the handler's static default is used when none is saved.
        long minimumFetchInterval = metadata.a.getLong("minimum_fetch_interval_in_seconds", defaultInterval);
        // The fetch runs on the handler's executor, then passes through TypedCallback(0). Its then
        // yields a task completed with null, so the result signals only completion or failure.
        return fetchHandler.e.b().chain(fetchHandler.c, new FetchContinuation(fetchHandler, minimumFetchInterval)).then(new TypedCallback(0));
    }

    public final HashMap getAll() {
        ConfigReader reader = this.valueReader;
        // A set merges the keys of both caches, so a key present in both is resolved once.
        HashSet hashSet = new HashSet();
        ConfigCache primaryCache = reader.primaryCache;
        hashSet.addAll(ConfigReader.getKeys(primaryCache));
        ConfigCache fallbackCache = reader.fallbackCache;
        hashSet.addAll(ConfigReader.getKeys(fallbackCache));
        HashMap hashMap = new HashMap();
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String primaryValue = ConfigReader.getString(primaryCache, key);
            RemoteValue remoteValue = null;
            if (primaryValue != null) {
                reader.notifyListeners(key, ConfigReader.getContainer(primaryCache));
                // Source codes: 2 for the primary cache, 1 for the fallback cache, 0 for neither.
                remoteValue = new RemoteValue(primaryValue, 2);
            } else {
                String fallbackValue = ConfigReader.getString(fallbackCache, key);
                if (fallbackValue != null) {
                    remoteValue = new RemoteValue(fallbackValue, 1);
                } else {
                    ConfigReader.logMissing(key, "FirebaseRemoteConfigValue");
                    // A key with no string value in either cache is logged and reported as an
                    // empty string with source 0.
                    remoteValue = new RemoteValue("", 0);
                }
            }
            hashMap.put(key, remoteValue);
        }
        return hashMap;
    }

    public final long getLong(String str) {
        ConfigReader reader = this.valueReader;
        ConfigCache primaryCache = reader.primaryCache;
        com.google.firebase.remoteconfig.internal.a_2 container = ConfigReader.getContainer(primaryCache);
        Long fallbackValue = null;
        Long primaryValue;
        if (container != null) {
            try {
                // A missing or non-numeric key throws JSONException and is treated as absent,
                // which sends the lookup on to the fallback container.
                primaryValue = container.b.getLong(str);
            } catch (JSONException e) {
                primaryValue = null;
            }
        } else {
            primaryValue = null;
        }
        if (primaryValue != null) {
            reader.notifyListeners(str, ConfigReader.getContainer(primaryCache));
            return primaryValue;
        }
        com.google.firebase.remoteconfig.internal.a_2 fallbackContainer = ConfigReader.getContainer(reader.fallbackCache);
        if (fallbackContainer != null) {
            try {
                fallbackValue = fallbackContainer.b.getLong(str);
            } catch (JSONException e) {
                // not present in the fallback config either
            }
        }
        // Fallback hits do not notify listeners.
        if (fallbackValue != null) {
            return fallbackValue;
        }
        ConfigReader.logMissing(str, "Long");
        // With neither cache holding the key, the result is 0 after a log entry, so a stored 0 and
        // a missing key look the same to callers.
        return 0L;
    }
}
