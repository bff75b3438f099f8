package com.evsanor.pressreader.android.core.analytics.customprofiles

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import articlelist.ArticlesAdapter
import app.article.Article
import app.bookmarks.BookmarksFragment
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BooksListViewModel
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.ui.ServicesScreen
import configloading.ConfigLoadCallback
import dataproviders.ArticlesDataProvider
import dataproviders.BookmarksDataProvider
import dataproviders.CollectionsDataProvider
import app.di5.AppContainer
import app.text.util.DeviceInfo as DisplayUtils
import events.BookmarkChangedEvent
import events.RefreshEvent
import feeddata.FeedItem
import feeddata.FeedResult
import feeds.FeedViewModel
import h2.s0_2
import app.feed.item.ArticleItem
import listitems.GridArticleItem
import listitems.ListArticleItem
import parsing.ArticleParser
import publicationadapters.PublicationGridAdapter
import publications.PublicationsLoader
import publications.PublicationsSection
import publications.PublicationsViewModel
import publications.SectionViewModel
import remoteconfig.FirebaseRemoteConfiguration
import app.ui2.Resource
import publications.ui.PublicationsFragment
import updates.UpdatesViewModel
import java.util.ArrayList

// Branches and constructors of ProfileCallback that no code in this part of the program constructs, kept verbatim. Kinds: 1, 3-8, 10-14, else (SectionViewModel).

 * pairing fails with ClassCastException. Any kind outside 0 to 14 runs the SectionViewModel
 * branch.
    // The kind argument is ignored: this constructor always builds the feed callback.
    constructor(kind: Int, target: FeedViewModel) : this(4, target as Any?)

    /**
     * Builds kind 5. The configuration argument is not kept.
     */
    constructor(target: ConfigLoadCallback, configuration: FirebaseRemoteConfiguration) : this(5, target)
            1 -> {
                v as RefreshEvent
                val target = target as ServicesScreen
                target.loadAvailableServices()
                return Unit
            }
            3 -> {
                val evt = v as s0_2.a_2
                val target = target as s0_2
                s0_2.a_2.f(evt, target, 0, 0)
                return Unit
            }
            4 -> {
                val result = v as FeedResult
                val store = (target as FeedViewModel).listStore
                val list: List<FeedItem> = result.items()
                store.update(list)
                return Unit
            }
            5 -> {
                // On a config load failure, logs the error under the FirebaseRemoteConfiguration
                // tag. It still answers the callback with the current onboarding flag, so the
                // caller gets a value plus the error.
                val error = v as Throwable
                val forest = logging.Logger.Forest
                forest.tag("FirebaseRemoteConfiguration")
                forest.e("longLoad timeout: $error")
                val default = FirebaseRemoteConfiguration.isOnboardingEnabled()
                val target = target as ConfigLoadCallback
                target.invoke(default, error)
                return Unit
            }
            6 -> {
                // The pending deep link is still handled after the error is logged.
                val error = v as Throwable
                logging.Logger.e(error)
                val target = target as MainActivity
                target.handlePendingDeepLink()
                return Unit
            }
            7 -> {
                // Mirrors the loading flag onto the refresh indicator. Deep-link arguments are
                // handled only when the flag is exactly false; true or null skips them.
                val visible = v as Boolean?
                val target = target as PublicationsFragment
                val refresher: SwipeRefreshLayout? = target.swipeRefreshLayout
                if (refresher != null) {
                    refresher.isRefreshing = visible!!
                }
                if (visible == false) {
                    val viewModel = target.viewModel
                    val arguments: Bundle = target.argsBundle()
                    val c = target.contextSafe()
                    // The magazines title is passed before the newspapers title.
                    val titleA = c.getString(R.string.magazines)
                    val c2 = target.contextSafe()
                    val titleB = c2.getString(R.string.newspapers)
                    viewModel.handleDeepLink(arguments, titleA, titleB)
                }
                return Unit
            }
            8 -> {
                // Logs the message, or an empty string when it is null. Then it publishes a
                // generic error resource, using the app context rather than a screen context.
                val err = v as Throwable
                val forest = logging.Logger.Forest
                forest.tag("BooksListViewModel")
                val message = err.message
                forest.e(message ?: "")
                val cur = (target as BooksListViewModel).loadingState
                val ctx = AppContainer.getInstance().appContext
                val msg = ctx.getString(R.string.books_catalog_global_error_message)
                cur.k(Resource.Error(msg, true, null, false, 28))
                return Unit
            }
            10 -> {
                v as Unit
                val target = target as UpdatesViewModel
                val subject = target.updateSubject
                subject.b(Unit)
                return Unit
            }
            11 -> {
                // Each argument element is a JsonArray of article objects, and output keeps their
                // order. If parsing or the lookup throws a RuntimeException, the source's copy for
                // the same "ArticleId" is added instead. Either way each element yields one entry.
                val target = target as ArticlesDataProvider
                val boundsList = v as Array<*>
                val output = ArrayList<Article>()
                for (bound in boundsList) {
                    val jbound = bound as JsonArray
                    for (element in jbound.iterator()) {
                        try {
                            val a = ArticleParser.parse(element.asJsonObject)
                            val ap = target.getArticleSource().findArticle(a.articleId())
                            // The parsed article takes hotspots, regions and annotations from the
                            // copy the source already holds.
                            a.hotspots = ap.currentHotspots()
                            a.regions = ap.regions
                            a.annotations = ap.annotations
                            output.add(a)
                        } catch (e: RuntimeException) {
                            logging.Logger.e(e)
                            val id = element.asJsonObject.get("ArticleId").asString
                            val ap = target.getArticleSource().findArticle(id)
                            output.add(ap!!)
                        }
                    }
                }
                return output
            }
            12 -> {
                // Only a Success with a non-null section and items refreshes the grid. Other
                // resource states leave it as it is.
                val res = v as Resource
                if (res is Resource.Success<*>) {
                    val data = res.data as PublicationsSection?
                    if (data != null) {
                        val items = data.items
                        if (items != null) {
                            val target = target as PublicationsSectionView
                            (target.itemsRecycler.adapter as PublicationGridAdapter).setItems(items as List<*>)
                        }
                    }
                }
                return Unit
            }
            13 -> {
                // Scrolls to the top, then inserts the article if the provider's collection lists
                // it. It also inserts when the collection is "all" and the article has any
                // collection. Otherwise the row is removed by article id.
                val event = v as BookmarkChangedEvent
                val target = target as BookmarksFragment
                target.recyclerView?.k0(0)
                val provider: CollectionsDataProvider = target.articlesAdapter().dataProvider as BookmarksDataProvider
                val article = event.article
                val collections = article.collections
                val collection: Collection? = provider.collection
                if (collection != null && (collections.contains(collection.id) || collections.isNotEmpty() && collection.id == "all")) {
                    val adapter: ArticlesAdapter = target.articlesAdapter()
                    // Inserts only when the provider accepts the article. Tablets get a grid item,
                    // phones a list item, always at position 0.
                    if (adapter.dataProvider.add(article)) {
                        val tablet = DisplayUtils.isTablet()
                        val items = adapter.items
                        if (tablet) {
                            items.add(0, GridArticleItem(ArticleItem(article)))
                        } else {
                            items.add(0, ListArticleItem(ArticleItem(article)))
                        }
                        adapter.notifyItemInserted(0)
                    }
                } else {
                    target.articlesAdapter().removeArticle(article.articleId())
                }
                target.updateState()
                return Unit
            }
            14 -> {
                val refresh = v as Boolean
                val target = target as PublicationsViewModel
                return io.reactivex.internal.operators.completable.CompletableFromAction(PublicationsLoader(target, refresh))
            }
            else -> {
                v as Resource
                val target = target as SectionViewModel
                target.state.setValue(target.currentState())
                return Unit
            }
