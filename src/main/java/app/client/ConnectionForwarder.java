/*
 * Forwards connection callbacks for one API to an IssueSelectionFragment, which must be attached
 * in helper before the client connects. Each callback first checks helper with checkNotNull.
 * Connected and suspended events pass straight through. A failure goes to the helper's connection
 * manager under the helper's lock, together with the client and the autoManage flag given at
 * construction.
 */
package app.client;

import android.os.Bundle;

import common.BundleQueue;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class ConnectionForwarder implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public final boolean autoManage;

    public final com.google.android.gms.common.api.a_2 client;
    /**
     * Mutable and assigned after construction. It is read on every callback, so attaching a
     * different helper redirects the events that follow.
     */
    public IssueSelectionFragment helper;

    public ConnectionForwarder(com.google.android.gms.common.api.a_2 client, boolean autoManage) {
        this.client = client;
        this.autoManage = autoManage;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        BundleQueue.checkNotNull(helper, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
        helper.onConnected(bundle);
    }

    @Override
    public final void onConnectionSuspended(int i) {
        BundleQueue.checkNotNull(helper, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
        helper.onConnectionSuspended(i);
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        IssueSelectionFragment connectionHelper = helper;
        boolean manage = autoManage;
        BundleQueue.checkNotNull(connectionHelper, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
        // Reads helper again after the check; the lock taken is that helper's own lock.
        connectionHelper = helper;
        com.google.android.gms.common.api.a_2 client = this.client;
        connectionHelper.lock.lock();
        try {
            connectionHelper.connectionManager.handleFailure(connectionResult, client, manage);
        } finally {
            connectionHelper.lock.unlock();
        }
    }
}
