package app.catalog

import android.content.Intent
import com.evsanor.pressreader.android.radio.net.NoArticlesForRadioException
import app.issue.model.IssueIndex
import kotlin.coroutines.CoroutineContext
import library.LibraryBookItem
import app.reader2.BookLicenseController

/**
 * One callback class for several uses. The branch chooses the behaviour and fixes the type p1 must
 * have; a wrong type throws ClassCastException.
 */
class ResultHandler(private val branch: Int) : Function1<Any, Any?> {

    override fun invoke(p1: Any): Any? {
        return when (branch) {
            0 -> {
                val intentData = p1 as Intent
                Unit
            }
            1 -> {
                val issueContentIndex = p1 as IssueIndex
                var articlesCount = 0
                // Counts items across all groups. An index that has groups but no items still
                // counts as empty and throws.
                for (group in issueContentIndex.groups)
                    articlesCount += group.items.size
                if (articlesCount == 0)
                    throw NoArticlesForRadioException()
                Unit
            }
            2 -> {
                val error = p1 as Throwable
                logging.Logger.e(error)
                Unit
            }
            3 -> {
                val exception = p1 as Throwable
                val logger = logging.Logger.Forest
                logger.tag("BooksListViewModel")
                logger.e(exception.message ?: "")
                Unit
            }
            // This is the only numbered branch returning a value. The pair must hold a
            // LibraryBookItem first and a LicenseWithMessage second.
            4 -> {
                val pair = p1 as Pair<Any, Any>
                val (libraryBookItem, licenseWithMessage) = pair
                BookLicenseController.OpenBookDetails(
                    libraryBookItem as LibraryBookItem,
                    licenseWithMessage as BookLicenseController.LicenseWithMessage
                )
            }
            else -> {
                (p1 as CoroutineContext.Element) as? s50.x_2
            }
        }
    }
}
