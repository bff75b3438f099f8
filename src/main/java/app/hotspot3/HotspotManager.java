/*
 * Tracks whether the device is in a hotzone and delivers that status to observers and
 * notifications. The constructor prepares subjects, a main-looper reload handler and the "Hotspot"
 * preferences. When the feature flag is on, it also starts a background job that fills
 * hotspotScanner, queues a reload and subscribes to service and network changes. Reload messages,
 * saveCurrentHotspot and observeStatus all lead to scheduleFetch, which runs fetchHotspotStatus on
 * the computation scheduler. That method sends the connected access point, the scanned access
 * points that pass the Bloom filter and the saved geofence id to get-hotspot-status, then compares
 * the parsed status with currentStatus. A changed status is published on statusSubject under its
 * lock, or becomes a notification when no one observes.
 */
package app.hotspot3;

import io.reactivex.schedulers.Schedulers;
import app.compose.AppHolder;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import app.article2.DispatchingCallback;

import app.auth.TimeoutElementListener;


import app.callbacks3.MultiActionHandler;

import app.data.ApiRequest;
import app.data.PreloadCache;
import app.data.ResponseOrHotspotListener;

import app.device.AppConfig;
import app.device.ReaderSettings;
import app.device.ServiceConfigManager;


import app.account3.ConsumerSwitch;
import app.account3.EventConsumer;

import app.geo.StatusItem;

import app.geofence.GeofenceScanner;

import app.holder2.ModelHolder;
import app.holder2.ThrowableLogger;

import app.permissions.PermissionUtils;


import app.ui2.AlertNotificationsKt;
import app.ui2.MutableRef;
import app.ui2.NetworkUtils;
import app.ui2.ServiceReachabilityManager;

import app.subscriptions.XmlStartListener;



import androidx.core.content.ContextCompat;

import io.reactivex.subjects.Subject;

import io.reactivex.SingleSource;

import io.reactivex.android.schedulers.AndroidSchedulers;

import logging.Logger;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.hotzone.model.HotspotLocation;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.EmptyDisposable;



import io.reactivex.internal.functions.Functions;

import dagger.Lazy;


import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleDelay;

import formats.DateFormats;

import io.reactivex.internal.operators.observable.ObservableObserveOn;
import io.reactivex.internal.operators.single.SingleMap;


import bloom.BloomFilter;



import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Its state lives in its fields and in the "Hotspot" shared preferences file, so any two instances
 * would read and write the same stored geofence and notification records.
 */
public final class HotspotManager {
    public final Context context;
    public final ServiceReachabilityManager hotspotService;
    public final AppConfig appConfig;
    public final Lazy<ServiceConfigManager> remoteConfigProvider;
    public final ReaderSettings storageProvider;

