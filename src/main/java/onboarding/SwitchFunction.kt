/*
 * Runs one of several small actions chosen by an integer kind, casting the untyped input and
 * target to the types that kind expects. Some kinds only act on their target and return Unit. Kind
 * 5 returns its input list, kind 14 turns a JSON page into an observable of feed items, and kind
 * 16 returns a sorted copy of a newspaper list. Any kind not handled throws
 * IllegalArgumentException.
 */
package onboarding

import com.google.gson.JsonElement
import app.device.AppConfig as AppSettings
import app.details.Event
import app.details.PublicationDetailsFragment
import app.di5.AppContainer
import app.feed4.CollectionFeed2
import app.feed.item.ErrorItem
import publications.hub.HubViewModel2
import java.io.IOException
import java.util.Arrays
import java.util.regex.Pattern
import app.reader2.FunctionAdapter
import `is`.ContentType
import app.repository.InterestsManager
import app.database.NewspaperDao.CidOrderComparator
import app.database.NewspaperDao.FlaggedRecentComparator
import app.database.NewspaperDao.OrderComparator

/**
 * Single callback that runs one of several small actions, chosen by [kind], against [target].
 */
class SwitchFunction(val kind: Int, val target: Any) : Function1<Any?, Any?> {
    /**
     * The casts are not checked in advance, so a target or input of the wrong type for the kind
     * throws ClassCastException.
     */
    override fun invoke(input: Any?): Any? = when (kind) {
        // A null content type, or a fragment whose view is null, makes this do nothing.
        0 -> { val contentType = input as ContentType?; if (contentType != null) { val c = target as OnboardingFragment; if (c.view != null) c.switchMode(contentType) }; Unit }
        1 -> { val action = input as Event; val c = target as PublicationDetailsFragment; c.viewModel.handleAction(action); Unit }
        // foundCount grows on every call, and the list is returned unchanged so this can sit
        // inside a mapping chain.
        5 -> { val loadedItems = input as List<*>; val c = target as InterestsManager; c.foundCount = c.foundCount + InterestsManager.countMatches(c.selectedInterests, loadedItems); loadedItems }
        // startToken changes only when LastToken is present and not null. An empty Items array
        // sets bookmarksLoaded and emits a list that holds one ErrorItem only if the feed is
        // ready. A missing or non-array Items emits an IOException error.
        14 -> { val element = input as JsonElement; val obj = element.asJsonObject; if (obj.has("Items")) { val meta = obj["Meta"].asJsonObject; val c = target as CollectionFeed2; if (meta.has("LastToken") && !meta["LastToken"].isJsonNull) { c.startToken = meta["LastToken"].asString }; val itemsElement = obj["Items"]; if (itemsElement.isJsonArray) { val items = itemsElement.asJsonArray; if (items.size() == 0) { c.bookmarksLoaded = true; val listItems = ArrayList<Any>(); if (c.isReady()) { listItems.add(ErrorItem()) }; io.reactivex.Observable.just(listItems) } else { val feedItems = c.loadItems(items, c.requestParams); io.reactivex.internal.operators.single.SingleMap(feedItems, io.reactivex.functions.Function<Any?, Any?> { loaded -> app.feed4.ArticleLayoutTask(loaded as List<app.feed.item.DisplayItem>, c, loaded).call() }).toObservable() } } else { io.reactivex.internal.operators.observable.ObservableError<Any?>(io.reactivex.internal.functions.Functions.justCallable(IOException("Something went wrong"))) } } else { io.reactivex.internal.operators.observable.ObservableError<Any?>(io.reactivex.internal.functions.Functions.justCallable(IOException("Something went wrong"))) } }
        // forceDefaultOrder overrides the hub setting. For any setting other than Date or Default,
        // the catalog cidOrder string is split on commas, so "a,b" becomes [a, b], and
        // OrderComparator breaks ties.
        16 -> { val newspapers = input as List<Nothing>; if (AppContainer.getInstance().appConfiguration.hubSettings.forceDefaultOrder) newspapers.sortedWith(OrderComparator()) else { val c = target as HubViewModel2; if (c.configFlags != AppSettings.SupplementsSort.Date) { if (c.configFlags != AppSettings.SupplementsSort.Default) { newspapers.sortedWith(CidOrderComparator().also { it.cidOrder = Arrays.asList(*Pattern.compile(",").split(AppContainer.getInstance().appConfiguration.catalogSettings.cidOrder)) }.then(OrderComparator())) } else { newspapers.sortedWith(OrderComparator()) } } else { newspapers.sortedWith(FlaggedRecentComparator()) } } }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
