package app.client;

import com.google.android.gms.common.api.Status;

/**
 * Turns a Status into an Exception; implementations choose the type.
 */
public interface StatusExceptionFactory {
    /**
     * Creates an exception from a status.
     *
     * @param status The status.
     *
     * @return an exception.
     */
    Exception createException(Status status);
}
