/*
 * Builds the lazy list body for the books catalog. It adds an optional filter header item, then
 * one item per category, and forwards every callback to the item renderers.
 */
package app.catalog.ui

import androidx.compose.foundation.lazy.LazyListScope
import java.util.Date

internal class BooksLazyColumnContent(private val uiState: UiState, private val onRetryClick: (String?, ((Int, (Date, Date?, Int) -> Unit) -> Unit)?) -> Unit, private val onBookClick: (String) -> Unit, private val onAdClick: (BookCardData) -> Unit, private val onReadNowClicked: (String) -> Unit, private val onNotReadNowClicked: (String) -> Unit, private val onInformationClicked: (PublicationDataItem) -> Unit, private val onPublicationsMenuClick: (PublicationDataItem) -> Unit) : Function1<LazyListScope, Unit> {
   override fun invoke(p1: LazyListScope) {
      // The header is emitted only when filters are non-null. Otherwise the list starts directly
      // with the first category.
      if (uiState.availableFilters != null) {
         p1.item(content = SectionHeaderItem(uiState, onRetryClick))
      }

      val categories = uiState.categories
      // A null key makes items keyed by position. A contentType of null puts every category row
      // into a single reuse pool.
      p1.items(
         count = categories.size,
         key = null,
         contentType = { null },
         itemContent = CategoryItemContent(
            categories,
            onBookClick,
            onAdClick,
            uiState,
            onReadNowClicked,
            onNotReadNowClicked,
            onInformationClicked,
            onPublicationsMenuClick,
         ),
      )
   }
}
