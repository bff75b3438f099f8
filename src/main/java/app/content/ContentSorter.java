package app.content;

/**
 * Built by its factory with nothing handed in; it holds no state.
 */
public final class ContentSorter {
    public ContentSorter() {
    }
}
