/*
 * List row wrapping a display item, with all ListItem behavior unchanged.
 */
package app.items;

import app.feed.item.DisplayItem;

public final class PlainItem extends ListItem {
    public PlainItem(DisplayItem item) {
        super(item);
    }
}
