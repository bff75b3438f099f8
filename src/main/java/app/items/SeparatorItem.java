/*
 * Special list row whose id and view type are fixed at -3, whatever display item it wraps.
 */
package app.items;

import app.feed.item.DisplayItem;

public final class SeparatorItem extends SpecialItem {
    public SeparatorItem(DisplayItem item) {
        super(item);
    }

    @Override
    public Long getItemId() {
        return -3L;
    }

    @Override
    public Integer getType() {
        return -3;
    }
}
