/*
 * Supplies puzzle data. It gets a sign-in token through a catalog request, passes title-issue and
 * user-status queries to the remote data source, and builds a carousel from the first game
 * category, its languages and its titles. The category, the language list and one carousel per
 * language are kept in memory after the first fetch. Later carousel requests reuse them until
 * clear resets all three.
 */
package app.puzzles.repository

import catalog3.Language
import app.catalog7.CatalogClient
import app.quasalio.DqResponse
import app.quasalio.DqSuccessResult
import app.ui.ValueHolder
import app.ui2.Resource
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.puzzles.model.GameCategoryDto
import com.evsanor.pressreader.android.core.puzzles.model.GameLanguageDto
import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import app.di5.AppContainer
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import puzzles.datasource.PuzzlesRemoteDataSource
import puzzles2.GameIssueDto
import puzzles2.PuzzleCarousel
import puzzles2.UserGameStatusDto

internal class PuzzlesRepositoryImpl(
    private val fetchService: PuzzlesRemoteDataSource,
    private val accountService: ServicesCache,
    private val puzzleApi: puzzles.datasource.PuzzlesRequestHelper
) : PuzzlesRepository {

    /**
     * Set by the first successful category fetch in getPuzzleCarouselFlow; while null, the next
     * request fetches the categories again.
     */
    private var currentCategory: GameCategoryDto? = null
    /**
     * An empty list is stored when the language fetch fails, so later requests do not refetch and
     * pickLocalizedLanguage returns the caller's code unchanged.
     */
    private var currentLanguages: List<GameLanguageDto>? = null
    /**
     * Keyed by the resolved language code rather than the requested one, so requests that resolve
     * to the same language share one carousel.
     */
    private val categoryCache = mutableMapOf<String, PuzzleCarousel>()

    override suspend fun getToken(): String {
        val service = accountService.defaultService
        val request = ValueHolder(service?.toSummary(), "get-signin-token")
        return try {
            // Suspends the coroutine until the subscription delivers a catalog response.
            val response = suspendCancellableCoroutine<DqResponse> { continuation ->
                CatalogClient
                    .requestCatalog(puzzleApi.requestHelper, request)
                    .subscribe { continuation.resume(it) }
            }

            // Any non-success result gives an empty token instead of an error; only IOException is
            // caught below.
            when (val responseType = response.response) {
                is DqSuccessResult -> {
                    responseType.xml
                        .getChild("token")
                        .text!!
                }

                else -> {
                    ""
                }
            }
        } catch (ex: IOException) {
            Logger.errorLogger.d(ex)
            ""
        }
    }

    override suspend fun getTitleIssues(
        audienceId: Int,
        offset: Int,
        count: Int?,
        onlyLatest: Boolean
    ) = fetchService.getTitleIssue(audienceId, offset, count, onlyLatest)

    /**
     * A failed call becomes an empty map, so callers see failure the same way as having no status.
     */
    override suspend fun getUsersGameStatus(issueIds: List<Int>): Map<String, UserGameStatusDto> =
        fetchService.getUsersGameStatus(issueIds).getOrNull().orEmpty()

    override suspend fun loadPuzzles(): Resource<PuzzleCarousel> {
        // The saved puzzle language is used when set, otherwise the device locale's language.
        val language = AppContainer.get().settings().preferences
            .getString("selected_puzzles_language", null) ?: Locale.getDefault().language
        // Skips Loading and returns the first Success; if the flow ends without one, because the
        // category or titles fetch failed, an Error is returned.
        return getPuzzleCarouselFlow(language).firstOrNull { it !is Resource.Loading } ?: Resource.Error("No puzzles", true)
    }

    /**
     * A cached carousel is emitted without Loading when the category, languages and matching cache
     * entry are all present.
     */
    override fun getPuzzleCarouselFlow(languageCode: String): Flow<Resource<PuzzleCarousel>> = flow {
        val category = currentCategory
        val languages = currentLanguages
        if (category != null && languages != null) {
            val requestLanguage = pickLocalizedLanguage(languageCode, languages)
            if (requestLanguage != null) {
                categoryCache[requestLanguage]?.let { carousel ->
                    emit(Resource.Success(carousel, false))
                    return@flow
                }
            }
        }

        emit(Resource.Loading())
        // Only the first category is used; a failed or empty category fetch ends the flow without
        // emitting Success.
        val c = category
            ?: fetchService.getGameCategories().getOrNull()?.items?.firstOrNull()?.also { currentCategory = it }
            ?: return@flow
        val fetchedLanguages = languages
            ?: (fetchService.getGameLanguages(c.id).getOrNull()?.items ?: emptyList()).also { currentLanguages = it }
        // Repeats the cache lookup now that the languages are known.
        val requestLanguage = pickLocalizedLanguage(languageCode, fetchedLanguages)
        if (requestLanguage != null) {
            categoryCache[requestLanguage]?.let { carousel ->
                emit(Resource.Success(carousel, false))
                return@flow
            }
        }

        // When no language resolved, the requested code is sent as is; a failed titles fetch ends
        // the flow without a Success.
        val titles = fetchService.getGameTitles(c.id, requestLanguage ?: languageCode).getOrNull()?.items ?: return@flow
        val latestIssues = buildCategoryList(titles)
        val carousel = PuzzleCarousel(c.displayName.orEmpty(),
            c.description.orEmpty(),
            titles,
            latestIssues,
            fetchedLanguages,
            requestLanguage,
            c.slug
        )
        // A carousel is not cached when no language resolved, so such requests fetch again each
        // time.
        if (requestLanguage != null) {
            categoryCache[requestLanguage] = carousel
        }
        emit(Resource.Success(carousel, false))
    }

    /**
     * Fetches the newest issue of each title one after another; titles whose fetch fails or
     * returns nothing are left out of the map, which is keyed by title id.
     */
    suspend fun buildCategoryList(titles: List<GameTitleDto>): Map<Int, GameIssueDto> =
        titles.mapNotNull {
                val latest = getTitleIssues(it.id, offset = 0, count = 1, onlyLatest = false)
                    .getOrNull()?.items?.firstOrNull()
                if (latest != null) {
                    it.id to latest
                } else {
                    null
                }
        }.toMap()

    /**
     * Tries a case-insensitive match on the preferred code, then on the normalized device
     * language, then takes the first available code; e.g. preferred "FR" with [de, fr] gives "fr",
     * and with [de, it] and an unlisted device language gives "de".
     */
    private fun pickLocalizedLanguage(preferredLanguageCode: String, availableLanguages: List<GameLanguageDto>): String? {
        if (availableLanguages.isEmpty()) {
            return preferredLanguageCode
        }
        val availableCodes = availableLanguages.mapNotNull { it.code }
        val deviceLanguage = Language.normalizeCode(Locale.getDefault().language)
        return availableCodes.firstOrNull { it.equals(preferredLanguageCode, ignoreCase = true) }
            ?: availableCodes.firstOrNull { it.equals(deviceLanguage, ignoreCase = true) }
            ?: availableCodes.firstOrNull()
    }

    /**
     * After this, the next carousel request fetches the category, the languages and the titles
     * again.
     */
    override fun clear() {
        currentCategory = null
        currentLanguages = null
        categoryCache.clear()
    }
}
