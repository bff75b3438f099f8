package publications.hub

import catalog3.Language
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

class HubViewModel(
    private val userSettings: UserSettings,
    private val dalraVanUseCases: DalraVanUseCases,
    private val featuredContentRepository: FeaturedContentRepository,
    private val puzzlesRepository: PuzzlesRepository
) {

    var catalogItem: String? = null

    private var puzzlesState = MutableStateFlow<Resource<List<Puzzle>>>(Resource.Loading(null))
    private var dalraVanResult: Result<DalraVanConfiguration>? = null
    private var hotSpotResult: Result<NotificationTitles>? = null

    private suspend fun initPuzzles() {
        // A saved puzzles language wins; otherwise the device locale's language code is
        // normalized.
        val puzzlesLanguage =
            userSettings.preferences.getString("selected_puzzles_language", null)
                ?: Language.normalizeCode(Locale.getDefault().language)
        puzzlesRepository.getPuzzles(puzzlesLanguage)
            .flowOn(Dispatchers.IO)
            .collect(PuzzlesStateCollector())
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private suspend fun addDalraVanSection() {
        val configurations = dalraVanUseCases.dalraVanConfiguration()
        // Each entity is mapped to its model and delivered wrapped in a Result
        mapToResult({ entity ->
            DalraVanConfiguration(
                entity.colors ?: listOf(),
                entity.colorAngle,
                entity.textColor,
                entity.logoSvg,
                entity.bannerText
            )
        }, configurations)
            .collectLatest {
                // Stores the result and rebuilds on Main; collectLatest cancels a pending rebuild
                // when a newer configuration arrives.
                withContext(Dispatchers.Main) {
                    dalraVanResult = it
                    buildHubItems()
                }
            }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private suspend fun addFeaturedByHotSpotSection() {
        val titles = dalraVanUseCases.notificationTitles()
        mapToResult({ entity ->
            NotificationTitles(
                entity.broughtBy,
                entity.complimentaryAccess,
                entity.featuredCarouselTitle,
                entity.sponsorBy,
                entity.welcomeMessageTitle,
                entity.welcomeMessageBody,
                entity.complimentaryAccessRemainingTime
            )
        }, titles).onEach {
            // Titles are stored before featured content is requested, so the rebuild run for that
            // content sees them.
            hotSpotResult = it
        }.flatMapLatest {
            // New titles or a new repository state cancel the previous featured-publications
            // request and start another.
            featuredContentRepository.stateFlow.flatMapLatest {
                featuredContentRepository.getHotSpotFeaturedPublications { buildHubItems() }
            }
        }.collect()
    }

    private inner class PuzzlesStateCollector : FlowCollector<Resource<List<Puzzle>>> {
        override suspend fun emit(value: Resource<List<Puzzle>>) {
            puzzlesState.value = value
            // The initial Loading(null) state and other data-less states are stored but never
            // trigger a rebuild.
            if (puzzlesState.value.data != null) {
                buildHubItems()
            }
        }
    }

}
