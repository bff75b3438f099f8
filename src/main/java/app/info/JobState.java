package app.info;

/**
 * Readiness and running are separate queries; nothing here ties one to the other.
 */
public interface JobState {
    String resolve(String name);

    boolean isReady();

    boolean isRunning();

    /** The server address a key names, as resolve gives it. */
    default String resolveServerUrl(String url) {
        return resolve(url);
    }
}
