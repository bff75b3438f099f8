/*
 * Decides whether network access is allowed now, because Wi-Fi may be required by the app
 * configuration or by a user preference.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiConnectionHelper {
	private static final String PREF_DATA_ACCESS = "data_access_wifi";
	
	private WifiConnectionHelper() {
	}
	
	public static boolean isWifiAvailable() {
		boolean retVal = false;
		ConnectivityManager mgr = (ConnectivityManager) GAppBase.sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != mgr) {
		    NetworkInfo networkInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (null != networkInfo)
				retVal = networkInfo.isConnected();
		}
		return retVal;
	}
	
	public static boolean canConnect() {
	    // Wi-Fi is required if either source asks for it. The preference defaults to false when it
	    // was never set, so in that case only the configuration decides.
	    boolean needWiFi = GAppBase.sInstance.getAppConfiguration().isRequiresPersistentWifi() ||
	            DataStorageHelper.getPreferences().getBoolean(PREF_DATA_ACCESS, false);
	    return !needWiFi || isWifiAvailable();
	}
}
