package app.compose3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import catalog.items.CatalogCategoryItem
import coil.compose.AsyncImage

/*
 * The filter list's rows for countries and for the other filter types (FilterListItem picks them
 * by the type of the top level filter). The catalog mapper builds each entry as
 * CatalogCategoryItem(displayName, imageUrl, publicationsCount, id): the name, the image link (a
 * country's flag) and the count of its publications.
 */

/** The name a filter row shows. */
internal val CatalogCategoryItem.title: String get() = displayName

/** The number of publications of the filter entry. */
internal val CatalogCategoryItem.count: Int get() = sortOder

/** The country flag's image link. */
internal val CatalogCategoryItem.imageUrl: String? get() = description

private val countryRow: @Composable (CatalogCategoryItem, Modifier, () -> Unit) -> Unit = { item, modifier, onClick ->
    Row(
        modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AsyncImage(model = item.imageUrl, contentDescription = item.title, modifier = Modifier.size(24.dp))
        Spacer(Modifier.width(12.dp))
        Text(item.title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
        Text(item.count.toString(), style = MaterialTheme.typography.titleSmall)
    }
    HorizontalDivider()
}

private val countryRowLambda = countryRow as ComposableLambda

private val defaultRow: @Composable (CatalogCategoryItem, Modifier, () -> Unit) -> Unit = { item, modifier, onClick ->
    Row(
        modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(item.title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
        Text(item.count.toString(), style = MaterialTheme.typography.titleSmall)
    }
    HorizontalDivider()
}

private val defaultRowLambda = defaultRow as ComposableLambda

/** A country of the countries filter: its flag, name and count; a tap hands [item] to [onFilterClicked]. */
fun CountryFilterRow(
    changed: Int,
    composer: Composer,
    modifier: Modifier.Companion?,
    onFilterClicked: Function1<Any?, Any?>,
    item: CatalogCategoryItem,
) {
    countryRowLambda.invoke(item, modifier ?: Modifier, FilterClickAction(onFilterClicked, item), composer, 0)
}

/** An entry of any other filter type: its name and count; a tap hands [item] to [onFilterClicked]. */
fun DefaultFilterRow(
    item: CatalogCategoryItem,
    onFilterClicked: Function1<Any?, Any?>,
    modifier: Modifier?,
    composer: Composer,
    changed: Int,
) {
    defaultRowLambda.invoke(item, modifier ?: Modifier, FilterClickAction(onFilterClicked, item), composer, 0)
}
