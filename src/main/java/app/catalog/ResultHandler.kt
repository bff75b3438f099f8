/*
 * A function object whose behaviour is set by the branch number passed at construction. invoke
 * casts its untyped argument to the type that branch expects. Every branch number other than 1 and
 * 4 returns Unit without touching the argument.
 */
package app.catalog

import com.evsanor.pressreader.android.radio.net.NoArticlesForRadioException
import app.issue.model.IssueIndex
import library.LibraryBookItem
import app.reader2.BookLicenseController

class ResultHandler(private val branch: Int) : Function1<Any, Any?> {

    override fun invoke(p1: Any): Any? {
        return when (branch) {
            // Sums the items across all groups of the issue index and throws
            // NoArticlesForRadioException when the total is 0. For example, two empty groups
            // throw, while one group of 3 returns Unit. An argument of the wrong type fails with
            // ClassCastException.
            1 -> {
                val issueContentIndex = p1 as IssueIndex
                var articlesCount = 0
                for (group in issueContentIndex.groups)
                    articlesCount += (group as app.issue.model.IssueGroup).items.size
                if (articlesCount == 0)
                    throw NoArticlesForRadioException()
                Unit
            }
            4 -> {
                val pair = p1 as Pair<Any, Any>
                // The pair's first element is cast to the library book item and its second to the
                // license with its message, and both are used to build OpenBookDetails.
                val (libraryBookItem, licenseWithMessage) = pair
                BookLicenseController.OpenBookDetails(
                    libraryBookItem as LibraryBookItem,
                    licenseWithMessage as BookLicenseController.LicenseWithMessage
                )
            }
            else -> Unit
        }
    }
}
