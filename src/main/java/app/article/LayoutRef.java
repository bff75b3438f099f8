package app.article;

/**
 * index is fixed at construction, while layout is assigned later.
 */
public final class LayoutRef {
    public LayoutRect layout;
    public final int index;

    public LayoutRef(final int index) {
        this.index = index;
    }
}
