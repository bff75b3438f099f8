package formatting

import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView

/** Shows the parts of the publication cell the hub item asks for: title, date and download button. */
fun ThumbnailView.applyFormatInfo(item: HubItem.Newspaper) {
    showTitle = item.showTitle
    showDate = item.showDate
    showDownload = item.showDownload
}
