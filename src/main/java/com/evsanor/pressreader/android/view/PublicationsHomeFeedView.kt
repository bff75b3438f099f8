/*
 * Plugs HomeFeedAdapter and HomeFeedListener into the HomeFeedView factory methods it overrides,
 * so the inherited view gets its adapter and presenter from these overrides.
 */
package com.evsanor.pressreader.android.view

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedView
import app.core.main.android.reading.nativeflow.listeners.FeedListener
import app.articlepreview.FeedAdapter
import app.core.main.android.reading.nativeflow.flows.ArticlePreviewLayoutManager
import app.core.main.android.reading.nativeflow.providers.ContentProvider
import app.core.main.android.reading.articles.ArticleController
import app.core.main.android.homefeed.HomeFeedListener
import app.comments.HomeFeedAdapter
import app.theme.ArticleTheme

/**
 * All four constructor arguments go unchanged to HomeFeedView, and the class keeps no state of its
 * own.
 */
class PublicationsHomeFeedView(
    smartFlowView: NativeSmartFlow,
    listener: FeedListener,
    pdf: ArticleTheme,
    articlePreviewLayoutManager: ArticlePreviewLayoutManager,
) : HomeFeedView(smartFlowView, listener, pdf, articlePreviewLayoutManager) {

    /**
     * The nullable theme, layout manager, mode and runnable are forwarded as received, so any null
     * reaches HomeFeedAdapter.
     */
    override fun createAdapter(
        provider: ContentProvider,
        listener: FeedListener,
        pdf: ArticleTheme?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager?,
        mode: ArticleController.ArticleMode?,
        b: Boolean,
        runnable: Runnable?,
    ): FeedAdapter {
        return HomeFeedAdapter(provider, listener, pdf, articlePreviewLayoutManager, mode, b == true, runnable)
    }

    /**
     * The wrapper receives this view and the original listener, so callers get a HomeFeedListener
     * in place of the listener they passed.
     */
    override fun createPresenter(originalListener: FeedListener): FeedListener = HomeFeedListener(this, originalListener)
}
