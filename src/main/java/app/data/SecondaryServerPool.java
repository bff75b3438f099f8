package app.data;

import app.info.JobState;

/**
 * The server pool ApiRequest uses before start-up has run. Only the configured server is known
 * then, so requests go to it and a failed request is not retried on another one.
 */
public final class SecondaryServerPool implements JobState {

    @Override
    public String resolve(String name) {
        return name;
    }

    /** No other server to switch to. */
    @Override
    public boolean isReady() {
        return false;
    }

    /** No server switch is ever in progress. */
    @Override
    public boolean isRunning() {
        return false;
    }
}
