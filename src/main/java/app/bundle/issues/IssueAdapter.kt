/*
 * Shows a list of Publication2 issues as rounded thumbnails in a RecyclerView, one row per list
 * entry. Each bind chooses a ThumbnailItem. Documents get a key built from the AppConfig name and
 * the source cid, with the cid as a query. Other issues get an image URL that ImageUrlBuilder
 * splits out of baseUrl. Glide then loads that item into the row's ImageView.
 */
package app.bundle.issues

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks6.RecyclingAdapter
import app.articles.AppConfig
import app.thumbnail.ThumbnailItem
import app.ui2.ImageUrlBuilder
import app.imageloader.ImageSizes
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.R
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class IssueAdapter(
    val context: Context,
    val issues: List<Publication2>,
    val baseUrl: String,
    val thumbnailSize: Int
) : RecyclingAdapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_bundle_issue, parent, false)
        return IssueViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val issueHolder = holder as IssueViewHolder
        val issuePreview = issues[i]

        val thumbnailItem: ThumbnailItem =
            if (issuePreview.type == Publication2.PublicationType.Document) {
                val config = AppConfig.getInstances().value
                ThumbnailItem.create(
                    String.format("%s%s", config?.name, issuePreview.sourceCid), "?" + issuePreview.cid
                )
            } else {
                val builder = ImageUrlBuilder()
                // The image height is snapped from thumbnailSize by ImageSizes.snapHeight rather
                // than used directly.
                val params = ImageUrlBuilder.Parameters(
                    issuePreview.cid,
                    1,
                    issuePreview.issueDate,
                    version = issuePreview.issueVersion,
                    expungeVersion = issuePreview.expungeVersion,
                    height = ImageSizes.snapHeight(thumbnailSize)
                )
                val urls = builder.splitUrl(baseUrl, params)
                // If splitUrl returns null, both parts handed to ThumbnailItem.create are null.
                ThumbnailItem.create(urls?.first, urls?.second)
            }

        // The corner radius is 4 dp, converted to pixels for the current device.
        Glide.with(issueHolder.itemView)
            .load(thumbnailItem)
            .transform(RoundedCorners(app.text.util.DeviceInfo.dpToPx(4))).into(issueHolder.thumbnail)
    }

    override fun getItemCount() = issues.size

    inner class IssueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.ivThumbnail)
    }
}
