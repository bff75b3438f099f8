/*
 * List row wrapping a display item, with all ListItem behavior unchanged.
 */
package app.items;

import app.feed.item.DisplayItem;

public final class BasicItem extends ListItem {
    public BasicItem(DisplayItem item) {
        super(item);
    }
}
