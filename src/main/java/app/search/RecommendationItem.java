/*
 * Binds one suggested search term to a list row, showing its text and handing the term, together
 * with this item, to a click dispatcher.
 */
package app.search;

import android.view.View;

import app.data.SearchRequests;

import com.evsanor.pressreader.android.search.SearchListItem;

import ui.clicks.ClickDispatcher;

public final class RecommendationItem extends SearchAdapter.SearchItem {

  public final SearchAdapter owner;

  public RecommendationItem(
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

    // The data holds a SearchRequests.SearchTerm; in the merged suggestion list, local suggestions
    // come before remote recommendations.
    final SearchRequests.SearchTerm recommendation = (SearchRequests.SearchTerm) this.data;
    convertView.txtTitle.setText(recommendation.text);
    convertView.setOnClickListener(new ClickDispatcher(1, this, recommendation));
    return convertView;
  }
}
