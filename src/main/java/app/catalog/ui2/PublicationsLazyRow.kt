/*
 * Adds a run of publication cells plus one trailing item to an enclosing lazy list. Each
 * PublicationItem becomes a padded PublicationCellContent whose callbacks forward that item. The
 * caller supplies the download-state provider and the image URL function. The last item is
 * MoreClickListener, which receives the same publications State and the section data.
 */
package app.catalog.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.evsanor.pressreader.android.R
import java.util.Date
import kotlinx.coroutines.flow.StateFlow

internal fun LazyListScope.PublicationsLazyRow(
    publications: State<List<PublicationItem>>,
    onPublicationClick: (PublicationItem) -> Unit,
    onDownloadClick: (PublicationItem) -> Unit,
    downloadStateProvider: (String, Date?) -> StateFlow<DownloadState>,
    isFeatured: Boolean = false,
    imageUrlProvider: (PublicationItem) -> String?,
    sectionInfo: CatalogSettingsItem,
    selectedSection: State<CategorySectionInfo?>,
    mapState: MapFunction,
    sectionViewInfo: PublicationCategorySectionItem,
) {
    val value = publications.value
    // Keys are item ids, so ids must be unique within the list or Compose throws. Setting
    // contentType by class lets cells of the same item class reuse compositions.
    items(
        items = value,
        key = { it.id },
        contentType = { it::class },
    ) { item ->
        Box(modifier = Modifier.padding(dimensionResource(R.dimen.publications_padding_small))) {
            // The cell calls downloadStateProvider itself with the item's id and date, so the
            // provider is passed through unchanged.
            PublicationCellContent(
                onPublicationClicked = { onPublicationClick(item) },
                onPublicationDownloadClicked = { onDownloadClick(item) },
                getOrCreatePublicationDownloadState = downloadStateProvider,
                imageUrl = imageUrlProvider(item),
                title = item.title,
                subtitle = item.subtitle,
                id = item.id,
                issueDate = item.date,
                isFeatured = isFeatured,
            )
        }
    }
    // This item is appended after the cells even when the list is empty.
    item {
        MoreClickListener(
            publications = publications,
            sectionInfo = sectionInfo,
            isFeatured = isFeatured,
            selectedSection = selectedSection,
            mapState = mapState,
            sectionViewInfo = sectionViewInfo
        )
    }
}
