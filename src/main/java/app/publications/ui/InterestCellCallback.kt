package app.publications.ui

import com.evsanor.pressreader.android.publications.view.CoverLoader
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell

/** Requests the interest image once its id is known, if the cell still shows the same position */
class InterestCellCallback(
    private val cell: SearchResultsInterestCell,
    private val position: Int,
    private val interestHolder: CoverLoader,
    private val spanCount: Int
) : Function1<Any?, Unit>, io.reactivex.functions.Consumer<Any?> {
    /** The rx form: the image url arrives from the url map. */
    override fun accept(id: Any?) = invoke(id)

    override fun invoke(id: Any?) {
        // The cast throws for any non-String and lets null pass. Null, or a cell whose tag no
        // longer equals this position, requests nothing.
        id as String?

        if (id != null && cell.tag == position) {
            interestHolder.listener?.requestLoad(id, spanCount, InterestCellImageCallback(
                cell,
                position
            ))
        }
    }
}
