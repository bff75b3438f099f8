package app.info;

/**
 * Readiness and running are separate queries; nothing here ties one to the other.
 */
public interface JobState {
    String resolve(String name);

    boolean isReady();

    boolean isRunning();

    /** The server url to send a request to: the pool's current choice for the configured one. */
    default String resolveServerUrl(String url) {
        return resolve(url);
    }
}
