package com.braze.ui.inappmessage

import android.view.View
import app.localstore.BannerAdapter
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * A compiler-made click listener; [kind] names the call site. Kind 2: the in-app (braze) banner of
 * the publications hub hands its id and action URL to the hub's banners listener, which resolves the
 * link and opens it.
 */
class BrazeBannerClickListener(
    @JvmField val adapter: BannerAdapter,
    @JvmField val banner: HubItem.BrazeBanner,
    @JvmField val url: String,
    @JvmField val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            2 -> adapter.publicationsView?.banners?.listener?.onBannerAction(banner.id, url)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
