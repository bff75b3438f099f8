package app.authorization

import android.view.View
import app.articles.IssueInfo
import auth.AuthProvider
import app.books2.BookItem
import app.bus.EventBus
import catalog3.Category
import app.consumers.ConsumerDispatcher
import app.controllers.ControllersHandler
import app.events.BookDownloadCompleteEvent
import app.handlers.FilterFunction
import app.handlers.ResultHandler
import app.navigation2.NavigationTabsBuilder
import app.predicates.PredicateDispatcher
import app.paymentflow.ui.PremiumLandingFragment
import app.di5.AppContainer
import logging.Logger
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.views.PageSetView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

// Branches of ViewClickHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0, 1, 2, 3 and the else; built: 4 (app/navigation2/NavigationTabsBuilder.kt:97). CollectionBookmarkDialog and
// PublicationsHubAdapter build other classes of this name (app.onboarding / app.views).
/**
 * One listener class handles several click targets. intArg selects the case, and target and objArg
 * must have the types cast there, or the click throws ClassCastException.
 */
class ViewClickHandler(
        private val intArg: Int,
        private val target: Any,
        private val objArg: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        val d = objArg
        val c = target
        val i = intArg
        when (i) {
            0 -> (c as AuthorizationFragment).onProviderSelected(d as AuthProvider)
            1 -> {
                val fragment = c as BookDetailsFragment
                val bookViewModel = fragment.bookViewModel
                val book = d as BookItem
                // The subscription is made before the book intent starts, so a completion event
                // sent during that activity is not missed.
                val subscription = EventBus.instance.listen(BookDownloadCompleteEvent::class.java)
                        .filter(PredicateDispatcher(23, FilterFunction(10)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ConsumerDispatcher(17, ResultHandler(2, book, bookViewModel)))
                // Held by the book view model so it is disposed along with that view model.
                bookViewModel.disposables.add(subscription)
                val intent = AppContainer.getInstance().newsFeedService.getBookIntent(book, true)
                fragment.requireActivity().startActivityForResult(intent, 10001)
            }
            2 -> {
                val fragment = c as PremiumLandingFragment
                fragment.viewModel.purchase(fragment.requireActivity(), d as IapProduct, false)
            }
            3 -> {
                val item = d as IssueInfo
                val view = c as PageSetView
                // A bad date from DATE_FORMAT.parse or a failure in openNewspaper is logged, not
                // thrown.
                try {
                    val info = NewspaperInfo()
                    info.cid = item.cid
                    info.date = IssueInfo.DATE_FORMAT.parse(item.date)
                    info.title = item.title
                    view.listener.openNewspaper(info)
                } catch (e: Exception) {
                    Logger.getInstance().tag("PageSetView")
                            .e("can't open newspaper " + item.cid + " from " + item.date + " : " + e.message)
                }
            }
            else -> {
                val handler = c as ControllersHandler
                handler.listener?.onCategoryClick(d as Category, handler.section)
            }
        }
    }
}
