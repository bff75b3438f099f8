/*
 * Holds a mutable list of items that starts empty rather than null.
 */
package profile;

import java.util.ArrayList;

public final class ItemList {
    public ArrayList items;

    public ItemList() {
        this.items = new ArrayList();
    }
}
