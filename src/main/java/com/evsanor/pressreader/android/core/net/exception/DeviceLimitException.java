package com.evsanor.pressreader.android.core.net.exception;

import android.os.Bundle;

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import java.util.ArrayList;

/**
 * The account has reached its device limit (codes 201 and 202). The extras carry what the device management screen
 * shows: the account's devices under "devices" and the server's text under "message"; callers add the user name.
 */
public class DeviceLimitException extends ResponseException {
    public final ArrayList<AccountDevice> accountDevices;
    public final String deviceLimitMessage;
    public final Bundle extras = new Bundle();

    public DeviceLimitException(int errorCode, String message, ArrayList<AccountDevice> accountDevices,
                                String deviceLimitMessage) {
        super(errorCode, message);
        this.accountDevices = accountDevices;
        this.deviceLimitMessage = deviceLimitMessage;
        extras.putParcelableArrayList("devices", accountDevices);
        extras.putString("message", deviceLimitMessage);
    }
}
