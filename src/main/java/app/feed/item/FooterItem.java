/*
 * Footer feed row with view type Integer.MAX_VALUE - 1, no title, and an id from the identity hash
 * code.
 */
package app.feed.item;

public final class FooterItem implements DisplayItem {
    @Override
    public final int getType() {
        return Integer.MAX_VALUE - 1;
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
