package app.publications.ui

import android.graphics.Point
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.localstore.NewspaperListAdapter
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView

// Branches of ViewBindingAction's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0

            0 -> {
                val coverView = T as View
                val view = owner as PublicationsListView
                val adapter = view.itemsRecycler.adapter as? PublicationAdapter
                val publications = items as List<HubItemView>
                // The adapter is built only on the first call. Later calls just replace its items.
                if (adapter == null) {
                    val spanCount = view.resources.getInteger(R.integer.publications_column_count)
                    // Space left for cells: measured width minus padding and one cell spacing per
                    // column.
                    val innerWidth = view.measuredWidth - view.itemsRecycler.paddingLeft -
                            view.itemsRecycler.paddingRight - view.cellSpacing * spanCount
                    val columnWidth: Int = innerWidth / spanCount
                    // Height is 1.29 × column width, truncated. For example, a 300 px column gives
                    // 387 px.
                    val ratio = 1.29f
                    val listAdapter = NewspaperListAdapter(query as String,
                            Point(columnWidth, (ratio * columnWidth).toInt()), false, view.subscription,
                            filter as NewspaperFilter.FilterMode, view.openBookHelper)
                    listAdapter.setHaveIssues(view.haveIssues)
                    listAdapter.setItems(publications)
                    view.itemsRecycler.adapter = listAdapter
                } else {
                    adapter.setItems(publications)
                }
            }
