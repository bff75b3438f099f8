package app.navigation

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics3.CompositeAnalyticsTracker
import app.callbacks3.CallbackDispatcher
import app.client.TagRepository
import app.database.NewspaperDao
import app.di5.AppContainer
import app.favorites.FavoritesService
import app.issue2.Publication2
import app.onboarding2.OnboardingStatus
import app.onboarding2.OnboardingStatusController
import app.onboarding2.PublicationFeed
import app.repository.InterestsManager
import app.ui2.ErrorAction
import app.ui2.ErrorEvent
import app.ui2.Resource
import app.ui2.ResourceStrings
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import `is`.BooksLayoutHandler
import `is`.ContentType
import `is`.NavEvent
import `is`.ResultHandler

/**
 * The onboarding screen's state: the interests step, then the publications step, each with a
 * search mode. Interests and publications load from the content server; chosen interests are
 * sent to it as the user's tags, and chosen publications as the titles the user follows. Results
 * are handled on the main thread, where the LiveData are set.
 */
class OnboardingViewModel : ViewModel() {

    @JvmField val resourceProvider = ResourceStrings(AppContainer.getInstance().appContext)
    @JvmField val analytics: CompositeAnalyticsTracker = AppContainer.getInstance().analytics
    @JvmField val uiHandler: Handler? = Handler(Looper.getMainLooper())
    @JvmField val debounceHandler: Handler? = uiHandler
    @JvmField var pendingSearch: Runnable? = null

    @JvmField var hasChanges = false
    /** The screen to open when the flow ends (DESTINATION_SCREEN_KEY). */
    @JvmField var targetId: String? = null
    @JvmField var insertPosition = 0
    @JvmField var searchQuery: String? = null
    private var mode: String? = null

    @JvmField var interestsManager: InterestsManager? = null
    @JvmField var publicationFeed: PublicationFeed? = null
    private var searchFeed: PublicationFeed? = null

    @JvmField val step = MutableLiveData<ContentType>()
    @JvmField val navigationEvent = MutableLiveData<NavEvent?>()
    @JvmField val canContinue = MutableLiveData<Boolean>()
    @JvmField val continueButtonText = MutableLiveData<String>()
    @JvmField val loadState = MutableLiveData<OnboardingStatus>()
    @JvmField val errorEvent = MutableLiveData<ErrorEvent?>()
    @JvmField val addedInterest = MutableLiveData<Interest?>()
    @JvmField val addedPublication = MutableLiveData<Publication2?>()

    @JvmField val interestsResult = MutableLiveData<Resource<List<*>>?>()
    @JvmField val interestSearchResult = MutableLiveData<Resource<List<*>>?>()
    @JvmField val publicationsResult = MutableLiveData<Resource<List<*>>?>()
    @JvmField val publicationSearchResult = MutableLiveData<Resource<List<*>>?>()

    private val disposables = CompositeDisposable()

    /** Reads the mode and destination from the screen's arguments; runs once per view model. */
    fun start(args: Bundle?) {
        if (step.value != null) return
        mode = args?.getString("MODE_KEY")
        targetId = args?.getString("DESTINATION_SCREEN_KEY")
        val service = AppContainer.getInstance().coreServiceManager.getDefaultService()
        if (service != null) {
            interestsManager = InterestsManager(service)
            publicationFeed = PublicationFeed(service)
            searchFeed = PublicationFeed(service)
            OnboardingStatusController.fetchStatus(service, disposables) { loadState.value = it }
        }
        continueButtonText.value = resourceProvider.getString(R.string.onboarding_continue)
        setStep(if (mode == "MODE_EDIT_PUBLICATIONS") ContentType.Publications else ContentType.Interests)
    }

    fun isEditMode(): Boolean = mode == "MODE_EDIT_INTERESTS" || mode == "MODE_EDIT_PUBLICATIONS"

    fun setStep(type: ContentType) {
        step.value = type
        loadOnce()
        updateContinueEnabled()
    }

    /** Loads the current step's list unless it is already loaded or loading. */
    fun loadOnce() {
        when (step.value) {
            ContentType.Interests -> if (interestsResult.value !is Resource.Success) loadInterests()
            ContentType.Publications -> if (publicationsResult.value !is Resource.Success) complete()
            else -> {}
        }
    }

    private fun loadInterests() {
        val manager = interestsManager ?: return
        interestsResult.value = Resource.Loading()
        disposables.add(manager.reload().observeOn(AndroidSchedulers.mainThread()).subscribe(
            { ResultHandler(1, this, manager).invoke(it) },
            { CallbackDispatcher(7, this).invoke(it) }))
    }

