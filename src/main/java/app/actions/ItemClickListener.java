/*
 * Callback for a feed item's tap and long press, each given the item type and its view.
 */
package app.actions;

import android.view.View;

import app.feed.item.TypedItem;

public interface ItemClickListener extends ArticleActionListener {
    void onItemSelected(TypedItem.ItemType feedItem, View view);
    void onItemLongPress(TypedItem.ItemType previewValue, View view);
}
