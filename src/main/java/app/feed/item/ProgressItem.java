/*
 * Feed row with view type 5, no title, and a fixed id of 0 shared by every instance.
 */
package app.feed.item;

public final class ProgressItem implements DisplayItem {
    @Override
    public final int getType() {
        return 5;
    }

    @Override
    public final String getTitle2() {
        return null;
    }

    @Override
    public final long getItemId() {
        return 0;
    }
}
