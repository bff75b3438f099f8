package com.google.firebase.messaging

import android.util.Pair
import android.view.View
import ap.Article
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.R
import cy.ArticleViewDialog
import pt.HotspotFragment
import sv.ArticleMenu
import tu.ArticleListAdapter
import wo.HotzoneInfo

// Branches and methods of CacheAndPrefetchLambda that no code in this part of the program constructs, kept verbatim: accept's else (hotspot banner), then, d, h.

            else -> (o as Pair<*, *>).run {
                if (second as Boolean) {
                    owner as HotspotFragment
                    if (owner.appConfiguration.hotzone.enabled) {
                        val banner = (argument as View).findViewById<View>(R.id.hotspot_banner)
                        val isBannerVisible =
                            owner.appConfiguration.run {
                                // The banner needs banners enabled, the inactive-hotzone feature
                                // on and a non-ACTIVE status, so an active hotzone always hides
                                // it.
                                hotspot.bannerEnabled &&
                                        (features.inactiveHotzoneBanner && (first as HotzoneInfo).status != HotzoneInfo.Status.ACTIVE)
                            }
                        banner.visibility =
                            if (isBannerVisible) View.VISIBLE else View.GONE
                        owner.hotSpotButton?.bind(first as HotzoneInfo)
                    }
                }
            }
    override fun then(errorQuery: com.google.android.gms.tasks.Task<Any?>): Any? =
        (owner as a0_2).run {
            // The entry is removed under this a0_2's lock, and the task passes through as the
            // result.
            synchronized(this) {
                b.remove(argument as String)
                errorQuery
            }
        }

    override fun d(launchedView: View) {
        val disposables = (owner as ArticleListAdapter.ViewHolder).`this$0`.disposables
        ArticleMenu(argument as Article, launchedView, disposables)
    }

    override fun h(regionResult: Int) {
        val dialog = argument as ArticleViewDialog
        val newspaperView = owner as NewspaperView
        newspaperView.showArticle(dialog)
        val settings = newspaperView.userSettings
        // This writes the opposite of the current setting, so each call toggles
        // "new_article_view".
        val isMicroArticle = !settings.isNewArticleView()
        settings.preferences.edit().putBoolean("new_article_view", isMicroArticle).apply()
        var articleByUri = newspaperView.pageController.getState().selectedArticle
        // The selection is kept only if it lies on the current page; otherwise the page's first
        // article is used, or null for a page with no articles.
        if (
            articleByUri == null ||
            articleByUri.page?.pageNumber != newspaperView.document.currentPageNumber
        ) {
            val firstArticle = newspaperView.document.run {
                pages.getPage(currentPageNumber).articles
            }?.firstOrNull()
            articleByUri = firstArticle
        }

        if (articleByUri != null) {
            // Stored before recreate() so the id is set when the view is rebuilt.
            NewspaperView.pendingArticleId = articleByUri.articleId()
        }
        newspaperView.recreate()
    }
