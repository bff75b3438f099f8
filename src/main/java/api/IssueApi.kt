/*
 * Suspending Retrofit GET calls that fetch, by cid, an issue calendar or the issue for one
 * issueDate; the date goes out as the caller's string, so callers format it.
 */
package api

import app.issue.dto.IssueCalendarResponse
import app.issue.dto.IssueInfoDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface IssueApi {
    @GET
    suspend fun fetchIssue(
        @Url url: String,
        @Query("cid") cid: String,
        @Query("accessToken") accessToken: String,
    ): Response<IssueCalendarResponse>

    @GET
    suspend fun fetchIssueByDate(
        @Url url: String,
        @Query("cid") cid: String,
        @Query("issueDate") issueDate: String,
        @Query("accessToken") accessToken: String,
    ): Response<IssueInfoDto>
}
