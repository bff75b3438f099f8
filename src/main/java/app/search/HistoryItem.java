/*
 * Binds one past search term to a list row, showing its text and attaching a click action that
 * receives both this item and the term.
 */
package app.search;

import android.view.View;

import com.evsanor.pressreader.android.search.SearchListItem;

public final class HistoryItem extends SearchAdapter.SearchItem {

  public final SearchAdapter owner;

  public HistoryItem(
      final SearchAdapter owner,
      final Object data,
      final SearchAdapter.ItemType type
  ) {
    owner.super(
        data,
        type
    );

    this.owner = owner;
  }

  @Override
  public final View bindView(View v) {
    SearchListItem convertView = (SearchListItem) v;
    if (convertView == null) {
      convertView = new SearchListItem(
          owner.searchView.getContext(),
          null
      );
    }

    // The data must be a SearchHistoryItem; the adapter builds these rows only from its history
    // list, so any other object would fail this cast.
    final SearchHistoryItem searchHistoryItem = (SearchHistoryItem) data;
    convertView.txtTitle.setText(searchHistoryItem.text);
    convertView.setOnClickListener(new TitleSortAction(0, this, searchHistoryItem));
    return convertView;
  }
}
