/*
 * Binds a publication found by the catalog search to a row showing its title and, when known, its
 * issue date. The date uses the formatter the adapter shares across all source rows of one
 * rebuild, and a click passes the publication along with this item.
 */
package app.search;

import android.view.View;

import app.callbacks6.ClickActionListener;

import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.search.SearchSourcesViewHolder;

import java.text.SimpleDateFormat;

public final class SourceItem extends SearchAdapter.SearchItem {

  public final SearchAdapter owner;
  /**
   * Shared, not owned: applyResults creates one formatter per rebuild and passes it to every
   * SourceItem of that rebuild.
   */
  public final SimpleDateFormat dateFormat;

  public SourceItem(
      final SearchAdapter owner,
      final Object d,
      final SearchAdapter.ItemType type,
      final SimpleDateFormat dateFormat
  ) {
    owner.super(
        d,
        type
    );

    this.owner = owner;
    this.dateFormat = dateFormat;
  }

  @Override
  public final View bindView(View v) {
    SearchSourcesViewHolder convertView = (SearchSourcesViewHolder) v;
    if (convertView == null) {
      convertView = new SearchSourcesViewHolder(
          owner.searchView.getContext(),
          null
      );
    }

    final Publication2 source = (Publication2) data;
    convertView.getTxtTitle().setText(source.title);
    convertView.setOnClickListener(new ClickActionListener(2, this, source));

    // A recycled view may still show another publication's date, so the description is set to GONE
    // when there is no issue date, which also removes its space.
    if (source.issueDate != null) {
      convertView.getTxtDescription().setText(dateFormat.format(source.issueDate));
      convertView.getTxtDescription().setVisibility(View.VISIBLE);
    } else {
      convertView.getTxtDescription().setVisibility(View.GONE);
    }
    return convertView;
  }
}
