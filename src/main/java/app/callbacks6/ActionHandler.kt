/*
 * Bundles four unrelated callbacks, each of which casts the untyped owner and state to the types
 * it needs: an issue loader for a page-picker view, a remote-config activation listener, a
 * swipe-refresh listener that rebuilds the home feed adapter, and a cache-entry freshness
 * predicate. A given owner and state pair fits only the callback it was built for, and any other
 * method fails on its casts.
 */
package app.callbacks6

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import coil.request.CachePolicy
import cachestore.CacheStore
import cachestore.CachedEntry
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.view.CreatePageSetContextView
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import configevents.RemoteConfigUpdatedEvent
import com.evsanor.pressreader.android.core.ConnectivityChecker
import app.bus.EventBus
import app.comments.SearchResultsAdapter
import app.feed4.HomeFeed
import homefragments.FragmentAction
import app.ui.dispatch.HomeFeedFragment
import logging.Logger
import app.analytics.OnboardingConfig
import app.analytics.OnboardingConfig.RemoteConfigKey
import app.analytics.OnboardingConfig.RemoteConfigProvider
import com.google.android.gms.tasks.OnCompleteListener as CompletionListener
import com.google.android.gms.tasks.Task as PendingResult

class ActionHandler(
    val owner: Any?,
    val state: Any?
) : io.reactivex.functions.Consumer<Any?>, SwipeRefreshLayout.OnRefreshListener, CompletionListener<Boolean>, io.reactivex.functions.Predicate<Any?> {

    override fun accept(t: Any?) {
        val element = t as JsonElement
        val view = owner as CreatePageSetContextView
        // The issue id comes from the string field "issue" of the JSON object, so an element
        // without that field fails here.
        val issueId = element.asJsonObject.get("issue").asString
        val selectedPages = state as SelectedPages
        view.pagesView.setSelectedPages(selectedPages)
        view.pagesView.loadIssue(issueId)
        // Enabling follows connectivity at the moment of the call, and nothing here updates it
        // later.
        view.pagesView.setEnabled(ConnectivityChecker.isOnline())
    }

    override fun onComplete(activationTask: PendingResult<Boolean>) {
        val successful = activationTask.isSuccessful()
        // The state is a completion callback that gets null on success and the task's exception on
        // failure.
        val callback = state as (Exception?) -> Unit
        if (successful) {
            val log = Logger.tree
            log.tag("FirebaseRemoteConfiguration")
            val configuration = owner as OnboardingConfig
            log.debug(
                "Got remoteConfig isOnboardingEnabled: " + configuration.isOnboardingEnabled() +
                    " landingTab " +
                    RemoteConfigProvider.remoteConfig.getLong(RemoteConfigKey.LandingTab.getValue()).toInt()
            )
            // The variants are written into the shared app configuration before the update event
            // is posted, so listeners of that event read the new values.
            val appConfig = configuration.appConfig
            appConfig.experimentSettings.signInTextsVariant =
                RemoteConfigProvider.remoteConfig.getLong(RemoteConfigKey.SignInTexts.getValue()).toInt()
            val bannerTextsVariant =
                RemoteConfigProvider.remoteConfig.getLong(RemoteConfigKey.OnboardingBannerTexts.getValue()).toInt()
            val experimentConfig = appConfig.experimentSettings
            experimentConfig.onboardingBannerTextsVariant = bannerTextsVariant
            experimentConfig.publicationDetailsSubscribeButtonText =
                RemoteConfigProvider.remoteConfig.getLong(RemoteConfigKey.PublicationDetailsSubscribeButtonText.getValue()).toInt()
            val featureFlags = appConfig.featureFlags
            val remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
            // This value is read from FirebaseRemoteConfig directly, not RemoteConfigProvider.
            featureFlags.autoTranslationFlows = remoteConfig.getLong(RemoteConfigKey.AutoTranslationFlows.getValue()).toInt()
            EventBus.instance.post(RemoteConfigUpdatedEvent())
            callback.invoke(null)
            // Returning here keeps the failure call below from also running.
            return
        }
        callback.invoke(activationTask.getException())
    }

    override fun onRefresh() {
        (owner as SwipeRefreshLayoutEx).isRefreshing = true
        val feed = this.state as HomeFeedFragment
        val hubAdapter = feed.hubAdapter
        // The current hub adapter is refreshed before the feed gets a new adapter, because the
        // reference is replaced just below.
        if (hubAdapter != null) {
            hubAdapter.refresh()
        }
        val homeFeed = HomeFeed(null)
        val listener = feed.createArticleListener(feed.getArticleHost())
        val theme = feed.viewModel.theme
        val viewModel = feed.viewModel
        val refreshAction = FragmentAction(0, feed)
        val feedSource = feed.feedSource
        feed.adapter = feed.createAdapter(homeFeed, listener, theme, viewModel.sizing, feedSource, refreshAction)
        val currentAdapter = feed.requireAdapter()
        // Only a SearchResultsAdapter is kept as the hub adapter; anything else leaves it null, so
        // the next refresh skips that step.
        feed.hubAdapter = if (currentAdapter is SearchResultsAdapter) currentAdapter else null
    }

    override fun test(obj: Any): Boolean {
        val entry = obj as CachedEntry
        // True while the entry's age is at most the max age. With now 10000, timestamp 4000 and
        // max age 5000, the age of 6000 exceeds it and the entry is rejected, while an age of
        // exactly 5000 still passes.
        return !((owner as CacheStore).clock.now() - entry.getTimestamp() > (state as CachePolicy).getMaxAge())
    }
}
