package app.ui.compose

import android.content.ContextWrapper
import android.view.View
import app.account3.AccountEffect
import app.account3.AccountViewModel
import app.adapters.RxFunctionAdapter
import app.billing.PurchaseFormatter
import app.bookmarks.BookmarkChangedEvent
import app.bookmarks.BookmarksFragment
import app.books2.BookSection
import app.books.library.LibraryDependencies
import app.callback.BranchedFunction
import app.callback.SwitchedFunction
import app.service.CallbackAdapter
import app.callbacks.SwitchFunction
import app.di5.AppContainer
import app.events.ServicePair
import issue.model.IssueItem
import app.issues.IssueSelectionViewModel
import app.lookup.FoundIssue
import app.lookup.IssueLookupResult
import app.lookup.MissingIssue
import app.mappers.ErrorFallbackFunction
import app.nativeflow.blocks.ArticleBlock
import app.nativeflow.blocks.FlowBlock
import app.nativeflow.blocks.ItemBlock
import app.onboarding2.OnboardingStatusController
import app.publications.PublicationsStartSection
import app.resource.CidItem
import app.items.ListItem
import app.ui2.Resource
import app.settings6.SettingsFragment
import app.tracking.BranchTracker
import app.tracking.ContextUpdater
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BooksListViewModel
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.DispatchingCallback
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import com.evsanor.pressreader.android.reading.nativeflow.adapters.BookmarksDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.adapters.FeedDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.adapters.FlowDataProvider
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

