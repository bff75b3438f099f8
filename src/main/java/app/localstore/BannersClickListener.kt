/*
 * Forwards banner events from the hub to the hub adapter's listener. A plain banner click opens
 * the puzzles filter and a dismissal opens the books filter. A banner action resolves the banner's
 * URL in the background and reports both steps to the fragment's view model. Each event does
 * nothing while the adapter has no listener.
 */
package app.localstore

import android.net.Uri
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters.createBooksFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters.createPuzzlesFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.BannersView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.rxkotlin.plusAssign

class BannersClickListener(
    private val controller: PublicationsHubAdapter,
) : BannersView.BannersListener {

    /**
     * Open puzzles
     */
    override fun onBannerClick() {
        controller.listener?.onHubItemClicked(
            hubItem = HubItem.NewspaperFilter(createPuzzlesFilter())
        )
    }

    /**
     * The map step runs on the io scheduler together with the link resolution, and only the final
     * result reaches onBannerOpened on the main thread. Errors are dropped without a callback.
     * Adding the disposable to the view model's subscriptions ties the request to the view model's
     * lifetime.
     */
    override fun onBannerAction(id: String, url: String) {
        val listener = controller.listener ?: return
        val viewModel = listener.fragment.viewModel
        val disposable = viewModel.linkResolver.resolve(Uri.parse(url))
            .map { result -> viewModel.onBannerResolved(id, result) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result -> viewModel.onBannerOpened(url, result) }, { })
        viewModel.subscriptions += disposable
    }

    /**
     * Open books categories
     */
    override fun onBannersDismissed() {
        controller.listener?.onHubItemClicked(
            HubItem.NewspaperFilter(createBooksFilter())
        )
    }
}
