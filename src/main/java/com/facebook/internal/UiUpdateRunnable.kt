package com.facebook.internal

import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview

/**
 * Compiler-made Runnable posted to the main thread (kind tells the call sites apart). Kind 2
 * (AnimatedPagePreview, a page image that failed to load; its URL was reset so the page can be
 * asked for again) clears the preview's shown page, as kind 4 of codeless.PreviewImageOrCommentCountRunnable sets it on success.
 * Kind 4 (spotx.SpotXVideoPresenter, the ad started) shows the gift screen's countdown from the start
 * of the ad (progress 0), as the presenter's onProgress updates it while the ad plays.
 */
class UiUpdateRunnable(@JvmField val kind: Int, @JvmField val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            2 -> (target as AnimatedPagePreview.PageHolder).preview.primaryImage.setImageDrawable(null)
            4 -> ((target as spotx.SpotXVideoPresenter).listener as app.gift.GiftCampaignFragment?)?.updateCountdown(0)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
