package com.evsanor.pressreader.android.core.config;

import com.evsanor.pressreader.android.App;

import app.data.ApiRequest;
import app.device.DeviceIdentifier;

/**
 * The device's identity and server for the start screen: the device id (over the app's
 * DeviceIdentifier) and the server the API requests go to.
 */
public class DeviceConfig {

    /** The device id algorithm the start check assumes while none is stored (1: the phone's id). */
    public int defaultAlgorithm;

    /** The base URL of the server the requests go to; a sign-in started with it chooses that server. */
    public String baseUrl;

    private DeviceIdentifier identifier;

    public DeviceConfig(DeviceIdentifier identifier) {
        this.identifier = identifier;
        this.defaultAlgorithm = identifier.getDeviceIdAlgorithm();
        prepare();
    }

    /** Reads the chosen server again (the debug settings may have switched it). */
    public void prepare() {
        baseUrl = ApiRequest.serverUrls.get(ApiRequest.serverKey);
    }

    /** The app whose identity this is: its client info. */
    public void attach(App app) {
        identifier = app.clientInfo;
    }

    /** Resolves the device id again (the phone's id is readable once its permission is granted). */
    public void start() {
        defaultAlgorithm = identifier.resolveDeviceId();
    }
}
