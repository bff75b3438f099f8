/*
 * Item builder that is invoked with a scope, an index, a composer and change flags, reads the
 * category item at that index and emits one of four row composables. Flags for the scope and the
 * index are filled in only when the caller left them unset, and the whole item is skipped when
 * neither changed. In every branch the row callback is a remembered LambdaAdapter of kind 0 around
 * onFilterClicked, rebuilt only when onFilterClicked is a different instance.
 */
package app.compose3

import androidx.compose.runtime.Composer
import catalog.items.CatalogCategoryItem
import catalog.items.CatalogTopLevelFilterItem
import catalog2.CatalogFilterType

// Item content of the filter list: picks the row layout by the type of the top level filter.
class FilterListItem(
    val filterList: List<*>,
    val filterGroup: CatalogTopLevelFilterItem,
    val onFilterClicked: Function1<Any?, Any?>,
) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        // p2 and p4 arrive as Number and are cast; any other type throws ClassCastException.
        val index = (p2 as Number).toInt()
        p3 as Composer
        var changed = (p4 as Number).toInt()
        // (changed and 14) == 0 means the caller gave no state for p1, so p3.changedInstance(p1)
        // chooses between 4 and 2; the index slot works the same way with 112, 32 and 16.
        if ((changed and 14) == 0) {
            changed = changed or if (p3.changedInstance(p1)) 4 else 2
        }
        if ((changed and 112) == 0) {
            changed = changed or if (p3.changed(index)) 32 else 16
        }
        // Example: p4 = 128 with both checks false gives 128 | 2 | 16 = 146, and 146 and 731 =
        // 146. The row is skipped only in that state and when p3.skipping also returns true.
        if ((changed and 731) == 146 && p3.skipping) {
            p3.skipToGroupEnd()
        } else {
            // The get throws when index is outside filterList, and the cast throws when the
            // element is not a CatalogCategoryItem.
            val item = filterList.get(index) as CatalogCategoryItem
            p3.startReplaceableGroup(-866251240)
            val filterType = filterGroup.type
            // Every branch wraps onFilterClicked in the forwarding LambdaAdapter and picks a row. Any type
            // not listed, CategoriesType included, takes the last branch.
            when {
                filterType == CatalogFilterType.CountriesType -> {
                    // Each branch opens its own outer group key, so a change of filterGroup.type
                    // makes the composer replace the row instead of reusing another branch's
                    // slots.
                    p3.startReplaceableGroup(-582130971)
                    // The inner group key 5004770 is the same in all four branches, so only the
                    // outer key tells them apart.
                    p3.startReplaceableGroup(5004770)
                    val changed2 = p3.changedInstance(onFilterClicked)
                    var rememberedValue = p3.rememberedValue()
                    if (changed2 || rememberedValue === Composer.Empty) {
                        rememberedValue = LambdaAdapter(0, onFilterClicked)
                        p3.updateRememberedValue(rememberedValue)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onButtonPressed = rememberedValue as Function1<Any?, Any?>
                    p3.endReplaceableGroup()
                    // Countries use CountryFilterRow, languages use FilterItemRow and genres use
                    // FilterRow, each called with changed 0 and a null modifier.
                    CountryFilterRow(0, p3, null, onButtonPressed, item)
                    p3.endReplaceableGroup()
                }
                filterType == CatalogFilterType.LanguagesType -> {
                    p3.startReplaceableGroup(-582123930)
                    p3.startReplaceableGroup(5004770)
                    val changed2 = p3.changedInstance(onFilterClicked)
                    var rememberedValue = p3.rememberedValue()
                    if (changed2 || rememberedValue === Composer.Empty) {
                        rememberedValue = LambdaAdapter(0, onFilterClicked)
                        p3.updateRememberedValue(rememberedValue)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onButtonPressed = rememberedValue as Function1<Any?, Any?>
                    p3.endReplaceableGroup()
                    FilterItemRow(0, p3, null, onButtonPressed, item)
                    p3.endReplaceableGroup()
                }
                filterType == CatalogFilterType.GenresType -> {
                    p3.startReplaceableGroup(-582116955)
                    p3.startReplaceableGroup(5004770)
                    val changed2 = p3.changedInstance(onFilterClicked)
                    var rememberedValue = p3.rememberedValue()
                    if (changed2 || rememberedValue === Composer.Empty) {
                        rememberedValue = LambdaAdapter(0, onFilterClicked)
                        p3.updateRememberedValue(rememberedValue)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onButtonPressed = rememberedValue as Function1<Any?, Any?>
                    p3.endReplaceableGroup()
                    FilterRow(0, p3, null, onButtonPressed, item)
                    p3.endReplaceableGroup()
                }
                else -> {
                    p3.startReplaceableGroup(-582110650)
                    p3.startReplaceableGroup(5004770)
                    val changed2 = p3.changedInstance(onFilterClicked)
                    var rememberedValue = p3.rememberedValue()
                    if (changed2 || rememberedValue === Composer.Empty) {
                        rememberedValue = LambdaAdapter(0, onFilterClicked)
                        p3.updateRememberedValue(rememberedValue)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onButtonPressed = rememberedValue as Function1<Any?, Any?>
                    p3.endReplaceableGroup()
                    // DefaultFilterRow takes its arguments in reverse order: item and callback
                    // first, composer and changed last.
                    DefaultFilterRow(item, onButtonPressed, null, p3, 0)
                    p3.endReplaceableGroup()
                }
            }
            p3.endReplaceableGroup()
        }
        // The result is always Unit, whether the item was skipped or composed.
        return Unit
    }
}
