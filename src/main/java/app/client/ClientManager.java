/*
 * Contract for managing an API client connection: adding tasks and clients, dumping state to a
 * writer, checking a feature group, and connecting, disconnecting, reconnecting or asking whether
 * it is connected.
 */
package app.client;

import api.ApiClient;
import api.FeatureGroup;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public interface ClientManager {
    com.google.android.gms.common.api.internal.a_2 addTask(com.google.android.gms.common.api.internal.a_2 client);

    com.google.android.gms.common.api.internal.a_2 addClient(ApiClient svg2ApiClient);

    void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr);

    boolean hasPermission(FeatureGroup featureGroup);

    void disconnect();

    void connect();

    void reconnect();

    boolean isConnected();
}
