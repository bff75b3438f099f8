package app.callbacks6

import app.di5.AppContainer
import com.android.billingclient.api.ProductDetails as ProductInfo
import com.android.billingclient.api.ProductDetailsResponseListener as ProductQueryListener
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.view.CreatePageSetContextView
import com.evsanor.pressreader.android.view.PagesView
import com.evsanor.pressreader.android.core.ConnectivityChecker
import app.comments.CommentThreadAdapter
import app.menu.FontSizeItem

/**
 * Which types owner and payload hold depends on which interface method is called.
 */
class ResultHandler(
        val owner: Any?,
        val payload: Any?
) : PagesView.SelectionListener, ProductQueryListener, io.reactivex.functions.Consumer<Any?> {

    override fun accept(t: Any?) {
        val element = t as JsonElement?
        val view = owner as BaseCommentsThreadView
        // Progress is hidden whatever the response. The comment is removed only when "ok" is true.
        view.dismissProgress()
        if (element != null && element.asJsonObject.get("ok").asBoolean) {
            val state = view.commentsState
            val comment = (payload as CommentThreadAdapter.VoteRequest).comment
            // The list, the id map and totalCount are updated together so they stay in step. The
            // thread's count then copies totalCount.
            state.comments.remove(comment)
            state.commentsById.remove(comment.id)
            state.totalCount--
            view.thread.commentsCount = view.commentsState.totalCount
            view.updateHeader()
        }
    }

    override fun onProductDetailsResponse(billingResult: com.android.billingclient.api.BillingResult, productDetailsList: List<ProductInfo>) {
        // Results are keyed by productId. A repeated id overwrites the earlier entry, and the same
        // map instance is emitted.
        for (p in productDetailsList) {
            (payload as LinkedHashMap<String, ProductInfo>)[p.productId] = p
        }
        (owner as io.reactivex.SingleEmitter<Map<String, ProductInfo>>).onSuccess(payload as LinkedHashMap<String, ProductInfo>)
    }

    override fun onSelectionChanged(changedSet: HashSet<Int>) {
        val view = owner as CreatePageSetContextView
        view.updateSelection(changedSet)
        // changedSet must be non-null. The title covers zero, one or many pages.
        if (changedSet!!.isEmpty()) {
            view.selectionTitle.setText(R.string.select_page)
        } else if (changedSet.size == 1) {
            view.selectionTitle.setText(R.string.page_selected)
        } else {
            view.selectionTitle.setText(
                    AppContainer.getInstance().appContext.getString(R.string.pages_selected, changedSet.size.toString())
            )
        }
        val adapter = view.actionsAdapter
        val empty = changedSet.isEmpty()
        for (item in adapter.items as ArrayList<FontSizeItem>) {
            // Actions are enabled only with a non-empty selection, and network actions also need
            // to be online.
            item.enabled = !empty && (!item.requiresNetwork || ConnectivityChecker.isOnline())
        }
        adapter.notifyDataSetChanged()
        for (item in payload as ArrayList<FontSizeItem>) {
            val selection = item.pageSelection
            if (selection != null) {
                // Every item shares the same set instance.
                selection.selectedPages = changedSet
            }
        }
    }
}
