package pages

import androidx.car.app.model.AppHelpers
import app.avatar.PagesViewState
import app.data.ImageUrls
import app.imageloader.ImageSizes
import app.text.util.DeviceInfo
import app.ui2.ImageUrlBuilder
import com.google.gson.JsonElement
import java.util.ArrayList

/**
 * The answer to the pages view's issue-info request (REST IssueInfo/GetIssueInfo, for an issue
 * that is not in the library; kind 0, the only one built): every page of the issue is shown as a
 * thumbnail, asked from the service's thumbnail address with the issue's cid, date, version and
 * page, as wide as the pages view's cells.
 */
class IssueInfoCallback(
    @JvmField val kind: Int,
    @JvmField val presenter: PagesViewState,
    @JvmField val issueId: String
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val info = (value as JsonElement).asJsonObject
        val issue = info.getAsJsonObject("Issue")
        val cid = issue["CID"].asString
        // "2024-05-01T00:00:00" -> "20240501", the date form the image addresses take
        val date = issue["IssueDate"].asString.take(10).replace("-", "")
        val version = issue["IssueVersion"]?.asInt
        val pageCount = info["Pages"].asInt
        val service = AppHelpers.a()
        val baseUrl = service?.let { ImageUrls.getThumbnailUrls(it).blockingGet() as String? }
        val width = ImageSizes.snapHeight(DeviceInfo.dpToPx(140))
        val urls = ArrayList<String>()
        for (page in 1..pageCount) {
            urls.add(presenter.pageModel.buildUrl(baseUrl,
                ImageUrlBuilder.Parameters(cid = cid, page = page, dateAsString = date, version = version, width = width)))
        }
        // The answer arrives on the io thread; the adapter is set on the view's.
        val view = presenter.pagesView
        view.post {
            view.adapter = view.ThumbnailPagesAdapter().apply { imageUrls = urls }
        }
        return Unit
    }
}
