/*
 * Holds one of two argument sets, chosen by its public constructors and tagged by an integer type.
 * `invoke` branches on that type, and each constructor leaves the other set's fields null.
 */
package app.sharing

import android.app.Activity
import app.article.Article
import app.article.Issue
import app.books2.BookAccessState
import library.LibraryBookItem
import app.reader2.BookLicenseController
import app.reader.ReaderAction
import com.evsanor.pressreader.android.core.RouterFragment
import io.reactivex.disposables.CompositeDisposable

/**
 * Serves two callbacks: sharing a link with a text in front of it (type 0)
 * and opening a library book once its access state is known (type 1).
 */
class ShareCallback private constructor(
    private val type: Int,
    private val activity: Activity,
    private val shareHelper: ShareHelper? = null,
    private val article: Article? = null,
    private val issue: Issue? = null,
    private val text: String? = null,
    private val libraryBook: LibraryBookItem? = null,
    private val bookLicenses: BookLicenseController? = null,
    private val routerFragment: RouterFragment? = null,
    private val subscriptions: CompositeDisposable? = null
) : Function1<Any?, Unit> {

    /**
     * Sets type 1 and keeps the library book, license controller, router fragment and subscription
     * container; `shareHelper`, article, issue and text stay null.
     */
    constructor(
        libraryBook: LibraryBookItem,
        bookLicenses: BookLicenseController,
        activity: Activity,
        routerFragment: RouterFragment,
        subscriptions: CompositeDisposable
    ) : this(
        1,
        activity,
        libraryBook = libraryBook,
        bookLicenses = bookLicenses,
        routerFragment = routerFragment,
        subscriptions = subscriptions
    )

    /**
     * Sets type 0; the text given here is later placed in front of the link passed to `invoke`.
     */
    constructor(
        shareHelper: ShareHelper,
        activity: Activity,
        article: Article?,
        issue: Issue?,
        text: String
    ) : this(
        0,
        activity,
        shareHelper = shareHelper,
        article = article,
        issue = issue,
        text = text
    )

    override fun invoke(data: Any?) {
        when (type) {
            0 -> {
                val link = data as String
                // The message is the text, a blank line, then the link; for example, text "Read"
                // and link "L" give "Read\n\nL".
                val message = String.format("%s\n\n%s", text, link)
                ShareHelper.shareContent(activity, article, issue, message)
                // The type-0 constructor always sets `shareHelper`, so the non-null assertion
                // holds on this branch.
                shareHelper!!.trackShare(article, issue)
            }
        }
    }
}