    /**
     * Subjects, handler and preferences are set before the feature check, so a disabled manager
     * still serves observeStatus and the getters. Only with the feature on does the rest run: the
     * scanner job, the welcome reset, the first reload and the service, geofence and network
     * subscriptions.
     */
    public HotspotManager(Context context, ServiceReachabilityManager hotspotService, AppConfig appConfig, ReaderSettings readerSettings,
                          AlertNotificationsKt alertNotificationsKt, Lazy<ServiceConfigManager> remoteConfig) {
        this.context = context;
        this.hotspotService = hotspotService;
        this.appConfig = appConfig;
        this.remoteConfigProvider = remoteConfig;
        this.storageProvider = readerSettings;
        this.notifier = alertNotificationsKt;
        
        // Both are PublishSubjects, so a subscriber only receives values emitted after it
        // subscribes; that is why observeStatus pushes the current status itself.
        this.statusSubject = io.reactivex.subjects.PublishSubject.create();
        this.resultSubject = io.reactivex.subjects.PublishSubject.create();
        this.disposables = new CompositeDisposable();
        // Current and previous start as equal NOT_AVAILABLE items, so observeStatus reports no
        // change until a fetch replaces currentStatus.
        this.currentStatus = StatusItem.Factory.createDefault(StatusItem.Status.NOT_AVAILABLE);
        this.previousStatus = StatusItem.Factory.createDefault(StatusItem.Status.NOT_AVAILABLE);

        // Message 1 is the only reload signal: it is sent at once at construction and 250 ms late
        // from observeStatus, each time after removeMessages, so at most one reload is queued.
        this.reloadHandler = new Handler(Looper.getMainLooper()) {
            @Override 
            public final void handleMessage(Message message) {
                if (message.what == 1) {
                    String dbgMsg = "RELOAD hasObservers: " + statusSubject.hasObservers();
                    Logger.Root logger = Logger.instance;
                    logger.setTag("HOTZONE");
                    logger.log(dbgMsg);
                    // A reload with no observers is dropped, so nothing is fetched while nobody
                    // listens; the fetch is unforced, so resultSubject gets nothing from it.
                    if (statusSubject.hasObservers()) {
                        scheduleFetch(false);
                    }
                }
                super.handleMessage(message);
            }
        };
        // This file holds the current geofence (HS.CURRENT.*), the last notified and welcomed ids,
        // and one HS.NOTIF.<id> time per hotspot.
        this.prefs = this.storageProvider.context.getSharedPreferences("Hotspot", 0);
        // Restored across restarts so the NOTIFICATION_SHOW_ON_SWITCH rule in
        // shouldShowNotification still knows which hotspot was notified last.
        this.lastNotifiedId = this.prefs.getString("HS.NOTIF.LAST", null);
        this.lastWelcomeId = this.prefs.getString("HS.WELCOME.LAST", null);
        
        // With the feature off the constructor ends here, wifiScanEnabled stays false, and no
        // reload, geofence or service subscription is set up.
        if (!appConfig.getFeatureFlags().getHotspotEnabled()) {
            return;
        }
        // With the feature on, the scans (Wi-Fi and the geofences) run.
        this.wifiScanEnabled = true;

        if (this.wifiScanEnabled) {
            
                ModelHolder modelHolder = new ModelHolder();
                // The callable runs on the computation scheduler. Its success value goes to cs2,
                // which wraps cs1 built around modelHolder. Its error goes to cs4, which wraps a
                // logger tagged WifiScanner.
                io.reactivex.Single singleFlatMap = new io.reactivex.internal.operators.single.SingleFromCallable<>(new com.facebook.login.widget.ErrorStep(11));
                SingleSource scheduler = singleFlatMap.subscribeOn(Schedulers.computation());


                MultiActionHandler cs1 = 
                        new MultiActionHandler(12, modelHolder)
                        ;

                EventConsumer cs2 = new EventConsumer(1, cs1);

                Logger.Root logger = Logger.instance;
                logger.setTag("WifiScanner");
                ThrowableLogger cs3 = new ThrowableLogger(logger);

                ConsumerSwitch cs4 = new ConsumerSwitch(0, cs3);
                io.reactivex.functions.Action empty = Functions.EMPTY_ACTION;

                io.reactivex.internal.observers.ConsumerSingleObserver co = new io.reactivex.internal.observers.ConsumerSingleObserver<>(cs2, cs4);
                scheduler.subscribe(co);
                // The holder is assigned at once, before the async result can arrive, which is why
                // fetchHotspotStatus checks its target for null and skips the Bloom filter until
                // it is filled.
                this.hotspotScanner = modelHolder;
        }
        
        // With this remote switch on (default true), the stored welcome id is wiped at every
        // start, so the welcome can be offered again in this run.
        if (this.remoteConfigProvider.get().getBoolean("HOTSPOT_WELCOME_POPUP_SHOW_ON_START", true)) {
            this.lastWelcomeId = null;
            this.prefs.edit().remove("HS.WELCOME.LAST").apply();
        }
        
        // The first reload only fetches if something is already observing statusSubject when the
        // main looper handles it.
        this.reloadHandler.removeMessages(1);
        this.reloadHandler.sendEmptyMessage(1);
        
        // Geofence tracking needs wifi scanning on, no opt-out and a scanner that can track; false
        // is the unforced form, unlike registerGeofences, which passes true.
        if (this.wifiScanEnabled && !isLocationOptedOut()) {
            
            GeofenceScanner fence = this.locationTracker;
            if (fence != null) {
                if (fence.isLocationSupported()) {
                    this.locationTracker.setHotspotListener(this, false);
                }
            }
        }

        // The disposable goes into disposables so disposeAll can drop it; observeStatus subscribes
        // again when the first new observer arrives.
        ServicesChangeListener cs4 = new ServicesChangeListener(this);
        io.reactivex.internal.observers.LambdaObserver consumerElse = this.hotspotService.subscribe(cs4);
        this.disposables.add(consumerElse);


        DispatchingCallback biConsumer = 
                new DispatchingCallback(25, this);
        
        // This network subscription is not added to disposables, so disposeAll does not end it.
        NetworkUtils.subscribeToNetwork((io.reactivex.functions.Consumer) biConsumer);
    }

    /**
     * Whether the hotspot feature is on in this build's config.
     */
    public final boolean isEnabled() {
        return appConfig.getFeatureFlags().getHotspotEnabled();
    }

    /** Set while a library sign-in is awaited (the sign-in screens clear it when it ends); not ready while set. */
    public volatile boolean pending;
    /** Raised once the rating popup was shown (the order screen then prefers a flagged service); nothing raises it yet. */
    public final java.util.concurrent.atomic.AtomicBoolean askRateIfPopupShown = new java.util.concurrent.atomic.AtomicBoolean(false);
    /** The library id a hotspot offers for a library sign-in; unknown (null) until a hotspot answer carries one. */
    public volatile String externalLibraryId;

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    public final boolean isReady() {
        return !pending;
    }

