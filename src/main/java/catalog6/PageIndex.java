/*
 * Immutable wrapper around a single int index, set once in the constructor.
 */
package catalog6;

public final class PageIndex {
    public final int index;

    public PageIndex(int i) {
        this.index = i;
    }
}
