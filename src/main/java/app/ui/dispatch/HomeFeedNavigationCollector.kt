/*
 * Reacts to one-shot view events from the home feed view model while the fragment is resumed. It
 * either scrolls the feed list to the item matching the last token or presents the
 * onboarding-finished screen a single time. It works directly on the fragment's adapter, layout
 * manager, recycler view, parent router and view model through fragmentRef, relying on collection
 * running only in the resumed state.
 */
package app.ui.dispatch

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics3.AnalyticsListener
import app.di5.AppContainer
import app.text.util.DeviceInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import onboarding2.OnboardingFinishedFragment

class HomeFeedNavigationCollector(
    private val lifecycle: LifecycleOwner,
    private val flow: Flow<ViewEvent>,
    private val fragmentRef: HomeFeedFragment
) {

    suspend fun collect() {
        // The block starts each time the owner reaches RESUMED and is cancelled when it drops
        // below, so events arriving while paused are not handled; collect() only returns once the
        // owner is destroyed, so it needs its own coroutine.
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // collectLatest would cancel an earlier handler when a new event arrives, but
            // handleEvent does not suspend, so each event runs to the end.
            flow.collectLatest { handleEvent(it) }
        }
    }

    private fun handleEvent(event: ViewEvent) {
        when (event) {
            is ViewEvent.OnLastTokenProvided -> {
                val lastToken = event.lastToken
                if (lastToken.isNotEmpty()) {
                    // The first adapter index whose item's title2 equals the token, or -1 if none
                    // matches; with titles "a", "b", "c" and token "c" this gives 2.
                    var targetIndex = (0 until fragmentRef.adapter.items.size)
                        .firstOrNull { idx ->
                            val uiItem = fragmentRef.adapter.getItem(idx)
                            (uiItem?.item?.title2 == lastToken)
                        }
                        ?: -1

                    if (targetIndex >= 0) {
                        val lm = fragmentRef.layoutManager
                        // Scrolls only toward items past the last visible row. If the last visible
                        // position is 1 and the target is 2 it scrolls; a target already on
                        // screen, or a null layout manager, leaves the list as it is.
                        if (lm != null && 
                            targetIndex > lm.findLastVisibleItemPosition()) {
                            // A LinearLayoutManager puts the target at the top edge (offset 0);
                            // other managers only scroll until it becomes visible.
                            when (fragmentRef.recyclerView?.layoutManager) {
                                is LinearLayoutManager ->
                                    (fragmentRef.recyclerView?.layoutManager as LinearLayoutManager)
                                        .scrollToPositionWithOffset(targetIndex, 0)
                                else -> fragmentRef.recyclerView?.layoutManager?.scrollToPosition(targetIndex)
                            }
                        }
                    }
                }
            }
            ViewEvent.Reset -> {
                val shown = fragmentRef.homeFeedViewModel.userSettings.isOnboardingFinishedBannerShown(
                    "DESTINATION_SCREEN_HOME"
                )
                if (shown) {
                    val parent = fragmentRef.findParentRouter()
                    fragmentRef.requireContext()
                    // The banner flag is cleared before presenting, so a later Reset does not show
                    // the screen again.
                    AppContainer.getInstance().userSettings
                        .setOnboardingFinishedBanner("DESTINATION_SCREEN_HOME", false)

                    val fragOnboarding = AppContainer.getInstance()
                        .newsFeedService
                        .let { OnboardingFinishedFragment() }

                    // Tablets show the dialog on top, phones push it into the router
                    if (DeviceInfo.isTablet()) {
                        parent?.childFragmentManager?.let {
                            fragOnboarding.show(it, "OnBoardingFinishedFragment")
                        }
                    } else {
                        parent?.pushFragment(fragOnboarding)
                    }

                    fragmentRef.homeFeedViewModel.dispatchAction(
                        TrackingAction.OnTrackAnalyticsEvent(
                            cardName = AnalyticsListener.CardType.PersonalizationCompleted,
                            cardAction = AnalyticsListener.CardAction.Presented,
                            context = AnalyticsListener.HomeTab.ForYou
                        )
                    )
                    fragmentRef.setupAdapter()
                }
            }
        }
    }
}
