package app.headers;

/**
 * Built by its factory with nothing handed in; it holds no state.
 */
public final class HeaderStore {
    public HeaderStore() {
    }
}