    /**
     * The country of the current hotzone status as the status names it, or the device's country
     * (network, then locale) when the status names none.
     */
    public final catalog3.Country getUserCountry() {
        // Only the code is known here, so the country gets id 0 and the name "Unknown".
        String code = this.currentStatus.getCurrentCountry();
        if (!TextUtils.isEmpty(code)) {
            return new catalog3.Country(0L, "Unknown", code);
        }
        catalog3.Country detected = catalog3.Country.detectCurrent();
        // Falls back to an empty code when detection gives nothing, so this never returns null.
        return detected != null ? detected : new catalog3.Country(0L, "Unknown", "");
    }

    /** The hotzone country under the name the catalog filters read it by. */
    public final catalog3.Country getCountry() {
        return getUserCountry();
    }

    /**
     * The geofencing prompt's continue step: starts the hotspot scan (a forced fetch) when location
     * is available and permitted, and tells the callback whether it started.
     */
    public final void registerGeofences(kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback) {
        GeofenceScanner scanner = this.locationTracker;
        boolean started = scanner != null && scanner.isLocationSupported();
        if (started) {
            scanner.setHotspotListener(this, true);
        }
        // The callback hears false when there is no scanner or it cannot track, and then no
        // listener is set.
        callback.invoke(started);
    }

    /**
     * Always-on (background) location can only be granted on the app's system settings page, so
     * that page is opened.
     */
    public final void requestAlwaysLocationAccess() {
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", this.context.getPackageName(), null));
        // NEW_TASK is required because context is not necessarily an Activity context.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    /** The remote settings (the hotzone welcome popup's interval and switch), read when first used. */
    public final dagger.Lazy<app.device.ServiceConfigManager> remoteConfig =
            () -> app.di5.AppContainer.getInstance().appSettingsProvider.get();

    /** The location tracking as the hub reads it. */
    public final Tracker getTracker() {
        // Each call returns a new, stateless view that reads the scanner live.
        return new Tracker();
    }

    public final class Tracker {
        /** Active while the geofence scanner can track the location. */
        public boolean isActive() {
            return isTrackingActive();
        }
    }

    /**
     * False when no scanner is attached, so callers need not null-check locationTracker.
     */
    public final boolean isTrackingActive() {
        GeofenceScanner scanner = this.locationTracker;
        if (scanner != null) {
            return scanner.isLocationSupported();
        }
        return false;
    }

    /**
     * The four keys go in one editor, so getCurrentHotspot, which keys on HS.CURRENT.ID alone,
     * sees the record either fully present or gone.
     */
    public final void clearCurrentHotspot() {
        this.prefs.edit()
                .remove("HS.CURRENT.ID")
                .remove("HS.CURRENT.LAT")
                .remove("HS.CURRENT.LNG")
                .remove("HS.CURRENT.RADIUS")
                .apply();
        return;
    }

    /**
     * Presence depends on the id only: with it set, any missing coordinate reads as 0 and a
     * missing radius as 0.
     */
    public final HotspotLocation getCurrentHotspot() {
        SharedPreferences sharedPreferences = this.prefs;
        String str = sharedPreferences.getString("HS.CURRENT.ID", null);
        if (str != null) {
            float f = sharedPreferences.getFloat("HS.CURRENT.LAT", 0.0F);
            float f2 = sharedPreferences.getFloat("HS.CURRENT.LNG", 0.0F);
            long j = sharedPreferences.getLong("HS.CURRENT.RADIUS", 0L);
            return new HotspotLocation(str, f, f2, j);
        }
        return null;
    }

    /**
     * Offline, no status can be fetched, so a nearby-hotspot notice is shown directly if
     * shouldShowNotification allows it, and it is recorded. Online, z goes to scheduleFetch, where
     * it decides whether the result is also emitted on resultSubject.
     */
    public final void checkHotspotNotification(String str, boolean z) {
        if (!NetworkUtils.isConnected()) {
            if (!TextUtils.isEmpty(str) && shouldShowNotification(str)) {
                Context context = this.context;
                String string = context.getString(R.string.app_label);
                String string2 = context.getString(R.string.hotspot_nearby_offline);
                AlertNotificationsKt.showUpdateNotification(context, string, string2);
                recordNotification(str);
                return;
            }
            return;
        }
        scheduleFetch(z);
    }

    /**
     * Does nothing with the feature off or no preferred service; otherwise fetchHotspotStatus runs
     * once on the computation scheduler.
     */
    public final void scheduleFetch(boolean z) {
        if (!this.appConfig.getFeatureFlags().getHotspotEnabled() || this.hotspotService.getPreferredService() == null) {
            return;
        }
        // Kept in disposables so disposeAll can cancel a fetch that has not started yet.
        Disposable c = io.reactivex.Completable.fromAction(() -> fetchHotspotStatus(z)).subscribeOn(Schedulers.computation()).subscribe();
        this.disposables.add(c);
        return;
    }

    /**
     * mutableRef starts as currentStatus and is handed to the account-status listener. Its value
     * after the request is taken as the new status, so if the reply never sets it,
     * isActivityChanged stays false.
     */
    public final void fetchHotspotStatus(boolean z) {
        MutableRef mutableRef = new MutableRef(this.currentStatus);
        Service service = this.hotspotService.getPreferredService();
        // SSID and time are stamped before the request, so observeStatus treats the status as
        // fresh for cacheDuration ms on this network even if the request then fails.
        this.lastUserId = NetworkUtils.getWifiSsid();
        this.lastFetchTime = System.currentTimeMillis();
        StringBuilder wifiSrv = new StringBuilder();
        WifiManager wifiManager = 
                (WifiManager) NetworkUtils.appContext.getApplicationContext().getSystemService("wifi");
        // Stays empty if the connection info cannot be read; the error is only logged and the
        // request still goes out.
        String wifiMacAddress = "";
        try {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null)
                wifiMacAddress = connectionInfo.getBSSID();
        } catch (Throwable th) {
            Logger.logError(th);
        }
        // The connected BSSID is sent in the number form macToBigInteger gives, the same form the
        // scanned addresses use below.
        BigInteger parseMacAddress = NetworkUtils.macToBigInteger(wifiMacAddress);
        wifiSrv.append("<CurrentMACAddress>");
        wifiSrv.append(parseMacAddress);
        wifiSrv.append("</CurrentMACAddress>");
        StringBuilder wifiHotspot = new StringBuilder();
        if (this.hotspotScanner != null) {
            ModelHolder modelHolder = this.hotspotScanner;
            ArrayList<BigInteger> listOfMac = new ArrayList<>(10);
            List<ScanResult> availableWifi = new ArrayList<>();
            try {
                Context appContext = NetworkUtils.appContext;
                // Scan results are read only with both fine and coarse location granted (0 is
                // PERMISSION_GRANTED); without them availableWifi stays empty and no
                // HotSpotMACAddresses tag is sent.
                if (appContext != null
                        && ContextCompat.checkSelfPermission(appContext, "android.permission.ACCESS_FINE_LOCATION") == 0
                        && ContextCompat.checkSelfPermission(appContext, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                    WifiManager scanManager =
                            (WifiManager) NetworkUtils.appContext.getApplicationContext().getSystemService("wifi");
                    if (scanManager != null) {
                        List<ScanResult> scanResults = scanManager.getScanResults();
                        if (scanResults != null && !scanResults.isEmpty()) {
                            // The strongest networks first.
                            Collections.sort(scanResults, (first, second) -> Integer.compare(second.level, first.level));
                            availableWifi = scanResults;
                        }
                    }
                }
            } catch (Throwable th) {
                Logger.logError(th);
            }
            for (ScanResult scanResult : availableWifi) {
                BigInteger parseMacAddress2 = NetworkUtils.macToBigInteger(scanResult.BSSID);
                BloomFilter bloomFilter = (BloomFilter) modelHolder.target;
                if (bloomFilter != null && parseMacAddress2 != null) {
                    // Bloom filter lookup: the address is a hotspot when all of its hashed bits are set
                    byte[] bytes = parseMacAddress2.toString().getBytes();
                    // Double hashing over the decimal text of the address: h1 uses a fixed seed,
                    // h2 is seeded with h1, and probe i is (i*h2 + h1) mod size. The 4294967295L
                    // masks read each 32-bit value as unsigned. Example with size 1000, hashCount
                    // 3, h1 5, h2 7: bits 5, 12 and 19.
                    int v = AppHolder.hash(bytes, bytes.length, -1756908916);
                    long j = v & 4294967295L;
                    long j2 = AppHolder.hash(bytes, bytes.length, v) & 4294967295L;
                    int i2 = 0;
                    for (int i3 = 0; i3 < bloomFilter.hashCount; i3++) {
                        // The (int) cast truncates i*h2 + h1 to 32 bits before masking, so the
                        // probe wraps like unsigned 32-bit arithmetic.
                        long bit = ((int) (i3 * j2 + j) & 4294967295L) % bloomFilter.size;
                        // bit >> 3 picks the byte and bit % 8 the bit inside it; for example, bit
                        // 12 is byte 1 with mask 0x10.
                        if ((bloomFilter.bits[(int) (bit >> 3)] & (byte) (1 << (int) (bit % 8L))) != 0) {
                            i2++;
                        }
                    }
                    // Only a full match counts: one clear bit rules the address out, while all set
                    // bits may still be a false positive.
                    if (i2 == bloomFilter.hashCount) {
                        listOfMac.add(parseMacAddress2);
                    }
                }
            }
            // Matches keep the scan order, strongest first, joined by commas, for example
            // "123,456".
            for (BigInteger bigInteger : listOfMac) {
                if (wifiHotspot.length() != 0) {
                    wifiHotspot.append(",");
                }
                wifiHotspot.append(bigInteger.toString());
            }
            
            // When nothing matched, the tag is left out entirely rather than sent empty.
            if (wifiHotspot.length() != 0) {
                wifiSrv.append("<HotSpotMACAddresses>");
                wifiSrv.append(wifiHotspot.toString());
                wifiSrv.append("</HotSpotMACAddresses>");
            }
        }
        // The id saved by saveCurrentHotspot is sent as geo-fence-id; with none saved, the tag is
        // left out.
        HotspotLocation currentHotspot = getCurrentHotspot();
        if (currentHotspot != null) {
            wifiSrv.append("<geo-fence-id>");
            String valueOf2 = String.valueOf(currentHotspot.getId());
            wifiSrv.append(valueOf2);
            wifiSrv.append("</geo-fence-id>");
        }
        // The built fragment is set as fallbackContent, and the listeners below are attached to
        // the response tree before request() runs, because they act during parsing.
        ApiRequest xmlRequest = new ApiRequest("get-hotspot-status", false);
        String sb = wifiSrv.toString();
        xmlRequest.fallbackContent = sb;
        xmlRequest.responseElement.getChild("account-status").setStartElementListener(new XmlStartListener(1, this, mutableRef));
        xmlRequest.responseElement.getChild("call-interval").setEndTextElementListener(
                new TimeoutElementListener(2, this));
        ArrayList<HotspotLocation> arrayList2 = new ArrayList<>();
        // Each location element in the reply is collected into arrayList2 for the geofence check
        // after the request.
        xmlRequest.responseElement.getChild("account-status").getChild("hotzone-locations").getChild("location").setStartElementListener(new ResponseOrHotspotListener(1, arrayList2));
        try {
            xmlRequest.request(service, null);
            // Change is judged by StatusItem.equals against currentStatus, before currentStatus is
            // replaced further down.
            boolean isActivityChanged = !this.currentStatus.equals((StatusItem) mutableRef.value);
            // With locations in the reply, the last known fix from the best enabled provider is
            // checked against them right away; no permission, provider or fix skips the check.
            if (!arrayList2.isEmpty()) {
                GeofenceScanner scanner = this.locationTracker;
                if (scanner != null && GeofenceScanner.hasLocationPermission(scanner.context)) {
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(2);
                    String bestProvider = scanner.locationManager.getBestProvider(criteria, true);
                    if (bestProvider != null) {
                        Location lastKnownLocation = scanner.locationManager.getLastKnownLocation(bestProvider);
                        if (lastKnownLocation != null) {
                            scanner.checkHotspots(lastKnownLocation, arrayList2);
                        }
                    }
                }
            }
            // Re-evaluated after every successful request: tracking is started when allowed and
            // possible. Otherwise the scanner is released when scanning is off, the user opted out
            // or it cannot track.
            if (this.wifiScanEnabled && !isLocationOptedOut()
                    && this.locationTracker != null && this.locationTracker.isLocationSupported()) {
                this.locationTracker.setHotspotListener(this, false);
            } else {
                GeofenceScanner geofenceScanner = this.locationTracker;
                if (geofenceScanner != null) {
                    if (!this.wifiScanEnabled || isLocationOptedOut()) {
                        this.locationTracker.release();
                    } else if (!geofenceScanner.isLocationSupported()) {
                        this.locationTracker.release();
                    }
                }
            }
            // A forced fetch always reports on resultSubject, whether or not the status changed,
            // together with the change flag.
            if (z) {
                this.resultSubject.onNext(new Pair<>((StatusItem) mutableRef.value, 
                        Boolean.valueOf(isActivityChanged)));
            }
            if (isActivityChanged) {
                // LruCache.trimToSize(-1) evicts every entry, so the whole preload cache is
                // emptied whenever the status changes.
                androidx.collection.LruCache lruCache2 = PreloadCache.cache.getEntries();
                if (lruCache2 != null) {
                    try {
                        lruCache2.trimToSize(-1);
                    } catch (Exception exc) {
                        Logger.logError(exc);
                    }
                }
                // The swap and the emission hold the statusSubject lock that observeStatus and
                // disposeAll also take, so a new observer never sees previous and current
                // half-updated.
                synchronized (this.statusSubject) {
                    this.previousStatus = this.currentStatus;
                    this.currentStatus = (StatusItem) mutableRef.value;
                    this.statusSubject.onNext(new Pair<>((StatusItem) mutableRef.value, 
                            Boolean.valueOf(isActivityChanged)));
                }
                // With no observer the status reaches the user only as a notification: cancelled
                // when inactive, or shown when shouldShowNotification allows it. With observers,
                // any notification is cancelled.
                if (!this.statusSubject.hasObservers()) {
                    if (!this.currentStatus.isActive()) {
                        Context context = this.context;
                        AlertNotificationsKt.cancelNotification(context);
                    } else if (shouldShowNotification(this.currentStatus.getId())) {
                        Context context2 = this.context;
                        String string = context2.getString(R.string.app_label);
                        // The welcome message is preferred; an empty one falls back to the title.
                        String message = TextUtils.isEmpty(this.currentStatus.getWelcomeMessage()) 
                                ? this.currentStatus.getTitle() : this.currentStatus.getWelcomeMessage();
                        AlertNotificationsKt.showUpdateNotification(context2, string, message);
                        recordNotification(this.currentStatus.getId());
                    }
                } else {
                    Context context3 = this.context;
                    AlertNotificationsKt.cancelNotification(context3);
                }
            }
            // Set on success and on failure, so fetched means an attempt finished, not that it
            // worked.
            this.fetched = true;
        } catch (Exception e2) {
            this.fetched = true;
            Logger.logError(e2);
        }
        return;
    }




    /**
     * Read from the reader settings' preferences, not the "Hotspot" file; the default false means
     * tracking is allowed until the user opts out.
     */
    public final boolean isLocationOptedOut() {
        return this.storageProvider.prefs.getBoolean("HS.LOCFENC.OPTOUT", false);
    }


    /**
     * Coordinates are narrowed to float for storage, which keeps about 7 significant digits.
     */
    public final void saveCurrentHotspot(String str, double d, double d2, long j, boolean z) {
        // Only a hotspot other than the current one asks for its status: a status fetch checks the last fix against
        // the hotspots again, so the current one would fetch again and again instead of at the server's interval.
        boolean changed = !TextUtils.equals(str, this.prefs.getString("HS.CURRENT.ID", null));
        this.prefs.edit()
                .putString("HS.CURRENT.ID", str)
                .putFloat("HS.CURRENT.LAT", (float) d)
                .putFloat("HS.CURRENT.LNG", (float) d2)
                .putLong("HS.CURRENT.RADIUS", j)
                .apply();
        if (changed) {
            checkHotspotNotification(str, z);
        }
    }

    /**
     * The per-hotspot time feeds the interval rule in shouldShowNotification, and HS.NOTIF.LAST
     * plus lastNotifiedId feed its switch rule.
     */
    public final void recordNotification(String str) {
        SharedPreferences.Editor edit = this.prefs.edit();
        String key = "HS.NOTIF." + str;
        edit.putLong(key, System.currentTimeMillis()).putString("HS.NOTIF.LAST", str).apply();
        this.lastNotifiedId = str;
    }

    /**
     * Subscriptions are kept while anyone still observes; clearing them also cancels pending
     * fetches and the service subscription.
     */
    public final void disposeAll() {
        try {
            synchronized (this.statusSubject) {
                if (!this.statusSubject.hasObservers()) {
                    this.disposables.clear();
                }
            }
        } catch (IllegalStateException e) {
            Logger.logError(e);
        }
    }

    /**
     * Subscribes callback on the main thread, then makes sure a status follows. With the feature
     * off, the current status is emitted at once. Otherwise a fresh cached status is emitted, or
     * else a reload is queued. Emissions go to every observer, not just the new one.
     */
    public final Disposable observeStatus(io.reactivex.functions.Consumer<Object> callback) {
        try {
            synchronized (this.statusSubject) {

                io.reactivex.Observable<Pair<StatusItem, Boolean>> 
                        observable = this.statusSubject.observeOn(AndroidSchedulers.mainThread());
                // Read before subscribing, so the first observer after disposeAll is the one that
                // subscribes to service changes again.
                boolean hadObservers = this.statusSubject.hasObservers();
                Disposable innerDisposable = observable.subscribe(callback);
                // Compares only the Status values, unlike the full equals used in
                // fetchHotspotStatus.
                boolean changed = this.currentStatus.getStatus() != this.previousStatus.getStatus();
                if (!this.appConfig.getFeatureFlags().getHotspotEnabled()) {
                    Pair val = new Pair(this.currentStatus, changed);
                    this.statusSubject.onNext(val);
                } else {
                    io.reactivex.internal.observers.LambdaObserver consume;
                    if (!hadObservers) {
                        ServicesChangeListener ctch = new ServicesChangeListener(this);
                        consume = this.hotspotService.subscribe(ctch);
                        this.disposables.add(consume);
                    }
                    String newLastUserId = this.lastUserId;
                    String newUserId = NetworkUtils.getWifiSsid();
                    SimpleDateFormat simpleDateFormat = DateFormats.dateFormat;
                    // The cached status is reused while the network is unchanged and the cache is still fresh
                    if ((TextUtils.isEmpty(newLastUserId) && TextUtils.isEmpty(newUserId)
                            || !TextUtils.isEmpty(newLastUserId) && newLastUserId.equals(newUserId))
                            && System.currentTimeMillis() - this.lastFetchTime <= this.cacheDuration) {
                        Pair val = new Pair(this.currentStatus, changed);
                        this.statusSubject.onNext(val);
                        android.content.Context ctx = this.context;
                        // An observer now shows the status, so any status notification is
                        // cancelled.
                        AlertNotificationsKt.cancelNotification(ctx);
                    } else {
                        // removeMessages plus the 250 ms delay fold a burst of subscriptions into
                        // one reload, which then fetches only if observers remain.
                        this.reloadHandler.removeMessages(1);
                        this.reloadHandler.sendEmptyMessageDelayed(1, 250L);
                    }
                }
                return innerDisposable;
            }
        } catch (IllegalStateException e) {
            Logger.logError(e);
            return EmptyDisposable.INSTANCE;
        }
    }

    /**
     * The form the order screen calls: asks for the location permission with the request code.
     */
    public final void startLocationCheck(FragmentActivity activity, int requestCode, Runnable action) {
        requestLocationPermission(activity, requestCode, action);
    }

    /**
     * pendingAction is replaced only by a non-null runnable, so an earlier action survives a call
     * with null.
     */
    public final void requestLocationPermission(FragmentActivity activity, int i, Runnable dispatchingRunnable) {
        androidx.appcompat.app.AlertDialog.Builder builder;

        if (dispatchingRunnable != null) {
            this.pendingAction = dispatchingRunnable;
        }
        if (!PermissionUtils.INSTANCE.hasPermission(activity, 
                "android.permission.ACCESS_FINE_LOCATION")) {
            // After an earlier ask, an explanation dialog is shown instead of the system prompt;
            // its allow button asks the system again, and cancel goes on to the pending action
            // without permission.
            if (PermissionUtils.INSTANCE.wasLocationPermissionAsked(activity)) {
                builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setTitle(R.string.hotspot_enable_gifts);
                builder.setMessage(R.string.hotspot_enable_location_application);

                // Allow asks the system again; cancelling goes on with the pending action.
                builder.setPositiveButton(R.string.btn_allow, (dialog, which) -> PermissionUtils.INSTANCE.requestPermissions(activity, "android.permission.ACCESS_FINE_LOCATION"));
                builder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> runPendingAction());
                DialogCancelListener dialogCancelListener = new DialogCancelListener(this);
                builder.setOnCancelListener(dialogCancelListener);
                builder.setCancelable(true);

                builder.show();
                return;
            } else {
                // Request code 125 asks directly with that code, so the activity's result callback
                // receives it. Other codes go through PermissionUtils, and a true return ends
                // here.
                if (i == 125) {
                    String[] strArr = new String[1];
                    strArr[0] = "android.permission.ACCESS_FINE_LOCATION";
                    ActivityCompat.requestPermissions(activity, strArr, 125);
                    return;
                }
                if (PermissionUtils.INSTANCE.requestPermissions(activity, 
                        "android.permission.ACCESS_FINE_LOCATION")) {
                    return;
                }
            }
        }
        // Only request code 22001 goes on to check that location services are on; any other code,
        // or no scanner or permission, ends without running pendingAction.
        if (i == 22001) {
            GeofenceScanner geofenceScanner = this.locationTracker;
            if (geofenceScanner != null && GeofenceScanner.hasLocationPermission(geofenceScanner.context)) {
                // Permission is held but location is off: allow goes to LocationSettingsListener
                // with the activity. Otherwise the pending action runs at once.
                if (!GeofenceScanner.isLocationAvailable(this.locationTracker.context)) {
                    builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                    builder.setTitle(R.string.hotspot_enable_gifts);
                    builder.setMessage(R.string.hotspot_enable_location);

                    LocationSettingsListener clickListener = 
                            new LocationSettingsListener(activity);
                    builder.setPositiveButton(R.string.btn_allow, clickListener);
                    builder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> runPendingAction());
                    DialogCancelListener dialogCancelListener = new DialogCancelListener(this);
                    builder.setOnCancelListener(dialogCancelListener);
                    builder.setCancelable(true);
                    builder.show();
                    return;
                } else {
                    runPendingAction();
                    return;
                }
            }
        }
    }

    /**
     * Starts tracking when allowed, then takes and clears the pending action before running it, so
     * an action that sets a new one is not wiped.
     */
    public final void runPendingAction() {
        if (this.wifiScanEnabled && !isLocationOptedOut()) {
            GeofenceScanner geofenceScanner = this.locationTracker;
            if (geofenceScanner != null) {
                if (geofenceScanner.isLocationSupported()) {
                    this.locationTracker.setHotspotListener(
                            this, false);
                }
            }
        }
        Runnable dispatchingRunnable = this.pendingAction;
        if (dispatchingRunnable != null) {
            this.pendingAction = null;
            dispatchingRunnable.run();
        }
    }
    /**
     * The choice is stored first; opting in starts tracking with fetchNow as the force flag,
     * opting out releases the scanner.
     */
    public final void setLocationOptOut(boolean optOut, boolean fetchNow) {
        this.storageProvider.prefs.edit().putBoolean("HS.LOCFENC.OPTOUT", optOut).apply();
        if (!optOut) {
            if (this.wifiScanEnabled) {
                GeofenceScanner geofenceScanner = this.locationTracker;
                if (geofenceScanner != null) {
                    if (geofenceScanner.isLocationSupported()) {
                        this.locationTracker.setHotspotListener(
                                this, fetchNow);
                    }
                }
            }
        } else {
            GeofenceScanner geofenceScanner = this.locationTracker;
            if (geofenceScanner != null) {
                geofenceScanner.release();
            }
        }
    }


    /**
     * False for an empty id or muted notifications. Otherwise true when the interval has passed
     * since this hotspot's last notice, or when NOTIFICATION_SHOW_ON_SWITCH is on and the id
     * differs from the last notified one.
     */
    public final boolean shouldShowNotification(String valueOf) {
        boolean modeFlag = this.appConfig.getAppMode().getNotificationsMuted();
        if (TextUtils.isEmpty(valueOf) || modeFlag) {
            return false;
        }
        String key = "HS.NOTIF." + valueOf;
        long j = this.prefs.getLong(key, 0L);
        long intValue = this.remoteConfigProvider.get().getInt(
                3, "HOTSPOT_NOTIFICATION_INTERVAL");

        // The interval is in hours and is turned into ms; for example, 4 hours gives 14,400,000
        // ms, so a hotspot notified 2 hours ago fails this rule.
        long j2 = intValue * 3600000L;
        boolean z2 = this.remoteConfigProvider.get().getBoolean(
                "NOTIFICATION_SHOW_ON_SWITCH", false);
        boolean z = true;
        // A hotspot never notified reads time 0, so for any realistic interval it passes this
        // rule.
        boolean z3 = System.currentTimeMillis() - j > j2;
        if (!z2 || valueOf.equals(this.lastNotifiedId)) {
            z = false;
        }
        boolean show = z3 || z;

        Logger.Root logger = Logger.instance;
        logger.setTag("HOTZONE");
        logger.log(valueOf + " shouldShowNotification " + show + ": "
                + (System.currentTimeMillis() - j > j2) + " || " + z);

        return show;
    }


    /**
     * Set outside the code shown here; every use checks it for null first.
     */
    public GeofenceScanner locationTracker;
    public final CompositeDisposable disposables;
    public final Handler reloadHandler;
    /**
     * Set by requestLocationPermission and run at most once by runPendingAction.
     */
    public Runnable pendingAction;
    public boolean fetched;
    public ModelHolder hotspotScanner;
    public final SharedPreferences prefs;
    /**
     * Also serves as the lock that orders status swaps, new subscriptions and disposal.
     */
    public final Subject<Pair<StatusItem, Boolean>> statusSubject;
    public String lastWelcomeId;
    public String lastNotifiedId;
    public final AlertNotificationsKt notifier;
    /**
     * Written on the computation thread and read in observeStatus, hence volatile.
     */
    public volatile long lastFetchTime;
    public String lastUserId;
    /**
     * The freshness window in ms for observeStatus; at 0, only a fetch in the same millisecond
     * counts as fresh.
     */
    public volatile int cacheDuration;
    public String hotspotName;
    /** From the get-hotspot-status reply: hotzone-enabled is "1". */
    public boolean hotzoneEnabled;
    /** From the get-hotspot-status reply: the sponsor of an expired sponsorship. */
    public String expiredSponsorshipSponsorId;
    /**
     * Replaced only under the statusSubject lock; volatile so readers on other threads see the
     * newest item.
     */
    public volatile StatusItem currentStatus;
    public volatile StatusItem previousStatus;

    /** The current hotzone status, under the name the account screen reads it by. */
    public final StatusItem getHotzone() {
        return currentStatus;
    }

    /**
     * Receives a pair only from forced fetches.
     */
    public final Subject<Pair<StatusItem, Boolean>> resultSubject;
    /**
     * True only after the constructor has passed the feature check.
     */
    public volatile boolean wifiScanEnabled;
    public interface StatusCallback extends io.reactivex.functions.Consumer<Object> {}

}
