package app.database;

/**
 * Built by its factory for the core component with nothing handed in; it holds no state.
 */
public final class SessionStore {
    public SessionStore() {
    }
}
