/*
 * Handles clicks by dispatching on an integer code, acting on a stored target and argument. Only
 * code 4 is handled: it casts the target to NavigationTabsBuilder and opens sign-in through that
 * builder's router, passing the argument as the RouterFragment. Any other code does nothing.
 */
package app.authorization

import android.view.View
import app.articles.IssueInfo
import auth.AuthProvider
import app.books2.BookItem
import app.bus.EventBus
import catalog3.Category
import app.events.BookDownloadCompleteEvent
import app.navigation2.NavigationTabsBuilder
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
            // A target or argument of the wrong type throws ClassCastException at click time; the
            // second openSignIn argument is always null.
            4 -> (c as NavigationTabsBuilder).router.openSignIn(d as RouterFragment, null)
        }
    }
}
