package app.catalog.ui2

import androidx.compose.runtime.Composable

/** Stands in for the catalog list until its sections arrive: a shimmering row of [count] cells. */
@Composable
internal fun CatalogPlaceholder(count: Int) {
    PublicationSkeletonList(count = count, showShimmer = true)
}