    /** Loads the next page of publications. */
    fun complete() {
        val feed = publicationFeed ?: return
        publicationsResult.value = Resource.Loading(publicationsResult.value?.data)
        disposables.add(feed.loadPage().observeOn(AndroidSchedulers.mainThread()).subscribe(
            { ResultHandler(0, this, feed).invoke(it) },
            { app.feed.home.HomeFeedHandler(7, this).invoke(it) }))
    }

    fun cancelPendingSearch() {
        pendingSearch?.let { debounceHandler?.removeCallbacks(it) }
        pendingSearch = null
    }

    /** Searches the interests or publications, as the current step asks. */
    fun onSearchQueryChanged(query: String?) {
        searchQuery = query
        val text = query ?: ""
        if (step.value == ContentType.PublicationsSearch) {
            val feed = searchFeed ?: return
            feed.query = text
            feed.page = 0
            feed.publicationsView.clear()
            if (text.isEmpty()) {
                publicationSearchResult.value = null
                return
            }
            publicationSearchResult.value = Resource.Loading()
            disposables.add(feed.loadPage().observeOn(AndroidSchedulers.mainThread()).subscribe(
                { app.auth2.ResultHandler(this, feed, text, 1).invoke(it) },
                { app.puzzles.StoreLambda(5, this).invoke(it) }))
        } else {
            val manager = interestsManager ?: return
            manager.query = text
            manager.page = 0
            if (text.isEmpty()) {
                interestSearchResult.value = null
                return
            }
            interestSearchResult.value = Resource.Loading()
            disposables.add(manager.search().observeOn(AndroidSchedulers.mainThread()).subscribe(
                { BooksLayoutHandler(this, manager, text, 0).invoke(it) },
                { app.callbacks3.DispatchingCallback(7, this).invoke(it) }))
        }
    }

    /** A search step goes back to its list; elsewhere back leaves the flow unchanged. */
    fun onBackPressed(): Boolean {
        cancelPendingSearch()
        searchQuery = null
        return when (step.value) {
            ContentType.InterestsSearch -> { setStep(ContentType.Interests); true }
            ContentType.PublicationsSearch -> { setStep(ContentType.Publications); true }
            else -> false
        }
    }

    /** The toolbar action: closes a search, otherwise skips onboarding. */
    fun onActionClick() {
        if (onBackPressed()) return
        OnboardingStatusController.getInstance().reportStatus(true)
        finish()
    }

    fun select(inSearch: Boolean, interest: Interest) {
        toggleInterest(inSearch, interest)
    }

    /** Selects or deselects an interest and sends the chosen ones to the server. */
    fun toggleInterest(inSearch: Boolean, interest: Interest) {
        val manager = interestsManager ?: return
        val selected = !manager.isSelected(inSearch, interest)
        manager.setSelected(inSearch, interest, selected)
        notifyInterestAdded(interest)
        disposables.add(TagRepository.uploadInterests(manager.service, manager.selectedInterests).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { DocumentShowTask(this, interest, selected).run() },
            { LoadErrorHandler(manager, inSearch, interest, !selected, this).invoke(it) }))
    }

    /**
     * Selects or deselects a publication and follows or unfollows it: on the server (its my-newspapers list), then
     * in the stored catalog, whose followed titles the home shows.
     */
    fun togglePublication(inSearch: Boolean, publication: Publication2) {
        val feed = publicationFeed ?: return
        val selected = !feed.isPublicationSelected(inSearch, publication)
        feed.setPublicationSelected(inSearch, publication, selected)
        disposables.add(FavoritesService().setFavorite(feed.service, publication.cid, selected)
            .andThen(Completable.fromAction { NewspaperDao.setFavorite(feed.service, publication.cid, selected) })
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
            PublishTask(this, publication), { ErrorCallback(feed, inSearch, publication, !selected, this).invoke(it) }))
    }

    fun notifyInterestAdded(interest: Interest) {
        hasChanges = true
        addedInterest.value = interest
        addedInterest.value = null
        updateContinueEnabled()
    }

    /** Continue needs a chosen interest on the interests step. */
    fun updateContinueEnabled() {
        canContinue.value = when (step.value) {
            ContentType.Interests -> interestsManager?.selectedInterests?.isNotEmpty() == true
            ContentType.Publications -> true
            else -> false
        }
    }

    fun showError(retry: Runnable) {
        errorEvent.value = ErrorEvent(
            "",
            resourceProvider.getString(R.string.onboarding_error_text),
            ErrorAction(resourceProvider.getString(R.string.btn_retry), retry),
            ErrorAction(resourceProvider.getString(R.string.btn_cancel), null))
        errorEvent.value = null
    }

    fun finish() {
        navigationEvent.value = NavEvent.Finish(targetId ?: "", hasChanges)
    }

    /** Without an account, the flow ends on the sign-in screen. */
    fun openOnboardingSettings() {
        navigationEvent.value = NavEvent.Open(Bundle())
    }

    override fun onCleared() {
        cancelPendingSearch()
        disposables.dispose()
    }
}
