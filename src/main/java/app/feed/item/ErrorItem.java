/*
 * Error feed row with view type 6, no title, and a fixed id of 6 shared by every instance.
 */
package app.feed.item;

public final class ErrorItem implements DisplayItem {
    @Override
    public final int getType() {
        return 6;
    }

    @Override
    public final String getTitle2() {
        return null;
    }

    @Override
    public final long getItemId() {
        return 6;
    }
}
