/*
 * One listener type serves two unrelated callbacks, a hotspot status update and a popup button
 * click. The meaning of source and target depends on which callback uses the instance.
 */
package publications.ui

import android.util.Pair
import android.view.View
import app.article.Article
import app.geo.StatusItem
import app.hotspot3.HotspotManager
import app.menu.FontSizeItem
import app.search2.ArticleOptionsPopup
import com.evsanor.pressreader.android.R

class HotspotStateListener : HotspotManager.StatusCallback, FontSizeItem.ItemListener {

    private val source: Any
    private val target: Any?

    internal constructor(source: Any, target: Any?) {
        this.source = source
        this.target = target
    }

    override fun accept(t: Any) {
        // Updates arrive as a status and a flag. A false flag leaves the banner and the button
        // untouched.
        val pair = t as Pair<StatusItem, Boolean>
        if (pair.second) {
            val contentView = (source as View).findViewById<View>(R.id.hotspot_banner)
            val fragment = target as PublicationDetailsFragment
            val appSettings = fragment.appSettings
            // The banner shows only when it is enabled in the hotspot settings and in the OEM
            // build parameters, and the status is not ACTIVE. An ACTIVE status hides it even when
            // both settings allow it.
            contentView.visibility = if (appSettings.hotspotSettings.isBannerEnabled &&
                    appSettings.oemBuildParams.isHotspotBannerVisible &&
                    pair.first.status != StatusItem.Status2.ACTIVE) View.VISIBLE else View.GONE

            fragment.hotSpotButton?.setHotSpot(pair.first)
        }
    }

    override fun onButtonClick(itemId: Int) {
        // Here source must be the popup and target the article (or null). itemId is ignored.
        val op = source as ArticleOptionsPopup
        op.dismiss()
        op.actionSheet.onArticleSelected(target as Article?)
    }
}
