/*
 * Declares the operations a client connection implements: a connected check, connect, callbacks
 * for connection, suspension, disconnection and failed results, and two methods that queue work
 * and return a task object.
 */
package app.client;

import android.os.Bundle;

import app.api.ApiRequest;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.a_2;

public interface ClientConnection {
    boolean isConnected();

    void connect();

    void onDisconnected();

    void onConnected(Bundle bundle);

    void onSuspended(int cause);

    void onResultFailed(ConnectionResult result, a_2 api, boolean revalidate);

    com.google.android.gms.common.api.internal.a_2 enqueue(ApiRequest task);

    com.google.android.gms.common.api.internal.a_2 addOperation(com.google.android.gms.common.api.internal.a_2 task);
}
