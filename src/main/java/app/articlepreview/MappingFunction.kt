/*
 * A Function1 whose mapping is chosen by kind: 0 quotes a string for regex use, 1 reads an
 * account's enabled flag, 2 builds OpenBookDetails from an item and license pair, 3 applies a
 * fragment transition, and any other kind logs a Throwable.
 */
package app.articlepreview

import app.articles4.applyTransition
import app.listing.AccountItem
import logging.Logger
import app.reader2.BookLicenseController
import library.LibraryBookItem
import java.util.regex.Pattern

class MappingFunction(val kind: Int): Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? {
        return when (kind) {
            1 -> (it as AccountItem).enabled
            // Makes the text match literally; for example "a.b" becomes "\Qa.b\E", so the dot no
            // longer matches any character.
            0 -> Pattern.quote(it as String)
            2 -> (it as Pair<*, *>).let { (item, licenseRequest) ->
                BookLicenseController.OpenBookDetails(item as LibraryBookItem, licenseRequest as BookLicenseController.LicenseWithMessage)
            }
            3 -> (it as androidx.fragment.app.FragmentTransaction).applyTransition()
            else -> Logger.d(it as Throwable)
        }
    }
}
