/*
 * Feed row holding a header string and a list of items, with view type 23; the header is not
 * returned as its title, which stays null, and its id is its identity hash code.
 */
package app.feed.item;

import java.util.ArrayList;

public final class SectionItem implements DisplayItem {
    public final ArrayList items;
    public final String header;

    public SectionItem(String header, ArrayList items) {
        this.items = items;
        this.header = header;
    }

    @Override
    public final int getType() {
        return 23;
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
