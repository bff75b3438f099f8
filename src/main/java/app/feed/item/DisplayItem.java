package app.feed.item;

/**
 * Feed list entry described by a numeric type, a title and an item id.
 */
public interface DisplayItem {
    String getTitle2();
    long getItemId();
    int getType();

    /**
     * The feed token of this row: the same value as its title2 (the home feed finds the row of a
     * token by its title2).
     */
    default String getToken() {
        return getTitle2();
    }
}