// Branches of CaseDispatchFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 1, 2, 5, 6, 7, 8, 10, 12, 13, 14, 15, 16, else

      0 -> {
        (arg as (Date) -> Any?).invoke(p1 as Date)
        return Unit
      }
      1 -> {
        val pair = p1 as ServicePair?
        val service: Service? = pair?.first
        // Status is fetched only for a device account with a non-null second value while the user
        // is authorized. A null pair, or any other combination, does nothing.
        if (pair != null && service != null && service.isDeviceAccount && pair.second != null &&
          AppContainer.getInstance().userSettings.isAuthorized) {
          OnboardingStatusController.fetchStatus(service, (arg as OnboardingStatusController).disposable, SwitchedFunction(2))
        }
        return Unit
      }
      2 -> {
        // Sends Branch's logout request for the current session.
        val branch = l00.c_2.g((arg as BranchTracker).context)
        val path = l00.s_2.Logout
        val context = branch.d
        val request: l00.x_2 = l00.d0_2(context, path)
        val prefs = request.c
        val post = JSONObject()
        try {
          post.put(l00.q_2.RandomizedBundleToken.key, prefs.i())
          post.put(l00.q_2.RandomizedDeviceToken.key, prefs.j())
          post.put(l00.q_2.SessionID.key, prefs.n("bnc_session_id"))
          // The link click id is put only when the stored value differs from "bnc_no_value".
          if (!prefs.n("bnc_link_click_id").equals("bnc_no_value")) {
            post.put(l00.q_2.LinkClickID.key, prefs.n("bnc_link_click_id"))
          }
          request.k(post)
        } catch (e: JSONException) {
          e.printStackTrace()
          request.g = true
        }
        // A JSONException sets request.g, so the request is dropped rather than sent with a
        // partial body. It is also not sent when l00.x_2.c(context) is false.
        if (!request.g && l00.x_2.c(context)) {
          branch.k(request)
        }
        return Unit
      }
      5 -> {
        val view = p1 as View
        // The same spacing serves as the list's top offset and the content's top padding. The
        // other three paddings are kept as they are.
        val offset = view.resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
        val section = arg as PublicationsStartSection
        val listView: PublicationsListView? = section.listView
        listView?.setTopOffset(offset)
        val content = section.contentView
        if (content != null) {
          content.setPadding(content.paddingLeft, offset, content.paddingRight, content.paddingBottom)
        }
        return Unit
      }
      6 -> {
        val error = p1 as Throwable
        val logger = logging.Logger.Forest
        logger.tag("BooksListViewModel")
        logger.e(error.message ?: "")
        val message = AppContainer.getInstance().context
          .getString(R.string.books_catalog_featured_error_message)
        val state = Resource.Error<BookSection>(message, false)
        (arg as BooksListViewModel).featuredBooks.l(state)
        return io.reactivex.Single.just(state)
      }
      7 -> {
        val purchases = p1 as List<Purchase>
        val viewModel = arg as PaymentViewModel
        val service = viewModel.session.service
        val requester = viewModel.purchaseRequester
        // Purchases whose b() is empty are left out. The rest are formatted with
        // PurchaseFormatter(6) and concatenated with no separator.
        val withProducts = purchases.filter { !it.b().isEmpty() }
        return requester.request(service, withProducts.joinToString("", transform = PurchaseFormatter(6)))
      }
      8 -> {
        val (first, second) = p1 as Pair<*, *>
        val purchases = first as List<*>
        val dependencies = arg as LibraryDependencies
        val single = io.reactivex.Observable.fromIterable(second as Set<*>)
          .f(CallbackAdapter(26, SwitchFunction(17, dependencies)))
          .o()
        val mapped = io.reactivex.internal.operators.single.SingleDoOnSuccess<Any?>(single, RxFunctionAdapter(17, BranchedFunction(3, dependencies, purchases)))
        return io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(mapped, DispatchingCallback(21, ErrorFallbackFunction(6)))
      }
      10 -> {
        val list = p1 as List<*>
        val viewModel = arg as IssueSelectionViewModel
        val cid = viewModel.pendingCid
        val key = viewModel.pendingKey
        // Nothing is sent while either pending value is null.
        if (cid != null && key != null) {
          // A match needs both the cid and the issue key to be equal. An element whose cid matches
          // must be an IssueItem, or the cast throws.
          val item = list.firstOrNull {
            val candidate: CidItem = it as ListItem
            candidate.cid == cid && (candidate as IssueItem).issue.key == key
          } as ListItem?
          val result: IssueLookupResult = if (item != null) {
            FoundIssue(item as IssueItem)
          } else {
            MissingIssue(cid, key)
          }
          viewModel.events.b(result)
          // Both pending values are cleared after one result is sent, so the lookup answers only
          // once. A MissingIssue is still sent when no list item matches.
          viewModel.pendingCid = null
          viewModel.pendingKey = null
        }
        return Unit
      }
      12 -> {
        val flowBlocks = p1 as List<FlowBlock>
        val provider: FlowDataProvider = arg as FeedDataProvider
        // New blocks go to the front in their given order before onBlocksAdded is called, and the
        // same list is returned.
        provider.blocks.addAll(0, flowBlocks)
        provider.onBlocksAdded(flowBlocks)
        return flowBlocks
      }
      13 -> {
        ContextUpdater.refresh(arg as ContextWrapper)
        return Unit
      }
      14 -> {
        if (p1 is Resource.Success<*>) {
          val result = p1.data as ArticlesSearchResult?
          if (result != null && result.startOffset == 0) {
            val items = (p1.data as ArticlesSearchResult?)?.items
            (arg as SearchPagerAdapter).setItems(items, SearchPagerAdapter.Page.Articles)
          }
        }
        return Unit
      }
      15 -> {
        (arg as SettingsFragment).binding.toggle.setState(p1 as Boolean)
        return Unit
      }
      16 -> {
        (arg as AccountViewModel).sendEffect(AccountEffect.LoadingEffect(true))
        return Unit
      }
      else -> {
        val event = p1 as BookmarkChangedEvent
        val fragment = arg as BookmarksFragment
        fragment.recyclerView?.k0(0)
        val flowViewModel = fragment.flowViewModel
        val bookmark = event.bookmark
        val id = bookmark.id
        for (block in flowViewModel.dataProvider.blocks) {
          if ((block is ArticleBlock && id == block.article.id) || (block is ItemBlock && block.item.id == id)) {
            val provider = fragment.flowViewModel.dataProvider as BookmarksDataProvider
            val collectionIds = event.collectionIds
            // Because && binds tighter than ||, the block stays only when a collection is shown
            // and either its id is in collectionIds, or collectionIds is non-empty and the shown
            // id is "all". For example, ids ["a"] with collection "all" keeps the block, while
            // empty ids with "all" removes it.
            val collection = provider.collection
            // Drop the block unless the bookmark still belongs to the shown collection.
            if (collection == null || !collectionIds.contains(collection.id) && (collectionIds.isEmpty() || collection.id != "all")) {
              fragment.flowViewModel.removeBlock(bookmark.id)
            }
            // Only the first matching block is handled.
            fragment.refreshState()
            return Unit
          }
        }
        // When no block carries the bookmark's id, the whole list is reloaded instead of edited in
        // place.
        fragment.flowViewModel.reload(false)
        return Unit
      }
