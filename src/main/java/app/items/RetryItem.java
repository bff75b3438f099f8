/*
 * Special list row whose id and view type are fixed at -5, whatever display item it wraps.
 */
package app.items;

import app.feed.item.DisplayItem;

public final class RetryItem extends SpecialItem {
    public RetryItem(DisplayItem feedItem) {
        super(feedItem);
    }

    @Override
    public Long getItemId() {
        return -5L;
    }

    @Override
    public Integer getType() {
        return -5;
    }
}
