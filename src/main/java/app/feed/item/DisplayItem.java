package app.feed.item;

/**
 * Feed list entry described by a numeric type, a title and an item id.
 */
public interface DisplayItem {
    String getTitle2();
    long getItemId();
    int getType();

    /** The row's own content: the item itself. */
    default DisplayItem getBlock() {
        return this;
    }
}
