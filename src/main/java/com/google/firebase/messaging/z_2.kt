package com.google.firebase.messaging

import android.util.Pair
import android.view.View
import ap.Article
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileManager
import cy.ArticleViewDialog
import io.reactivex.functions.Function
import pt.HotspotFragment
import sv.ArticleMenu
import tu.ArticleListAdapter
import uu.ItemLoadCallable
import uu.ItemRepository
import vm.NetworkState
import wo.HotzoneInfo

class z_2(
    val kind: Int,
    val owner: Any?,
    val argument: Any?,
) : com.google.android.gms.tasks.Continuation<Any?, Any?>, io.reactivex.functions.Consumer<Any?>, ey.a_2.a_3, uo.d_2.b_2, ey.a_2.b_2, Function<Any?, Any?> {
    override fun accept(o: Any?) {
        when (kind) {
            1 -> (owner as CustomProfileManager.ProfileMap).put(argument as String, o as CustomProfile)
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
        }
    }

    override fun apply(o: Any): Any? = (o as List<*>).run {
        (owner as ItemRepository).let {
            // Offline, the incoming list is emitted unchanged instead of being loaded.
            if (NetworkState.isConnected()) {
                p10.s_2(ItemLoadCallable(it, argument as List<*>, this)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            } else {
                io.reactivex.Observable.just(this)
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
}
