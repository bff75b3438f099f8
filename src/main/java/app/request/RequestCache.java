package app.request;

/**
 * Built by its factory with nothing handed in; it holds no state.
 */
public final class RequestCache {
    public RequestCache() {
    }
}
