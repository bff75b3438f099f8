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

    /** The referenced page's number (the PageNo the reference was read with). */
    public int getPageNumber() {
        return index;
    }
}
