package app.ui.compose

import bookstore.BookstoreLambda
import bookstore.BookstoreLambda2
import reader.ReaderLambda
import store.StoreRepository
import streams.StreamLambda
import app.feed.item.ArticleItem
import app.catalog.ui.SectionHeaderItem
import android.content.Context
import android.text.TextUtils
import app.article.Article
import article.ArticleSection
import article.ArticleStyle
import app.books2.BookSection
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.view.CalendarView
import commands.Command
import di.Injector
import events.ValueEvent
import app.ui2.Resource
import responses.CachedResponse
import app.search3.SearchState
import search.SearchViewModel
import settings.SettingsScreen
import signals.Signal
import translationui.TranslationViewModel
import updates.UpdateHandler
import java.util.LinkedList

// Branches of CatalogLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 1, 4, 6, 8, 9, 10, else

            0 -> {
                val context = o1 as Context
                val view = CalendarView(context, null)
                val listener = captured as (Any?) -> Any?
                view.setListener(CalendarLambda(listener))
                return view
            }
            1 -> {
                o1 as Unit
                // The input is ignored. The captured response is returned and may be null.
                return captured as CachedResponse?
            }
            4 -> {
                o1 as Signal
                (captured as Command).invoke()
                return Unit
            }
            6 -> {
                val result = o1 as BookPagedResult
                val items = result.itemsOrEmpty
                val title = result.continuationToken
                val filter = captured as NewspaperFilter?
                val section = BookSection.PlainSection(items, title, filter)
                return Resource.Success(section, false)
            }
            8 -> {
                val articles = o1 as List<Article>
                val model = captured as TranslationViewModel
                // Analytics fire only when the event was not skipped and a translation iso is set.
                // articlesLoaded is set either way.
                if (!model.translationEventSkipped && model.mTranslationIso != null) {
                    val analytics = Injector.getComponent().analytics
                    val cid = model.getArticlesSource().getNewspaper().getCid()
                    val issueDate = model.getArticlesSource().getNewspaper().getIssue().getIssueDateString()
                    val translationIso = model.mTranslationIso
                    val languageIso = model.getArticlesSource().getNewspaper().languageIso
                    analytics.trackTranslation(cid, issueDate, translationIso, languageIso)
                }
                model.articlesLoaded = true
                val items = LinkedList<Any>()
                val keys = HashSet<String>()
                var sectionName: String? = null
                for (article in articles) {
                    // The display list is fetched and searched by id for every article, so the
                    // cost is articles times display articles.
                    val displayArticles = model.getArticlesSource().getDisplayArticles()
                    val displayed = displayArticles.firstOrNull { it.id == article.id }
                    // Articles missing from the display list get a default section and style.
                    // These overwrite the article's own values.
                    val section = displayed?.section ?: ArticleSection()
                    article.section = section
                    val style = displayed?.style ?: ArticleStyle()
                    article.style = style
                    // a header item starts every new section
                    if (!TextUtils.equals(sectionName, section.name)) {
                        sectionName = section.name!!
                        val color = section.color
                        items.add(SectionHeaderItem(sectionName, color))
                        // Keys are cleared per header, so duplicates are detected only within one
                        // run of a section.
                        keys.clear()
                    }
                    val key = article.getUniqueKey()
                    // Only the first article with a given unique key in a run is added.
                    if (!keys.contains(key)) {
                        // A layout is created once and stored on the article. Later passes reuse
                        // it.
                        if (article.layoutData == null) {
                            article.layoutData = model.layoutManager.createLayout(article)
                        }
                        val params = ArticleItem.Params(48)
                        val item = ArticleItem()
                        item.type = 1
                        item.article = article
                        item.params = params
                        items.add(item)
                        keys.add(key)
                    }
                }
                return io.reactivex.Observable.just(items)
            }
            9 -> {
                val enabled = o1 as Boolean
                (captured as SettingsScreen).getViewBinding().toggleView.setToggled(enabled)
                return Unit
            }
            10 -> {
                val event = o1 as ValueEvent
                val handler = captured as UpdateHandler
                handler.sink.accept(handler.convert(event.value))
                return Unit
            }
            else -> {
                val resource = o1 as Resource<*>
                // The state is read again and a copy is built on every pass until flow.b returns
                // true. Null data sets items to an empty list.
                do {
                    val flow = (captured as SearchViewModel).state
                    val value = flow.value
                    val state = value as SearchState
                    val list = resource.data as List<*>? ?: emptyList<Any>()
                } while (!flow.b(value, state.copy(items = list)))
                return Unit
            }

// Id 7, moved in round 2: only com/evsanor/pressreader/android/core/analytics/customprofiles/ProfileEventHandlerUnbuilt.kt builds it.
            7 -> {
                o1 as Unit
                val repository = captured as StoreRepository
                val streamLambda = StreamLambda(1, repository)
                val source = io.reactivex.internal.operators.single.SingleFromCallable<Any?>(streamLambda)
                val bookstoreLambda = BookstoreLambda(15, repository)
                val readerLambda = ReaderLambda(3, bookstoreLambda)
                val mapped = io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(source, readerLambda)
                val transformLambda = TransformLambda(10, repository)
                val transform = t1.o_2(2, transformLambda)
                val transformed = io.reactivex.internal.operators.single.SingleDoOnSuccess<Any?>(mapped, transform)
                val bookstoreLambda2 = BookstoreLambda2(7, repository)
                val finisher = com.facebook.login.widget.ForwardingLambda(28, bookstoreLambda2)
                // Each stage wraps the previous one: source, then readerLambda, then transform,
                // then finisher.
                return io.reactivex.internal.operators.single.SingleDoOnSuccess<Any?>(transformed, finisher)
            }
