package app.callbacks6

import app.di5.AppContainer
import com.android.billingclient.api.ProductDetails as ProductInfo
import com.android.billingclient.api.ProductDetailsResponseListener as ProductQueryListener
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.CreatePageSetContextView
import com.evsanor.pressreader.android.view.PagesView
import com.evsanor.pressreader.android.core.ConnectivityChecker
import app.menu.FontSizeItem

// Interface sides of ResultHandler that no code in this part of the program constructs, kept verbatim: the billing
// product details listener and PagesView.SelectionListener (handlers.PageSelectionListener serves the page set view);
// built: the Consumer side (CommentDeleteListener).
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

