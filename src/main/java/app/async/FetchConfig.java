package app.async;

/**
 * Immutable fetch timeout and minimum fetch interval, copied from a Builder whose public fields
 * are set before construction.
 */
public final class FetchConfig {
    public final long fetchTimeout;
    public final long minimumFetchInterval;

    public static final class Builder {
        public long fetchTimeout;
        public long minimumFetchInterval;
    }

    public FetchConfig(Builder builder) {
        this.fetchTimeout = builder.fetchTimeout;
        this.minimumFetchInterval = builder.minimumFetchInterval;
    }
}
