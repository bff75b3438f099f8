package app.catalog.cache

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * The latest-issues page step of LatestIssuesRepository.fetchIssues: with an empty catalog the
 * caller's list itself (the sentinel), else the catalog's titles of the filter
 * (AutoTranslationDialogHandler's kind 0 does the work).
 */
class IssuesPageLoader(
    data: ArrayList<Publication2>,
    owner: LatestIssuesRepository,
    filter: NewspaperFilter,
    kind: Int
) : Function<Boolean, SingleSource<List<Publication2>>> {
    private val body = AutoTranslationDialogHandler(data, owner, filter, kind)

    @Suppress("UNCHECKED_CAST")
    override fun apply(catalogEmpty: Boolean): SingleSource<List<Publication2>> =
        body(catalogEmpty) as SingleSource<List<Publication2>>
}

/**
 * The section page step of LatestIssuesRepository.getSectionIssues: with an empty catalog the
 * caller's list itself, else the catalog's titles of the filter (FilterResultMapper does the work).
 */
class SectionPageLoader(
    data: ArrayList<Publication2>,
    owner: LatestIssuesRepository,
    filter: NewspaperFilter
) : Function<Boolean, SingleSource<List<Publication2>>> {
    private val body = FilterResultMapper(data, owner, filter)

    @Suppress("UNCHECKED_CAST")
    override fun apply(catalogEmpty: Boolean): SingleSource<List<Publication2>> =
        body(catalogEmpty) as SingleSource<List<Publication2>>
}
