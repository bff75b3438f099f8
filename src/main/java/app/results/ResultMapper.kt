package app.results

import app.reader2.BookLicenseController.OpenBookDetails
import io.reactivex.functions.Function

/**
 * The last step of the online book-open chain: the stored book's details, the same value the
 * offline branch yields.
 */
class ResultMapper(private val kind: Int) : Function<Any, OpenBookDetails> {
    override fun apply(value: Any): OpenBookDetails = value as OpenBookDetails
}
