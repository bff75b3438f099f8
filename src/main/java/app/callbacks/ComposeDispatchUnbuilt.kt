package app.callbacks

import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.category.CategoryContent
import app.category.CategoryUiState
import app.category.DownloadBannerVisibility
import app.category.PublicationsLambda
import app.transitions.TransitionOffset
import app.ui.compose.ComposableCache

// Branches of ComposeDispatch's kind switch that no code in this part of the program constructs, kept verbatim.

            // Only visibility is updated here; unlike BinaryDispatch kind 0, onRoutersChanged is
            // not called.
            0 -> {
                val fm = p1 as FragmentManager
                val fragment = p2 as Fragment
                target as AccountsFragment
                target.updateRouterVisibility(target.primaryRouter)
                target.updateRouterVisibility(target.secondaryRouter)
            }
            2 -> {
                val composer = p1 as Composer
                // When the low two bits of p2 equal 2 and composer.skipping is true, only composer.skipToGroupEnd()
                // runs; any other value composes the whole body.
                if (((p2 as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    target as PublicationsCategoryFragment
                    val viewState = b6.b_2.c(target.getViewModel().uiState, composer)
                    val searchState = b6.b_2.a(target.getViewModel().searchState, null, composer, 48)
                    val filterState = b6.b_2.c(target.getViewModel().filterState, composer)

                    // Pinned app bar scroll behaviour
                    composer.startReplaceableGroup(286497075)
                    val appBarState = w0.q_2.g(composer)
                    val canScroll = w0.c3_2.h
                    val scrollBehavior = w0.e1_2(appBarState, canScroll)
                    composer.endReplaceableGroup()

                    w0.u1_2.b(
                        androidx.compose.ui.Modifier.fillMaxSize().nestedScroll(scrollBehavior.c, null),
                        androidx.compose.runtime.internal.composableLambda(composer, -2099884101, true, PublicationsLambda(scrollBehavior, target, viewState, 0)),
                        null, null, null, 0, 0L, 0L, null,
                        androidx.compose.runtime.internal.composableLambda(composer, -125787312, true, CategoryContent(target, viewState, filterState, searchState)),
                        composer, 805306416
                    )

                    // The cast throws if the ui state holds anything other than a CategoryUiState.
                    val isVisible = (viewState.value as CategoryUiState).isFiltersViewVisible

                    // Enter and exit are built from identical a0.n_2.c(300, 6, null) specs, so
                    // both transitions share one timing.
                    val exitSpec = a0.n_2.c(300, 6, null)
                    // Both offset groups reuse key 1849434622; Compose tells them apart by their
                    // position in the group order, so the two blocks must stay in this order.
                    composer.startReplaceableGroup(1849434622)
                    // The offset lambda is created only when the slot is Composer.Empty and stored
                    // with composer.E, so recompositions reuse the same instance.
                    var exitOffset = composer.rememberedValue()
                    if (exitOffset === Composer.Empty) {
                        exitOffset = TransitionOffset(0)
                        composer.updateRememberedValue(exitOffset)
                    }
                    composer.endReplaceableGroup()
                    val exit = z.x_2.d(exitSpec, exitOffset as (Int) -> Int)

                    val enterSpec = a0.n_2.c(300, 6, null)
                    composer.startReplaceableGroup(1849434622)
                    var enterOffset = composer.rememberedValue()
                    if (enterOffset === Composer.Empty) {
                        enterOffset = TransitionOffset(0)
                        composer.updateRememberedValue(enterOffset)
                    }
                    composer.endReplaceableGroup()

                    // isVisible shows or hides the filters panel with the remembered enter and
                    // exit transitions.
                    androidx.compose.animation.AnimatedVisibilityKt.AnimatedVisibility(
                        isVisible, null, z.x_2.c(enterSpec, enterOffset as (Int) -> Int), exit, null,
                        androidx.compose.runtime.internal.composableLambda(composer, 1481367079, true, DownloadBannerVisibility(viewState, target)),
                        composer, 196608, 18
                    )
                }
            }

            else -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Click handler remembered per callback
                    composer.startReplaceableGroup(5004770)
                    // A target that is not a Function1 fails here, on composition, not at
                    // construction.
                    val onBack = target as Function1<Any?, Any?>
                    val changed = composer.changed(onBack)
                    var onClick = composer.rememberedValue()
                    // The click lambda is rebuilt when composer.K reports a different onBack, so
                    // it never stays bound to a stale callback.
                    if (changed || onClick === Composer.Empty) {
                        onClick = e20.n_2(1, onBack)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()

                    w0.u0_2.a(
                        onClick as () -> Unit, null, false, null, null,
                        ComposableCache.backIcon, composer, 196608, 30
                    )
                }
            }
/** The category screen's view model, read through its getter. */
private fun PublicationsCategoryFragment.getViewModel() = viewModel
