/*
 * Marker type for list items compared as DiffItem, adding no members.
 */
package app.listing;

import app.recycler2.DiffItem;

public abstract interface ListItemKind extends DiffItem {
}
