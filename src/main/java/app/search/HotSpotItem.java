/*
 * Binds one HotSpotInfo result to a plain search row: the title comes from the hotspot, and the
 * click listener gets both this item and the hotspot.
 */
package app.search;

import android.view.View;

import app.recycler.ActionClickListener;

import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;
import com.evsanor.pressreader.android.search.SearchListItem;

public final class HotSpotItem extends SearchAdapter.SearchItem {

  public final SearchAdapter owner;

  public HotSpotItem(
      final SearchAdapter owner,
      final Object d,
      final SearchAdapter.ItemType type
  ) {
    owner.super(
        d,
        type
    );

    this.owner = owner;
  }

  @Override
  public final View bindView(View v) {
    // The cast relies on the adapter reporting one view type per ItemType, so a recycled view
    // always comes from another row of this type. A null view means a new row is constructed.
    SearchListItem convertView = (SearchListItem) v;
    if (convertView == null) {
      convertView = new SearchListItem(
          owner.searchView.getContext(),
          null
      );
    }

    final HotSpotInfo hotspot = (HotSpotInfo) data;
    convertView.txtTitle.setText(hotspot.title);
    convertView.setOnClickListener(new ActionClickListener(3, this, hotspot));
    return convertView;
  }
}
