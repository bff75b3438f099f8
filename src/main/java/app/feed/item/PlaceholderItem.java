/*
 * Placeholder feed row with view type 17, no title, and an id from the instance's identity hash
 * code.
 */
package app.feed.item;

public final class PlaceholderItem implements DisplayItem {
    @Override
    public final int getType() {
        return 17;
    }

    @Override
    public final String getTitle2() {
        return null;
    }

    @Override
    public final long getItemId() {
        return (long) hashCode();
    }
}
