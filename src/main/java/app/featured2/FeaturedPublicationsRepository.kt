/*
 * Serves featured publications from a remote service, both as flows and as in-memory lists.
 * stateFlow emits cachedList when it is set; otherwise it fetches recommended publications, maps
 * them, and runs hooks before and after the mapping. getHotSpotFeaturedPublications fetches
 * hotspot publications, filters them and reports each emission as a Unit success through
 * MappedFlow. It only fetches while loadState is Idle, and clear() resets loadState and cachedList
 * so the next calls fetch again.
 */
package app.featured2

import app.device.AppConfig
import app.geo.StatusItem
import app.hotspot3.HotspotManager
import app.articles4.safeApiCallFlow
import app.ui2.DelegatingConsumer
import app.ui2.Resource
import catalog4.DocumentState
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import featured.FeaturedContentRemoteDataSource
import featured.GetDocumentCoroutine
import featured.GetFeaturedHotspotCoroutine
import featured.GetFeaturedRecommendedCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class FeaturedPublicationsRepository(
    @JvmField val service: FeaturedContentRemoteDataSource,
    appConfig: AppConfig,
    hotspotManager: HotspotManager,
    disposables: io.reactivex.disposables.CompositeDisposable
) : FeaturedContentRepository {

    @JvmField var cachedList: List<DocumentState.Publication2>? = null
    @JvmField var publications: List<DocumentState.Document2> = emptyList()

    @JvmField var publicationsStore: StatusItem? = null

    @JvmField var loadState: Resource<List<DocumentState>> = Resource.Idle(false)

    init {
        if (appConfig.featureFlags.hotspotEnabled) {
            // When the hotspot flag is on, the status subscription goes into the caller's
            // CompositeDisposable, so disposing that container ends it.
            val disposable = hotspotManager.observeStatus(DelegatingConsumer(3, this))
            disposables.add(disposable)
        }
    }

    override val stateFlow: Flow<Any?>
        get() {
            // The list is read once into a local so the null check and the emitted value use the
            // same list.
            val list = cachedList
            return if (list != null) {
                // On the cached path the flow emits one success and makes no network call.
                flowOf(Result.success(list))
            } else {
                val coroutine = GetFeaturedRecommendedCoroutine(service)
                val flow = safeApiCallFlow { coroutine() as retrofit2.Response<Any?> }
                val mapper = suspending<Any?>(RecommendedPublicationsMapper(2, null))
                // The update hook sees the raw result before mapping, and the store hook sees the
                // mapped result after it.
                flow.onEach(suspending(RecommendedPublicationsUpdate(this, null)))
                    .map { result -> result.map { mapper(it) } }
                    .onEach(suspending(RecommendedPublicationsStore(this, null)))
            }
        }

    override val hotSpotPublications: List<DocumentState.Document2>
        get() = publications

    override fun clear() {
        loadState = Resource.Idle(false)
        cachedList = null
    }

    override fun getFilteredPublications(filter: NewspaperFilter): List<DocumentState.Document2> {
        val keyword = filter.filterKeyword
        return if (keyword != null) {
            // The match ignores case and a null title counts as "", so a null keyword returns
            // nothing while an empty keyword matches every publication.
            publications.filter { (it.title ?: "").contains(keyword, true) }
        } else {
            emptyList()
        }
    }

    override fun getPublication(id: Int): DocumentState.Document2? {
        // Returns the first publication with this id, or null when none has it.
        return publications.find { it.id == id }
    }

    override fun getPublicationEntry(id: Int): Flow<Any?> {
        // Nothing is cached here, so each call builds a new request for the document.
        val coroutine = GetDocumentCoroutine(service, id)
        val mapper = suspending<Any?>(GetDocumentLambda(2, null))
        return safeApiCallFlow { coroutine() as retrofit2.Response<Any?> }
            .map { result -> result.map { mapper(it) } }
    }

    override suspend fun getHotSpotFeaturedPublications(action: (() -> Unit)?): Flow<Result<Unit>> {
        // A load already started: report success without loading again.
        if (loadState !is Resource.Idle<*>) {
            return flowOf(Result.success(Unit))
        }
        // The state leaves Idle before the request is even collected, so repeat calls return at
        // the check above until clear() sets it back.
        loadState = Resource.loading(loadState)
        val coroutine = GetFeaturedHotspotCoroutine(service)
        val filter = suspending<Any?>(HotSpotPublicationsFilter(this, null))
        val filtered = safeApiCallFlow { coroutine() as retrofit2.Response<Any?> }
            .map { result -> result.map { filter(it) } }
        // A null action becomes a no-op, and MappedFlow turns every emitted value, whatever it
        // holds, into Result.success(Unit).
        return MappedFlow(filtered.onEach(suspending(HotSpotPublicationsUpdate(this, action ?: {}, null))))
    }

    override val featuredPublicationsFlow: Resource<List<DocumentState>>
        get() = loadState

    /**
     * The compiled suspend lambdas of this repository (Function2 of value and continuation) as
     * suspend functions for the flow operators.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <R> suspending(lambda: Any): suspend (Any?) -> R = lambda as suspend (Any?) -> R
}
