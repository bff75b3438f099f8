/*
 * Looks up a publication issue by date, emitting a cached local copy first and then the server
 * results. Each successful result is written back to the local store. searchByDate settles the
 * date, reads the cache and formats the date on the IO dispatcher, then returns a cold flow that
 * does the remote mapping and saving when it is collected. getSearchSource maps the account's
 * remote issue list, paired with the account id, through the calendar mapper.
 */
package app.catalog8

import app.catalog.data.CatalogIssuesDataSource
import app.catalog.data.IssueLocalDataSource
import app.catalog.mapping.CatalogItemMapper
import app.catalog.mapping.PublicationDetailsMapper
import app.categories.DateSearchRepository
import app.flowutil.mapFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import purchase.mapping.TransactionMapper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IssueDataRepository(
    localDataSource: IssueLocalDataSource,
    remoteDataSource: CatalogIssuesDataSource,
    issueInfoLocalDtoMapper: TransactionMapper,
    issueInfoEntityMapper: PublicationDetailsMapper,
    issueCalendarMapper: CatalogItemMapper
) : DateSearchRepository {

    val localSource = localDataSource
    val remoteSource = remoteDataSource
    val issueInfoDtoMapper = issueInfoLocalDtoMapper
    val issueInfoEntityMapper = issueInfoEntityMapper
    val issueCalendarMapper = issueCalendarMapper
    /**
     * SimpleDateFormat is not thread-safe, so every use locks this shared instance. Locale.US
     * keeps the digits ASCII.
     */
    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    override suspend fun searchByDate(
        accountId: String,
        date: Date?
    ) = withContext(Dispatchers.IO) {
        // A null date means the current time, and that single instant is used for both the cache
        // lookup and the server query.
        val currentDate = date ?: Date()

        // Cached copy for the requested date, emitted before the server result
        val localIssue =
            localSource.getIssue(accountId, currentDate)

        // The output is zero-padded, so month 3 becomes "03" within the eight-digit string.
        val formattedDate = synchronized(dateFormat) { dateFormat.format(currentDate) }
        val remoteIssueFlow =
            remoteSource.getIssueByDate(accountId, formattedDate)

        mapFlow({ issueInfo ->
            issueInfoEntityMapper.invoke(issueInfo)
        }, remoteIssueFlow)
            .onStart {
                if (localIssue != null) {
                    emit(Result.success(TransactionMapper.toDomain(localIssue)))
                }
            }
            .onEach { issueResult ->
                // Every successful result is written back to the local store
                issueResult.onSuccess { issue ->
                    localSource.saveIssue(TransactionMapper.toDto(issue))
                }
            }
    }

    override fun getSearchSource(
        accountId: String
    ) = mapFlow(
        { response -> issueCalendarMapper.invoke(Pair(response, accountId)) },
        remoteSource.getIssues(accountId)
    )
}
