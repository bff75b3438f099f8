/*
 * Base list row wrapping a display item. Its id and type come from that item, or are null when no
 * item is held. Span size starts at 2.
 */
package app.items;

import app.feed.item.DisplayItem;

public class ListItem {
    public final DisplayItem item;
    public int spanSize;

    public ListItem(DisplayItem item) {
        this.item = item;
        // The field is assigned directly, so an overriding setSpanSize in a subclass does not run
        // here.
        this.spanSize = 2;
    }

    /**
     * The wrapped display item: the row's content.
     */
    public DisplayItem getBlock() {
        // Returns the same reference held in item, or null if the row was built without one.
        return item;
    }

    public Long getItemId() {
        DisplayItem item = this.item;
        if (item != null) {
            return item.getItemId();
        }
        return null;
    }

    public Integer getType() {
        DisplayItem feedItem = this.item;
        if (feedItem != null) {
            return feedItem.getType();
        }
        return null;
    }

    public void setSpanSize(int i) {
        this.spanSize = i;
    }
}
