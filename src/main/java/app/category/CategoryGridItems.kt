package app.category

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.library.items.PublicationItem
import com.evsanor.pressreader.android.R

/** A category cell of the category grid. */
typealias CategoryItem = app.library.items.NamedCategoryItem

/** The category's name and subtitle; a tap opens it. */
@Composable
fun CategoryCatalogItem(modifier: Modifier, item: CategoryItem, onAction: (CategoryAction) -> Unit) {
    Column(modifier.clickable { onAction(CategoryAction.PublicationClicked(item, null)) }.padding(8.dp)) {
        Text(item.name, style = MaterialTheme.typography.subtitle1)
        item.subtitle?.let { Text(it, style = MaterialTheme.typography.caption) }
    }
}

/** A publication cell: its cover with the download state; a tap opens it, the state downloads it. */
@Composable
fun PublicationGridItem(item: PublicationItem, handleAction: (CategoryAction) -> Unit) {
    app.catalog.ui2.PublicationItem(
        imageLink = item.imageUrl,
        languageName = item.displayName ?: item.name,
        fileSizeFormatted = item.latestIssueDateFormatted,
        downloadState = item.downloadState,
        onPublicationClicked = { handleAction(CategoryAction.PublicationClicked(item, null)) },
        onDownloadClick = { handleAction(CategoryAction.PublicationDownloadClicked(item.cid, item.latestIssueDate)) },
    )
}

/** The row shown when the category's search finds nothing. */
@Composable
fun NoSearchResults(searchPhrase: String, modifier: Modifier) {
    Text(
        stringResource(R.string.category_search_no_results, searchPhrase),
        modifier = modifier.padding(16.dp),
        textAlign = TextAlign.Center,
    )
}

/** The footer row while the next page loads. */
@Composable
fun ColumnLoader(modifier: Modifier) {
    Box(modifier.padding(16.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/** The footer row after a failed page: title, message and the retry button. */
@Composable
fun ErrorView(modifier: Modifier, title: String, message: String?, action: String, onAction: () -> Unit) {
    Column(modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, style = MaterialTheme.typography.subtitle1)
        message?.let { Text(it, style = MaterialTheme.typography.body2) }
        TextButton(onClick = onAction) { Text(action) }
    }
}
