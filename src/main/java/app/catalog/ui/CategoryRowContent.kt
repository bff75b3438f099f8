/*
 * Renders one catalog list entry, picked by index from items. A CategorySectionItem gets its books
 * and title from the two providers, its click callbacks wrapped in remembered handlers, a
 * CategorySectionRow, and an effect tied to its books; any other entry yields an empty group. Each
 * branch opens exactly one inner group, so the start and end calls on the composer stay paired.
 */
package app.catalog.ui

import androidx.compose.runtime.Composer
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import component.CategorySectionRow
import catalog.items.CatalogCategoryItem
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import listitem.CatalogListItem
import model.CategorySectionItem

class CategoryRowContent(
    val items: List<CatalogListItem>,
    val bookFlowProvider: (PublicationCategoryType) -> Flow<List<*>>,
    val titleProvider: (PublicationCategoryType) -> StateFlow<String?>,
    val listState: UiState,
    val onCategoryClick: (PublicationCategoryType?) -> Unit,
    val onSeeAllClick: (PublicationCategoryType?) -> Unit,
    val onFilterClick: (CatalogCategoryItem?) -> Unit,
    val onBookSelected: (CatalogAction.OnBookClicked?) -> Unit,
) : Lambda<Unit>(4), Function4<i0.g_2, Int, Composer, Int, Unit> {

    override fun invoke(scope: i0.g_2, index: Int, composer: Composer, changed: Int) {
        // If the caller gave no state for scope, the composer is asked and 4 (changed) or 2 (same)
        // is ORed into the flags; otherwise the caller's flags stand.
        var dirty = if ((changed and 0xe) == 0) {
            (if (composer.changed(scope)) 4 else 2) or changed
        } else {
            changed
        }
        // Index is handled the same way: 32 if it changed, 16 if not, added only when the caller
        // left those bits empty.
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skip when neither the scope nor the index changed.
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val item = items[index]
            composer.startReplaceGroup(384231154)
            if (item is CategorySectionItem) {
                composer.startReplaceGroup(384313830)
                val type = item.type
                val books = b6.b_2.a(bookFlowProvider(type), emptyList<Any?>(), composer, 48)
                val title = b6.b_2.c(titleProvider(item.type), composer)
                val state = listState
                // See all is shown only when the list holds more books than maxItems allows: with
                // maxItems 10, 12 books gives true and exactly 10 books gives false.
                val showSeeAll = state.config.maxItems < (books.value as List<*>).size

                composer.startReplaceGroup(5004770)
                val categoryClick = onCategoryClick
                val categoryClickChanged = composer.changed(categoryClick)
                // The handler is rebuilt only when onCategoryClick is a different value or the
                // slot is still empty, so later recompositions hand the row the same instance.
                var categoryCallback = composer.rememberedValue()
                if (categoryClickChanged || categoryCallback == Composer.Empty) {
                    categoryCallback = CategoryClickHandler(categoryClick)
                    composer.updateRememberedValue(categoryCallback)
                }
                composer.endReplaceGroup()

                composer.startReplaceGroup(5004770)
                val seeAllClick = onSeeAllClick
                val seeAllClickChanged = composer.changed(seeAllClick)
                var seeAllCallback = composer.rememberedValue()
                if (seeAllClickChanged || seeAllCallback == Composer.Empty) {
                    seeAllCallback = SeeAllClickHandler(seeAllClick)
                    composer.updateRememberedValue(seeAllCallback)
                }
                composer.endReplaceGroup()

                composer.startReplaceGroup(5004770)
                val filterClick = onFilterClick
                val filterClickChanged = composer.changed(filterClick)
                var filterCallback = composer.rememberedValue()
                if (filterClickChanged || filterCallback == Composer.Empty) {
                    filterCallback = FilterClickHandler(filterClick)
                    composer.updateRememberedValue(filterCallback)
                }
                composer.endReplaceGroup()
                // A second handler type wraps the same onFilterClick in its own group; it is keyed
                // only on that callback, so both filter handlers are replaced together.
                composer.startReplaceGroup(5004770)
                val filterItemChanged = composer.changed(filterClick)
                var filterItemCallback = composer.rememberedValue()
                if (filterItemChanged || filterItemCallback == Composer.Empty) {
                    filterItemCallback = FilterItemHandler(filterClick)
                    composer.updateRememberedValue(filterItemCallback)
                }
                composer.endReplaceGroup()

                composer.startReplaceGroup(1849434622)
                var defaultCallback = composer.rememberedValue()
                // DefaultItemHandler depends on no input, so it is stored once and never replaced.
                if (defaultCallback == Composer.Empty) {
                    defaultCallback = DefaultItemHandler
                    composer.updateRememberedValue(defaultCallback)
                }
                composer.endReplaceGroup()

                // Arguments are positional, so the literal nulls, false and integer flags must
                // keep these places.
                CategorySectionRow(
                    item,
                    state.config,
                    null,
                    categoryCallback as Function2<*, *, *>,
                    seeAllCallback as Function2<*, *, *>,
                    filterCallback as Function1<*, *>,
                    null,
                    filterItemCallback as Function1<*, *>,
                    defaultCallback as Function2<*, *, *>,
                    books,
                    title,
                    false,
                    showSeeAll,
                    composer,
                    100663296,
                    2116,
                )

                composer.startReplaceGroup(-1746271574)
                val booksChanged = composer.changed(books)
                val bookSelected = onBookSelected
                // The effect is recreated when books, onBookSelected or the item changes; the item
                // is compared by identity through changedInstance, not by equality.
                val effectChanged = booksChanged or composer.changed(bookSelected) or composer.changedInstance(item)
                var effect = composer.rememberedValue()
                if (effectChanged || effect == Composer.Empty) {
                    effect = CategoryBooksEffect(books, bookSelected, item, null)
                    composer.updateRememberedValue(effect)
                }
                composer.endReplaceGroup()
                // The remembered effect is handed over with Unit as its key.
                androidx.compose.runtime.EffectsKt.b(composer, Unit, effect as Function2<*, *, *>)
            } else {
                // Non-section entries still open a group, so the end call below stays balanced
                // with the one opened in the section branch.
                composer.startReplaceGroup(374178349)
            }
            composer.endReplaceGroup()
            composer.endReplaceGroup()
        }
    }
}
