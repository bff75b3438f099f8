/*
 * Special list row whose id and view type are fixed at -4, whatever item it wraps.
 */
package app.items;

import app.feed.item.DisplayItem;

public final class EmptyItem extends SpecialItem {
    public EmptyItem(DisplayItem item) {
        super(item);
    }

    @Override
    public Long getItemId() {
        return -4L;
    }

    @Override
    public Integer getType() {
        return -4;
    }
}
