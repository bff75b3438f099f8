package com.evsanor.pressreader.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import app.di5.AppContainer;

/**
 * Tells whether the device has a network connection, and tells the registered listeners when that changes.
 */
public final class ConnectivityChecker {

    public interface RefreshListener {
        void onNetworkConnectionChanged(boolean connected);
    }

    private static final ArrayList<RefreshListener> listeners = new ArrayList<>();
    private static BroadcastReceiver receiver;

    private ConnectivityChecker() {
    }

    private static Context context() {
        return AppContainer.getInstance().appContext;
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline() {
        return isConnected();
    }

    public static boolean isOffline() {
        return !isConnected();
    }

    public static synchronized void addListener(RefreshListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean connected = isConnected();
                    ArrayList<RefreshListener> copy;
                    synchronized (ConnectivityChecker.class) {
                        copy = new ArrayList<>(listeners);
                    }
                    for (RefreshListener l : copy) {
                        l.onNetworkConnectionChanged(connected);
                    }
                }
            };
            context().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void removeListener(RefreshListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            context().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public static void register(RefreshListener listener) {
        addListener(listener);
    }

    public static void unregister(RefreshListener listener) {
        removeListener(listener);
    }
}
