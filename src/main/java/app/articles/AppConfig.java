/*
 * Holds the active service's configuration, fetched from that service's REST "config" endpoint and
 * read back through the static BehaviorSubject instances. Loading the class subscribes
 * refreshIfNeeded to service reachability, rating status and ServicePair events, and also calls it
 * once. refreshIfNeeded starts fetchConfig in two cases: nothing is cached and no load is running,
 * or the cached serviceKey differs from the active service's name. fetchConfig maps the reply
 * through fromConfigJson and delivers it on the main thread, and it keeps the pending subscription
 * in disposables, which each new fetch clears first.
 */
package app.articles;

import app.bus.EventBus;

import app.compose.HashHelper;
import app.compose.StringBuilderUtils;

import app.di5.AppContainer;

import app.events.ServicePair;

import app.state.StringState;

import io.reactivex.Single;


import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.Single;

public final class AppConfig {

  /**
   * The latest config. refreshIfNeeded treats an empty subject (getValue returns null) as nothing
   * cached.
   */
  public static final io.reactivex.subjects.BehaviorSubject<AppConfig> instances = io.reactivex.subjects.BehaviorSubject.create();
  /**
   * fetchConfig sets this to true and the onError consumer resets it to false. While it is true
   * and nothing is cached, refreshIfNeeded starts no further fetch.
   */
  public static boolean configLoading = false;

  /**
   * Holds the in-flight fetch. clear() disposes it before a new fetch, so a reply for the previous
   * service is not delivered.
   */
  public static final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

  static {
    AppContainer.getInstance().getServiceReachability().subscribe(
        services -> refreshIfNeeded());
    // This is an initial check at class load, on top of the three reactive triggers around it.
    refreshIfNeeded();
    AppContainer.getInstance().getRatingProvider().observeStatus(
        status -> refreshIfNeeded());
    EventBus.INSTANCE.subscribe(ServicePair.class).subscribe(pair -> refreshIfNeeded());
  }

  public JsonObject config;
  public String serviceKey;
  public String name;
  public String region;
  public Integer version;

  public static synchronized io.reactivex.subjects.BehaviorSubject<AppConfig> getInstances() {
    return instances;
  }

  public static void fetchConfig(Service service) {
    // Set before the request goes out, so that refreshIfNeeded calls made meanwhile see a load in
    // progress.
    configLoading = true;
    io.reactivex.subjects.BehaviorSubject<String> stateSubject = StringState.SUBJECT;
    Single get = new RestRequest(service, "config")
        .get();
    io.reactivex.functions.Function<com.google.gson.JsonElement, AppConfig> mapper = reply -> fromConfigJson(service, reply);
    Single map = new SingleMap<>(get, mapper)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    androidx.activity.TypeSwitchCallback onSuccess = new androidx.activity.TypeSwitchCallback(4);
    io.reactivex.functions.Consumer<Throwable> onError = error -> configLoading = false;
    io.reactivex.internal.observers.ConsumerSingleObserver subscribe = new io.reactivex.internal.observers.ConsumerSingleObserver<>(onSuccess, onError);

    map.subscribe(subscribe);
    // Registered so that refreshIfNeeded's disposables.clear() can cancel this request if the
    // service changes.
    disposables.add(subscribe);
  }

  /**
   * The work of fetchConfig's mapper (com.facebook.internal.RxFunctionAdapter kind 5): the REST "config" reply becomes the
   * service's AppConfig: the whole object, the service name it was fetched for (what refreshIfNeeded compares),
   * and its name (the image server base the cover and masthead URLs start with), region and version members.
   */
  public static AppConfig fromConfigJson(Service service, com.google.gson.JsonElement reply) {
    JsonObject json = reply.getAsJsonObject();
    AppConfig appConfig = new AppConfig();
    appConfig.config = json;
    appConfig.serviceKey = service.name;
    // name, region and version are each null when their member is absent or JSON null.
    appConfig.name = json.has("name") && !json.get("name").isJsonNull() ? json.get("name").getAsString() : null;
    appConfig.region = json.has("region") && !json.get("region").isJsonNull() ? json.get("region").getAsString() : null;
    appConfig.version = json.has("version") && !json.get("version").isJsonNull() ? json.get("version").getAsInt() : null;
    return appConfig;
  }

  public static void refreshIfNeeded() {
    Service activeService = AppContainer.getInstance().getCoreServiceManager().getActiveService();
    AppConfig current = instances.getValue();
    // A first fetch needs an empty cache and no load running. A service switch is detected
    // separately and ignores configLoading.
    boolean needToFetch = (current == null && !configLoading);
    String cachedServiceKey = (current == null) ? null : current.serviceKey;
    // Compares the service name with serviceKey; with nothing cached, needToFetch alone decides.
    boolean serviceChanged = (current != null) && (activeService != null) && !activeService.name.equals(cachedServiceKey);
    // Example: cached serviceKey "a" and active service "b" make serviceChanged true, so the old
    // request is disposed and "b" is fetched. With no active service nothing happens.
    if (activeService != null && (needToFetch || serviceChanged)) {
      disposables.clear();
      fetchConfig(activeService);
    }
  }
}
