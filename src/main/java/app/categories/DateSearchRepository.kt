package app.categories

import kotlinx.coroutines.flow.Flow
import java.util.Date

/**
 * Issues of one publication: the issue of a date (searchByDate suspends and hands back a flow of
 * results) and the publication's issue calendar.
 */
interface DateSearchRepository {
    suspend fun searchByDate(accountId: String, date: Date?): Flow<Result<*>>

    fun getSearchSource(accountId: String): Flow<Result<*>>
}
