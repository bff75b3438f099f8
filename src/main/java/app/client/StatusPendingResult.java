/*
 * A pending result bound to a GoogleApiClient whose failed result is the given Status itself,
 * returned unchanged.
 */
package app.client;

import app.results.CallResult;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class StatusPendingResult extends BasePendingResult {

    public StatusPendingResult(GoogleApiClient client) {
        super(client);
    }

    @Override
    public final CallResult createFailedResult(Status status) {
        return status;
    }
}
