package app.info;

/**
 * Readiness and running are separate queries; nothing here ties one to the other.
 */
public interface JobState {
    String resolve(String name);

    boolean isReady();

    boolean isRunning();
}
