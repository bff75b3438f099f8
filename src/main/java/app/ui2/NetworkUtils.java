/*
 * Static connectivity checks built on ConnectivityManager and WifiManager, plus a subject that
 * fans connection changes out to subscribers. isConnected answers the question and also stores the
 * active NetworkInfo. When that network's state differs from the one seen on the previous call, it
 * publishes to connectivityObserver. The other checks combine isConnected, isWifiConnected and the
 * user's mobile-data setting, and subscribeToNetwork attaches callbacks to the subject.
 */
package app.ui2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.math.BigInteger;

import app.di5.AppContainer;
import logging.Logger;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * appContext must be set before any method runs. connectivityObserver must be set before isConnected
 * can detect a change.
 */
public final class NetworkUtils {
    /**
     * Emits true or false for connectivity. A PublishSubject replays nothing, so a new subscriber
     * sees only later emissions.
     */
    public static PublishSubject<Boolean> connectivityObserver;

    /**
     * Snapshot from the previous isConnected call. It starts null, so the first call never
     * publishes a change.
     */
    public static NetworkInfo lastNetworkInfo;

    /** Set from R.bool.offline_mode at start; true means the device is treated as offline. */
    public static boolean offlineMode;

    public static Context appContext;

    // Parses a colon separated MAC address as a hexadecimal number
    public static BigInteger macToBigInteger(String str) {
        // A null or empty input gives null.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // A 17-character string is taken as already padded. Otherwise each one-character group
        // gets a leading zero, and the groups are joined without colons. For example,
        // "a:b:c:d:e:f" becomes "0a0b0c0d0e0f" and parses to hex 0a0b0c0d0e0f.
        if (str.length() != 17) {
            String[] split = str.split(":");
            for (int i2 = 0; i2 < split.length; i2++) {
                String str2 = split[i2];
                if (str2.length() == 1) {
                    split[i2] = "0" + str2;
                }
            }
            str = TextUtils.join("", split);
        }
        // Characters that are not hex make BigInteger throw; the error is logged and null is
        // returned.
        try {
            return new BigInteger(str.replace(":", ""), 16);
        } catch (Throwable th2) {
            Logger.log(th2);
            return null;
        }
    }

    public static String getWifiSsid() {
        // Returns an SSID only while Wi-Fi is the active connected network.
        if (!isWifiConnected()) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) appContext.getApplicationContext().getSystemService("wifi");
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // An empty SSID is treated as no SSID and gives null.
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                return connectionInfo.getSSID();
            }
        }
        return null;
    }

    public static boolean isConnected() {
        boolean connected = false;
        // Offline mode returns false without querying the system or touching lastNetworkInfo.
        if (!NetworkUtils.offlineMode) {
            NetworkInfo.State connectedState = NetworkInfo.State.CONNECTED;
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService("connectivity");
            // state starts as UNKNOWN. A missing manager, no active network or a SecurityException
            // therefore all end as not connected.
            NetworkInfo.State state = NetworkInfo.State.UNKNOWN;
            if (connectivityManager != null) {
                try {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null) {
                        NetworkInfo networkInfo = lastNetworkInfo;
                        // A change counts only if a previous snapshot exists and its state differs
                        // from the current one.
                        boolean changed = networkInfo != null && networkInfo.getState() != activeNetworkInfo.getState();
                        // The snapshot is stored before publishing. The nested isConnected call
                        // then compares against the new state, finds no change and does not
                        // publish again, which ends the recursion.
                        lastNetworkInfo = activeNetworkInfo;
                        if (changed) {
                            connectivityObserver.onNext(Boolean.valueOf(isConnected()));
                        }
                        state = activeNetworkInfo.getState();
                    }
                } catch (SecurityException e11) {
                    Logger.log(e11);
                }
            }
            if (connectedState == state) {
                connected = true;
            }
        }
        return connected;
    }

    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService("connectivity");
        boolean z = false;
        if (connectivityManager == null) {
            return false;
        }
        try {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Type 1 is ConnectivityManager.TYPE_WIFI. The network must also be connected, not
            // just present.
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == 1 && activeNetworkInfo.isConnected()) {
                z = true;
            }
            return z;
        } catch (Throwable th2) {
            Logger.log(th2);
            return false;
        }
    }

    public static boolean canUseMobileData() {
        // The user's setting is checked first, so if mobile data isn't allowed the network is
        // never queried. isConnected runs last and may publish a change as a side effect.
        return AppContainer.getInstance().getUserSettings().isMobileDataAllowed() && !isWifiConnected() && isConnected();
    }

    /**
     * Errors are logged, and completion does nothing. The returned LambdaObserver is a Disposable,
     * and the caller disposes it to stop callbacks. subscribeOn moves only the subscribe call:
     * with a PublishSubject, callbacks run on the thread that calls onNext, such as the receiver's
     * or isConnected's caller.
     */
    public static io.reactivex.internal.observers.LambdaObserver subscribeToNetwork(Consumer<? super Boolean> callback) {
        Consumer<Throwable> errorHandler = throwable -> Logger.e(throwable);
        Observable<Boolean> stream = connectivityObserver.subscribeOn(Schedulers.computation());
        Action emptyAction = io.reactivex.internal.functions.Functions.EMPTY_ACTION;
        io.reactivex.internal.observers.LambdaObserver callbackObserver = new io.reactivex.internal.observers.LambdaObserver<>(callback, errorHandler, emptyAction, io.reactivex.internal.functions.Functions.emptyConsumer());
        stream.subscribe(callbackObserver);
        return callbackObserver;
    }

    /** No connected network (or offline mode). */
    public static boolean isOffline() {
        return !isConnected();
    }

    /** A connected mobile network that the user does not allow for data. */
    public static boolean isRestrictedNetwork() {
        // isConnected is checked first, so a disconnected device returns false without reading the
        // user settings.
        return isConnected() && !isWifiConnected() && !AppContainer.getInstance().getUserSettings().isMobileDataAllowed();
    }

    /** The same as {@link #subscribeToNetwork}. */
    public static io.reactivex.internal.observers.LambdaObserver observeConnectivity(Consumer<Boolean> callback) {
        return subscribeToNetwork(callback);
    }
}
