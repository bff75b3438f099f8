/*
 * Renders the clear-history row that follows the history entries in the search list. Like the
 * advanced-search row, it carries no data, shows a fixed link-styled label and attaches a click
 * handler built around itself.
 */
package app.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.callbacks3.ClickHandler;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.search.SearchListItem;

public final class ClearHistoryItem extends SearchAdapter.SearchItem {
  public final SearchAdapter owner;

  public ClearHistoryItem(
      final SearchAdapter owner,
      final SearchAdapter.ItemType type
  ) {
    // The qualified super call is needed because SearchItem is an inner class of SearchAdapter;
    // the adapter creates this row only while the network is connected.
    owner.super(
        null,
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
    Context context = owner.searchView.getContext();
    TextView title = convertView.txtTitle;
    title.setTextAppearance(context, R.style.search_links);
    title.setText(owner.searchView.getContext().getString(R.string.clear_history));
    convertView.setOnClickListener(new ClickHandler(5, this));
    return convertView;
  }
}
