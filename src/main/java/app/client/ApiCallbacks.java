/*
 * Relays Google API client connection events to a CatalogUiState owner. On connect it checks that
 * the owner's config and remote client are present, then starts the remote client with a
 * CommandStartListener bound to the owner. On failure it holds the owner's lock and either resets
 * and retries or reports the result to the owner. A suspended connection is ignored.
 */
package app.client;

import android.os.Bundle;

import common.BundleQueue;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.locks.ReentrantLock;

import remote.RemoteClient;

public final class ApiCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public final CatalogUiState owner;

    public ApiCallbacks(CatalogUiState owner) {
        this.owner = owner;
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        CatalogUiState svg2Client = owner;
        BundleQueue.requireNonNull(svg2Client.config);

        RemoteClient svg2ClientHandler = owner.remoteClient;
        BundleQueue.requireNonNull(svg2ClientHandler);
        svg2ClientHandler.start(new CommandStartListener(svg2Client));
    }

    @Override
    public final void onConnectionSuspended(int i) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        CatalogUiState svg2Client = owner;
        ReentrantLock lock = svg2Client.lock;
        lock.lock();

        try {
            // A retry needs the owner's retryOnFailure flag set and the result's own check to
            // return false; in every other case the failure is reported instead.
            boolean shouldRetry = svg2Client.retryOnFailure && !connectionResult.i();
            if (shouldRetry) {
                svg2Client.reset();
                svg2Client.retry();
            } else {
                svg2Client.reportFailure(connectionResult);
            }

        } finally {
            lock.unlock();
        }
    }
}
