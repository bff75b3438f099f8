/*
 * Base for list rows with fixed negative ids and types. It uses -2 here, and the subclasses
 * replace it with their own values.
 */
package app.items;

import app.feed.item.DisplayItem;

public class SpecialItem extends ListItem {
    public SpecialItem(DisplayItem item) {
        super(item);
    }

    @Override
    public Long getItemId() {
        return -2L;
    }

    @Override
    public Integer getType() {
        return -2;
    }
}
